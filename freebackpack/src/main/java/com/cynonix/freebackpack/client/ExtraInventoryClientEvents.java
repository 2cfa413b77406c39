/*
 * Client event handlers that connect the extra inventory capability to input, the HUD and the
 * server. Scrolling in game moves the extended hotbar selection, and scrolling over the open
 * survival inventory pages the extra slots through InventoryPager. The hotbar overlay is cancelled
 * whenever ExtendedHotbarHud draws its own, and dirty local hotbar contents are pushed to the
 * server at tick end. The first scroll handler returns when any screen is open and the second acts
 * only inside an InventoryScreen, so at most one of them handles a given scroll.
 */
package com.cynonix.freebackpack.client;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.mixin.ContainerScreenAccess;
import com.cynonix.freebackpack.network.ModMessages;
import com.cynonix.freebackpack.network.PushExtraHotbarPacket;
import com.cynonix.freebackpack.network.SelectExtraHotbarPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "freebackpack", value = Dist.CLIENT)
public final class ExtraInventoryClientEvents {
    private ExtraInventoryClientEvents() {
    }

    /**
     * Mouse wheel extended hotbar: in-game wheel scrolls extra slots; never use vanilla {@code f_35977_} for 10-90.
     */
    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91080_ != null || event.getScrollDelta() == 0.0D) {
            return;
        }
        ExtraInventory extra = player.getCapability(ModCapabilities.EXTRA_INVENTORY).orElse(null);
        if (extra == null) return;
        int total = extra.getTotalHotbarCount();
        // Without extended slots the scroll is left uncancelled for vanilla to handle.
        if (total <= ExtraInventory.BASE_HOTBAR) return;

        // Cancelling keeps vanilla's own wheel handling from also moving the selection.
        event.setCanceled(true);
        // A positive delta (wheel up) moves to the previous slot, and a negative one to the next.
        int delta = event.getScrollDelta() > 0.0D ? -1 : 1;
        // floorMod wraps in both directions: with total 12, slot 0 and delta -1 give 11, and slot
        // 11 and delta +1 give 0.
        int visual = Math.floorMod(extra.getSelectedHotbarSlot() + delta, total);
        extra.setSelectedHotbarSlot(visual);
        int vanilla = extra.vanillaIndexForVisual(visual);
        // The vanilla index is written only for visual slots that map to a vanilla slot; extra
        // slots leave it unchanged.
        if (vanilla >= 0) {
            player.m_150109_().f_35977_ = vanilla;
        }
        // The server receives the visual index, not the vanilla one, so it can resolve extra slots
        // too.
        ModMessages.sendToServer(new SelectExtraHotbarPacket(visual));
    }

    /** Inventory wheel pages the 27 extra slots. Positions use mouse in GUI coordinates. */
    @SubscribeEvent
    public static void onInventoryScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (!(mc.f_91080_ instanceof InventoryScreen screen) || event.getScrollDelta() == 0.0D) {
            return;
        }
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            return;
        }
        ExtraInventory extra = player.getCapability(ModCapabilities.EXTRA_INVENTORY).orElse(null);
        if (extra == null || !InventoryPageBar.visible(extra)) {
            return;
        }

        // Raw mouse coordinates are scaled by the ratio of GUI size to window size, so a 1920-wide
        // window scaled to 480 maps x=960 to 240. Math.max(1, ...) avoids dividing by zero for a
        // zero-size window.
        double guiX = mc.f_91067_.m_91589_() * mc.m_91268_().m_85445_()
                / Math.max(1, mc.m_91268_().m_85443_());
        double guiY = mc.f_91067_.m_91594_() * mc.m_91268_().m_85446_()
                / Math.max(1, mc.m_91268_().m_85444_());
        ContainerScreenAccess access = (ContainerScreenAccess) screen;
        int screenLeft = access.freebackpack$leftPos();
        int screenTop = access.freebackpack$topPos();
        // A scroll outside the inventory image is ignored and not cancelled.
        if (guiX < screenLeft
                || guiX >= screenLeft + access.freebackpack$imageWidth()
                || guiY < screenTop
                || guiY >= screenTop + access.freebackpack$imageHeight()) {
            return;
        }

        event.setCanceled(true);
        // As with the hotbar, wheel up goes to the previous page; InventoryPager clamps the result
        // and sends it.
        InventoryPager.step(extra, event.getScrollDelta() > 0.0D ? -1 : 1);
    }

    /** Draws the extended hotbar in place of the vanilla one while it has extra slots. */
    @SubscribeEvent
    public static void onRenderHotbar(RenderGuiOverlayEvent.Pre event) {
        // ExtendedHotbarHud.render is called only for the hotbar overlay, and vanilla drawing is
        // cancelled only when it returned true.
        if (event.getOverlay() == VanillaGuiOverlay.HOTBAR.type()
                && ExtendedHotbarHud.render(event.getGuiGraphics(), event.getPartialTick())) {
            event.setCanceled(true);
        }
    }

    /** Pushes local extra hotbar edits to the server once per tick when they are dirty. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        ExtraInventory extra = player.getCapability(ModCapabilities.EXTRA_INVENTORY).orElse(null);
        // Because of the short-circuit, the dirty flag is consumed only when the capability is
        // present.
        if (extra == null || !extra.consumeClientContentDirty()) return;
        ModMessages.sendToServer(new PushExtraHotbarPacket(extra.serializeHotbarContents()));
    }
}
