/*
 * Holds a single static dragging flag that all callers share for the row scrollbar, and turns row
 * changes into scroll packets for the server.
 */
package com.cynonix.freebackpack.client;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.network.PacketHandler;

/**
 * 行滚动条的拖动状态，以及向服务端请求行偏移。
 */
public final class InventoryRowPager {

    private static boolean dragging = false;

    private InventoryRowPager() {
    }

    public static boolean isDragging() {
        return dragging;
    }

    public static void setDragging(boolean dragging) {
        InventoryRowPager.dragging = dragging;
    }

    /** 把目标偏移限制到有效范围，与当前偏移不同时才发包。 */
    public static void request(ExtraInventory extra, int newOffset) {
        // This method only reads the offset held by extra. For example, with a maximum of 4 and a
        // current offset of 4, step(extra, 1) clamps 5 back to 4 and sends nothing.
        int clamped = Math.max(0, Math.min(extra.getMaxRowOffset(), newOffset));
        if (clamped == extra.getRowOffset()) {
            return;
        }
        PacketHandler.sendToServer(new PacketHandler.PacketScrollRows(clamped));
    }

    /** 按相对量移动行偏移。 */
    public static void step(ExtraInventory extra, int delta) {
        request(extra, extra.getRowOffset() + delta);
    }
}
