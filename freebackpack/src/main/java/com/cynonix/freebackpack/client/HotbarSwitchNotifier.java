/*
 * Tracks the selected hotbar slot at each tick end and, when BackpackConfig allows it, shows a tip
 * with the 1-based slot number and the total whenever it changes. The extended selection is read
 * when the total exceeds BASE_HOTBAR, and the vanilla index otherwise.
 */
package com.cynonix.freebackpack.client;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.config.BackpackConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Optional tip when the selected slot changes, including 10-90 extended hotbar.
 * Uses raw vanilla index whenever total <= 9; never treats {@code f_35977_} as 0-9 in 10-90.
 */
@Mod.EventBusSubscriber(modid = "freebackpack", value = Dist.CLIENT)
public final class HotbarSwitchNotifier {
    /**
     * A value of -1 means no known selection; it is reset whenever the player or capability is
     * missing so the next reading shows no tip.
     */
    private static int lastVisual = -1;

    private HotbarSwitchNotifier() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            lastVisual = -1;
            return;
        }
        ExtraInventory extra = player.getCapability(ModCapabilities.EXTRA_INVENTORY).orElse(null);
        if (extra == null) {
            lastVisual = -1;
            return;
        }
        int total = extra.getTotalHotbarCount();
        int visual = total > ExtraInventory.BASE_HOTBAR ? extra.getSelectedHotbarSlot() : player.m_150109_().f_35977_;
        if (visual == lastVisual) {
            return;
        }
        int previous = lastVisual;
        lastVisual = visual;
        // lastVisual is updated before these checks, so a change seen on the first reading or
        // while a screen is open is recorded silently and never shown later.
        if (previous < 0 || mc.f_91080_ != null) {
            return;
        }
        if (!BackpackConfig.hotbarShowSwitchTip()) {
            return;
        }
        // The slot number is shown 1-based: visual 11 of 12 appears as 12 with total 12.
        mc.f_91065_.m_93063_(Component.m_237110_("gui.freebackpack.hotbar_switch", visual + 1, total), false);
    }
}
