/*
 * Drives the extra hotbar from the client. A wheel scroll with no screen open steps the visual
 * selection through the base and extra slots, wrapping at the ends, and sends the new index to the
 * server. At the end of each client tick, a changed vanilla selected slot is copied into the
 * visual selection. Pending local content edits are pushed once in the same step.
 * lastVanillaSelected is shared by both paths.
 */
package com.cynonix.freebackpack.client;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.network.ModMessages;
import com.cynonix.freebackpack.network.PushExtraHotbarPacket;
import com.cynonix.freebackpack.network.SelectExtraHotbarPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side hotbar handling: mouse-wheel navigation across the extra hotbar slots, mirroring of
 * vanilla selection changes, and a once-per-tick push of local hotbar content edits to the server.
 */
@Mod.EventBusSubscriber(modid = "freebackpack", value = Dist.CLIENT)
public final class ExtraInventoryClientEvents {

    /** Vanilla {@code Inventory.selected} as last observed. */
    private static int lastVanillaSelected = -1;

    private ExtraInventoryClientEvents() {}

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Scrolling inside a screen, or a zero delta, is left to vanilla.
        if (player == null || mc.f_91080_ != null || event.getScrollDelta() == 0.0D) {
            return;
        }
        ExtraInventory extra = player.getCapability(ModCapabilities.EXTRA_INVENTORY).orElse(null);
        if (extra == null) {
            return;
        }
        int total = extra.getTotalHotbarCount();
        // With no extra slots the strip has only the nine vanilla cells, so vanilla scrolling is
        // kept.
        if (total <= ExtraInventory.BASE_HOTBAR) {
            return;
        }
        event.setCanceled(true);
        int dir = event.getScrollDelta() > 0.0D ? -1 : 1;
        // Scrolling up moves left. With 12 slots, slot 0 scrolled up gives floorMod(-1, 12) = 11,
        // and slot 11 scrolled down wraps to 0.
        int visual = Math.floorMod(extra.getSelectedHotbarSlot() + dir, total);
        extra.setSelectedHotbarSlot(visual);
        int vanilla = extra.vanillaIndexForVisual(visual);
        if (vanilla >= 0) {
            player.m_150109_().f_35977_ = vanilla;
            // Keeps lastVanillaSelected equal to the value just written, so the tick sync sees no
            // vanilla change from this scroll.
            lastVanillaSelected = vanilla;
        }
        ModMessages.sendToServer(new SelectExtraHotbarPacket(visual));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase runs, so each tick syncs and pushes at most once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }
        ExtraInventory extra = player.getCapability(ModCapabilities.EXTRA_INVENTORY).orElse(null);
        if (extra == null) {
            return;
        }
        // 1) Mirror vanilla hotbar selection changes into the visual selection.
        syncVanillaSelection(player, extra);

        // 2) Push any pending hotbar-content edit to the server.
        if (extra.consumeClientContentDirty()) {
            ModMessages.sendToServer(new PushExtraHotbarPacket(extra.serializeHotbarContents()));
        }
    }

    private static void syncVanillaSelection(Player player, ExtraInventory extra) {
        int selected = player.m_150109_().f_35977_;
        // Because the field starts at -1, the first tick with a player always records the current
        // vanilla slot.
        if (selected == lastVanillaSelected) {
            return;
        }
        lastVanillaSelected = selected;
        if (extra.getSelectedHotbarSlot() == selected) {
            return;
        }
        extra.setSelectedHotbarSlot(selected);
        ModMessages.sendToServer(new SelectExtraHotbarPacket(selected));
    }
}
