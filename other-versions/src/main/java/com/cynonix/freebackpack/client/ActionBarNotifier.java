/*
 * Watches the local player's selected hotbar slot at the end of each client tick and sends an
 * "X/N" text through send() when it changes. Two static fields carry state between ticks: lastPage
 * holds the last slot seen, and elapsed counts ticks since the change, with -1 meaning no alert is
 * running. BackpackConfig decides whether the text is resent every 20 ticks until the next change
 * or only for a limited time. reset() clears both fields when there is no player, world or
 * backpack.
 */
package com.cynonix.freebackpack.client;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.config.BackpackConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * 切换快捷栏选中格时在动作栏显示：X/N
 */
@SideOnly(Side.CLIENT)
@Mod.EventBusSubscriber(modid = "freebackpack", value = Side.CLIENT)
public final class ActionBarNotifier {

    /**
     * Integer.MIN_VALUE means no baseline yet, so the first slot seen after joining only sets a
     * baseline and shows nothing.
     */
    private static int lastPage = Integer.MIN_VALUE;

    private static int elapsed = -1;

    private ActionBarNotifier() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc.field_71439_g;
        if (player == null || mc.field_71441_e == null) {
            reset();
            return;
        }

        BackpackInventory pages = ModCapabilities.get(player);
        if (pages == null) {
            reset();
            return;
        }

        int page = pages.getSelectedSlot();

        if (lastPage == Integer.MIN_VALUE) {
            lastPage = page;
            elapsed = -1;
            return;
        }

        // A change restarts the alert from elapsed 0, even if one was already running.
        if (page != lastPage) {
            lastPage = page;
            elapsed = 0;
            send();
            return;
        }

        if (elapsed < 0 || !BackpackConfig.showPageAlert()) {
            return;
        }

        // 持续：无限期每秒刷新，直到切换
        if (BackpackConfig.alertPersistent()) {
            if (elapsed % 20 == 0) {
                send();
            }
            elapsed++;
            return;
        }

        // 定时：最多 N 秒后自动停
        if (elapsed % 20 == 0) {
            send();
        }
        elapsed++;
        // Example: alertSeconds 5 gives a limit of 40, so resends happen at elapsed 0, 20 and 40,
        // and the alert stops when elapsed reaches 41. With alertSeconds 2 the limit is -20, so it
        // stops right after the elapsed 0 send.
        if (elapsed > BackpackConfig.alertSeconds() * 20 - 60) {
            elapsed = -1;
        }
    }

    private static void send() {
        if (!BackpackConfig.showPageAlert()) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc.field_71439_g;
        if (player == null) {
            return;
        }
        BackpackInventory pages = ModCapabilities.get(player);
        if (pages == null) {
            return;
        }

        // The slot is shown 1-based against the hotbar size, so index 2 of a 12-slot hotbar gives
        // 3 and 12.
        String text = I18n.func_135052_a(
                "key.freebackpack.hotbar.slot",
                pages.getSelectedSlot() + 1,
                pages.getHotbarSize());
        mc.field_71456_v.func_110326_a(text, false);
    }

    /**
     * 重置上一帧页号与定时器。
     */
    private static void reset() {
        lastPage = Integer.MIN_VALUE;
        elapsed = -1;
    }
}
