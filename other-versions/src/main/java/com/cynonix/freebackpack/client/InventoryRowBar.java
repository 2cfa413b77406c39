/*
 * Draws a vertical scrollbar for the backpack's extra rows and converts mouse positions back into
 * row offsets. render and rowForMouse both size the thumb with thumbHeight and move it across
 * HEIGHT - thumbHeight, with offset 0 at the top. visible and isHovered decide when the bar is
 * drawn and hit-tested, and survivalX and survivalY place it at fixed offsets from the GUI origin.
 */
package com.cynonix.freebackpack.client;

import com.cynonix.freebackpack.capability.ExtraInventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;

/**
 * 背包额外行的竖向滚动条，上方显示当前行号。
 */
public final class InventoryRowBar {

    public static final int WIDTH = 12;
    public static final int HEIGHT = 54;
    private static final int MIN_THUMB = 14;

    private static final int TRACK = 0xFF373737;
    private static final int OUTLINE = 0xFF000000;
    private static final int THUMB = 0xFFC6C6C6;

    private InventoryRowBar() {
    }

    public static boolean visible(ExtraInventory extra) {
        return extra != null && extra.getMaxRowOffset() > 0;
    }

    public static int survivalX(int guiLeft) {
        return guiLeft + 178;
    }

    public static int survivalY(int guiTop) {
        return guiTop + 84;
    }

    /**
     * Nothing is drawn for one page or fewer, which also keeps the later division by positions - 1
     * from dividing by zero.
     */
    public static void render(int x, int y, ExtraInventory extra) {
        int positions = extra.getPageCount();
        if (positions <= 1) {
            return;
        }

        // 1px 黑边 + 轨道
        Gui.func_73734_a(x - 1, y - 1, x + WIDTH + 1, y + HEIGHT + 1, OUTLINE);
        Gui.func_73734_a(x, y, x + WIDTH, y + HEIGHT, TRACK);

        // With 3 positions the thumb is 54 / 3 = 18 px and travels 36 px, so offset 1 puts it at y
        // + 36 * 1 / 2 = y + 18; with 5 positions, 54 / 5 = 10 is raised to 14.
        int thumbH = thumbHeight(positions);
        int offsetRange = HEIGHT - thumbH;
        // rowOffset=0 在顶端，最大偏移在底端。
        int thumbY = y + (offsetRange * extra.getRowOffset() / (positions - 1));

        Gui.func_73734_a(x + 1, thumbY, x + WIDTH - 1, thumbY + thumbH, THUMB);

        // The label shows the offset plus one, so the first row reads as 1, and it is drawn 12 px
        // above the bar and 14 px left of its edge.
        Minecraft.func_71410_x().field_71466_p
                .func_175063_a("第 " + (extra.getRowOffset() + 1) + " 行", x + 6 - 20, y - 12, 16777215);
    }

    /** 命中判定，包含 1px 边框。 */
    public static boolean isHovered(int x, int y, int mouseX, int mouseY) {
        return mouseX >= x - 1 && mouseX < x + WIDTH + 1
                && mouseY >= y - 1 && mouseY < y + HEIGHT + 1;
    }

    /** 把鼠标 Y 换算成行偏移（以滑块中心对齐），并限制在 0..maxRowOffset。 */
    public static int rowForMouse(int y, int mouseY, int maxRowOffset) {
        if (maxRowOffset <= 0) {
            return 0;
        }

        int positions = maxRowOffset + 1;
        int thumbH = thumbHeight(positions);
        int offsetRange = HEIGHT - thumbH;
        if (offsetRange <= 0) {
            return 0;
        }

        // Subtracting half the thumb lines the pointer up with the thumb's centre: with
        // maxRowOffset 2 the thumb is 18 px and the range is 36, so mouseY = y + 27 gives (27 - 9)
        // / 36 = 0.5 and row 1.
        double pct = (mouseY - y - thumbH / 2.0D) / offsetRange;
        int row = (int) Math.round(pct * maxRowOffset);
        if (row < 0) {
            return 0;
        }
        if (row > maxRowOffset) {
            return maxRowOffset;
        }
        return row;
    }

    private static int thumbHeight(int positions) {
        return Math.max(MIN_THUMB, HEIGHT / positions);
    }
}
