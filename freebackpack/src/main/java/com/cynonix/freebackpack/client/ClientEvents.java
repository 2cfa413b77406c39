/*
 * Works out how many grid columns and rows fit the current window and tells the server whenever
 * that fit changes. It also turns the open and sort key presses into server requests. At each tick
 * end it recomputes the fit and compares it with the last values sent. A LayoutPacket goes out
 * only on a change, and an open request carries the same freshly computed size.
 */
package com.cynonix.freebackpack.client;

import com.cynonix.freebackpack.network.LayoutPacket;
import com.cynonix.freebackpack.network.ModMessages;
import com.cynonix.freebackpack.network.OpenMenuPacket;
import com.cynonix.freebackpack.network.SortPacket;
import com.cynonix.freebackpack.util.PageLayout;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "freebackpack", value = Dist.CLIENT)
public final class ClientEvents {
    /**
     * A -1 start means the first tick with a player sends a layout for any non-negative fit; the
     * two fields are shared across ticks as the last reported size.
     */
    private static int lastColumns = -1;
    private static int lastRows = -1;

    private ClientEvents() {
    }

    public static int fitColumns() {
        Minecraft mc = Minecraft.m_91087_();
        int screenWidth = mc.m_91268_().m_85445_();
        return PageLayout.fitColumns(screenWidth);
    }

    public static int fitRows() {
        Minecraft mc = Minecraft.m_91087_();
        // Rows depend on the pixel width of the chosen column count, so the column fit is resolved
        // first and fed into resolveWidth.
        int columns = fitColumns();
        int gridWidth = PageLayout.resolveWidth(columns);
        return PageLayout.fitRows(mc.m_91268_().m_85446_(), gridWidth, PageLayout.HOTBAR_SLOTS);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // Start-phase ticks are ignored so the work runs once per tick, and nothing is sent while
        // no local player exists.
        if (mc.f_91074_ == null || event.phase != TickEvent.Phase.END) return;
        int columns = fitColumns();
        int rows = fitRows();
        if (columns != lastColumns || rows != lastRows) {
            lastColumns = columns;
            lastRows = rows;
            ModMessages.sendToServer(new LayoutPacket(columns, rows));
        }
        if (ModKeyMappings.OPEN_BACKPACK.m_90859_()) {
            ModMessages.sendToServer(new OpenMenuPacket(columns, rows));
        }
        if (ModKeyMappings.SORT_BACKPACK.m_90859_()) {
            ModMessages.sendToServer(new SortPacket());
        }
    }
}
