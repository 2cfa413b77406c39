/*
 * Draws and hit-tests a vertical page scrollbar for the extra inventory, shown only when there is
 * more than one page. render maps the current page to a thumb position, and pageForMouse maps a
 * cursor position back to a page. Both use the same thumbHeight and travel, so dragging to a drawn
 * thumb position selects that page. maskUnusedSlots paints panel colour over slots beyond the
 * active count on the current page.
 */
package com.cynonix.freebackpack.client;

import com.cynonix.freebackpack.capability.ExtraInventory;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** Right-side page scrollbar for the extended 27-slot inventory. */
public final class InventoryPageBar {
    public static final int WIDTH = 12;
    public static final int HEIGHT = 54;

    private static final int MIN_THUMB = 14;
    private static final int TRACK = 0xFF373737;
    private static final int OUTLINE = 0xFF000000;
    private static final int THUMB = 0xFFC6C6C6;
    private static final int PANEL_COLOR = 0xFFC6C6C6;

    private InventoryPageBar() {
    }

    public static boolean visible(ExtraInventory extra) {
        return extra.getPageCount() > 1;
    }

    public static int survivalX(int leftPos) {
        return leftPos + 178;
    }

    public static int survivalY(int topPos) {
        return topPos + 84;
    }

    public static void render(GuiGraphics graphics, Font font, int x, int y, ExtraInventory extra) {
        int pages = extra.getPageCount();
        if (pages <= 1) return;

        graphics.m_280509_(x - 1, y - 1, x + WIDTH + 1, y + HEIGHT + 1, OUTLINE);
        graphics.m_280509_(x, y, x + WIDTH, y + HEIGHT, TRACK);
        // With 3 pages the thumb is 54/3 = 18 and travel 36, so page 1 puts thumbY at y+18; with
        // 10 pages, 54/10 = 5 rises to MIN_THUMB 14 and travel is 40.
        int thumbHeight = thumbHeight(pages);
        int travel = HEIGHT - thumbHeight;
        int thumbY = y + (pages <= 1 ? 0 : travel * extra.getPage() / (pages - 1));
        graphics.m_280509_(x + 1, thumbY, x + WIDTH - 1, thumbY + thumbHeight, THUMB);
        graphics.m_280653_(
                font,
                Component.m_237110_("gui.freebackpack.page", extra.getPage() + 1, pages),
                x + WIDTH / 2,
                y - 11,
                0xFFFFFF);
    }

    public static boolean isHovered(int x, int y, double mouseX, double mouseY) {
        // The hit box includes the 1-pixel outline drawn around the track.
        return mouseX >= x - 1 && mouseX < x + WIDTH + 1 && mouseY >= y - 1 && mouseY < y + HEIGHT + 1;
    }

    public static int pageForMouse(int y, double mouseY, int pages) {
        if (pages <= 1) return 0;
        int thumbHeight = thumbHeight(pages);
        int travel = HEIGHT - thumbHeight;
        if (travel <= 0) return 0;
        // The cursor is treated as the thumb's centre: with 3 pages, thumb 18 and travel 36, a
        // cursor 27 pixels below y gives (27-9)/36 = 0.5, which rounds to page 1.
        double progress = (mouseY - y - thumbHeight / 2.0D) / travel;
        return Mth.m_14045_((int) Math.round(progress * (pages - 1)), 0, pages - 1);
    }

    public static void maskUnusedSlots(
            GuiGraphics graphics, ExtraInventory extra, int leftPos, int topPos, int startX, int startY) {
        int activeEnd = extra.activeSlotsOnPage();
        // Each slot from activeEnd up to PAGE_SLOTS-1 gets an 18×18 fill at the 18-pixel grid
        // pitch, starting one pixel before the slot origin.
        for (int i = activeEnd; i < ExtraInventory.PAGE_SLOTS; i++) {
            int col = i % ExtraInventory.SLOTS_PER_ROW;
            int row = i / ExtraInventory.SLOTS_PER_ROW;
            int x = leftPos + startX + col * 18;
            int y = topPos + startY + row * 18;
            graphics.m_280509_(x - 1, y - 1, x + 17, y + 17, PANEL_COLOR);
        }
    }

    private static int thumbHeight(int pages) {
        return Math.max(MIN_THUMB, HEIGHT / pages);
    }
}
