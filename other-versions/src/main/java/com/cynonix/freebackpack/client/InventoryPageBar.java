package com.cynonix.freebackpack.client;

import com.cynonix.freebackpack.capability.ExtraInventory;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Vanilla-style right-side scroll control for the survival row band. Moving its thumb slides the
 * ordinary 9×3 row window over the configured backpack rows.
 */
public final class InventoryPageBar {

    public static final int WIDTH = 12;
    public static final int HEIGHT = 54;
    private static final int MIN_THUMB = 14;

    private static final int TRACK = 0xFF373737;
    private static final int OUTLINE = 0xFF000000;
    private static final int THUMB = 0xFFC6C6C6;

    /** Light grey panel colour. */
    private static final int PANEL_COLOR = 0xFFC6C6C6;

    private InventoryPageBar() {}

    /** The scrollbar is only shown when there is more than one band position. */
    public static boolean visible(ExtraInventory extra) {
        return extra.getPageCount() > 1;
    }

    /** A 12-pixel rail just outside vanilla's right edge and aligned with the backpack's main grid. */
    public static int survivalX(int panelLeft) {
        return panelLeft + 178;
    }

    public static int survivalY(int panelTop) {
        return panelTop + 84;
    }

    public static void render(GuiGraphics g, Font font, int x, int y, ExtraInventory extra) {
        int pages = extra.getPageCount();
        if (pages <= 1) {
            return;
        }
        g.m_280509_(x - 1, y - 1, x + WIDTH + 1, y + HEIGHT + 1, OUTLINE);
        g.m_280509_(x, y, x + WIDTH, y + HEIGHT, TRACK);

        int thumbHeight = thumbHeight(pages);
        int travel = HEIGHT - thumbHeight;
        int thumbY = y + (pages <= 1 ? 0 : travel * extra.getPage() / (pages - 1));
        g.m_280509_(x + 1, thumbY, x + WIDTH - 1, thumbY + thumbHeight, THUMB);

        g.m_280653_(font, Component.m_237110_("gui.freebackpack.row", extra.getPage() + 1),
                x + 6, y - 11, 0xFFFFFF);
    }

    public static boolean isHovered(int x, int y, double mouseX, double mouseY) {
        return mouseX >= x - 1 && mouseX < x + WIDTH + 1
                && mouseY >= y - 1 && mouseY < y + HEIGHT + 1;
    }

    /** Maps a vertical mouse position on the rail to a band position. */
    public static int pageForMouse(int y, double mouseY, int pages) {
        if (pages <= 1) {
            return 0;
        }
        int thumbHeight = thumbHeight(pages);
        int travel = HEIGHT - thumbHeight;
        if (travel <= 0) {
            return 0;
        }
        double relative = (mouseY - y - thumbHeight / 2.0D) / travel;
        return Mth.m_14045_((int) Math.round(relative * (pages - 1)), 0, pages - 1);
    }

    /** Covers grid slots beyond the rows present in the current band. */
    public static void maskUnusedSlots(GuiGraphics g, ExtraInventory extra,
                                       int originX, int originY, int gridX, int gridY) {
        int active = extra.activeSlotsOnPage();
        for (int i = active; i < ExtraInventory.PAGE_SLOTS; i++) {
            int col = i % ExtraInventory.SLOTS_PER_ROW;
            int row = i / ExtraInventory.SLOTS_PER_ROW;
            int slotX = originX + gridX + col * 18;
            int slotY = originY + gridY + row * 18;
            InventoryPanelPainter.fillBody(g,
                    slotX - 1, slotY - 1,
                    slotX + 17,
                    slotY + 17);
        }
    }

    private static int thumbHeight(int pages) {
        return Math.max(MIN_THUMB, HEIGHT / pages);
    }
}
