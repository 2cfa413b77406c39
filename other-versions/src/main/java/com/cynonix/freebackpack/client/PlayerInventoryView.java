/*
 * Finds the rectangle covered by the player's main inventory slots in any container by scanning
 * its slot list and taking the extremes of their coordinates. The resulting Box also gives
 * per-column and per-row edges for drawing over those slots.
 */
package com.cynonix.freebackpack.client;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;

/**
 * 计算容器中玩家主背包格（9..35）的边界框。
 */
public final class PlayerInventoryView {

    private PlayerInventoryView() {
    }

    public static final class Box {
        public final int x;
        public final int y;
        public final int width;
        public final int height;

        Box(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        /** 第 col 列格子背景的左边缘（每格 18 像素）。 */
        public int slotLeft(int col) {
            // The minus one reaches the slot's 1px border, so column 0 starts at x - 1 and column
            // 1 at x + 17; slotTop does the same for rows.
            return x + col * 18 - 1;
        }

        public int slotTop(int row) {
            return y + row * 18 - 1;
        }
    }

    public static Box of(Container container, int offsetX, int offsetY) {
        if (container == null) {
            return null;
        }
        // These sentinels stay unchanged when no main inventory slot matches, and the check after
        // the loop uses that to return null.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (Slot slot : container.field_75151_b) {
            if (!(slot.field_75224_c instanceof InventoryPlayer)) {
                continue;
            }
            int raw = slot.getSlotIndex();
            // 只算主背包格 9..35；快捷栏等格也属于 InventoryPlayer，需排除。
            if (raw < 9 || raw >= 36) {
                continue;
            }
            minX = Math.min(minX, slot.field_75223_e);
            minY = Math.min(minY, slot.field_75221_f);
            maxX = Math.max(maxX, slot.field_75223_e);
            maxY = Math.max(maxY, slot.field_75221_f);
        }
        if (minX == Integer.MAX_VALUE) {
            return null;
        }
        // The offsets move only the position. 18 is added because the maxima are the corners of
        // the last slots: slots from 8 to 152 give a width of 152 - 8 + 18 = 162.
        return new Box(offsetX + minX, offsetY + minY,
                maxX - minX + 18, maxY - minY + 18);
    }
}
