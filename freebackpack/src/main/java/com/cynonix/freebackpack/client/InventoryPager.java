/*
 * Holds the scrollbar drag flag and turns page requests into ScrollInventoryPagePacket messages.
 * request never writes the page into extra; it only sends the clamped target to the server.
 */
package com.cynonix.freebackpack.client;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.network.ModMessages;
import com.cynonix.freebackpack.network.ScrollInventoryPagePacket;

import net.minecraft.util.Mth;

/** Client-side inventory page control; screen rendering and wheel hit-testing are done by callers. */
public final class InventoryPager {
    private static boolean dragging;

    private InventoryPager() {
    }

    public static boolean isDragging() {
        return dragging;
    }

    public static void setDragging(boolean value) {
        dragging = value;
    }

    public static void request(ExtraInventory extra, int page) {
        // Clamping makes stepping past the last page land on the last page; when that equals the
        // current page, nothing is sent.
        page = Mth.m_14045_(page, 0, extra.getPageCount() - 1);
        if (page == extra.getPage()) return;
        ModMessages.sendToServer(new ScrollInventoryPagePacket(page));
    }

    public static void step(ExtraInventory extra, int delta) {
        request(extra, extra.getPage() + delta);
    }
}
