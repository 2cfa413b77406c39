/*
 * Client screen for a backpack menu that draws the panel, slot frames, separators, the
 * extra-inventory page bar and the up, down and sort buttons. It turns mouse wheel, clicks and
 * drags into page changes. Backpack page changes all go through scroll(), which wraps or clamps
 * the target, sends a ScrollPacket, scrolls the menu locally and records pendingPage. m_181908_
 * then holds off copying the menu's page into the BackpackInventory until the menu reports that
 * page or the wait runs out. Drag state lives in InventoryPager and is cleared on each left press
 * and on every release. Sorting is only requested from the server.
 */
package com.cynonix.freebackpack.screen;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.client.InventoryPageBar;
import com.cynonix.freebackpack.client.InventoryPager;
import com.cynonix.freebackpack.client.InventoryPanelPainter;
import com.cynonix.freebackpack.config.BackpackConfig;
import com.cynonix.freebackpack.menu.BackpackMenu;
import com.cynonix.freebackpack.network.ModMessages;
import com.cynonix.freebackpack.network.ScrollPacket;
import com.cynonix.freebackpack.network.SortPacket;
import com.cynonix.freebackpack.util.GuiTextures;
import com.cynonix.freebackpack.util.PageLayout;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;

public class BackpackScreen extends AbstractContainerScreen<BackpackMenu> {
    private static final int PANEL_FILL = 0xFFC6C6C6;
    private static final int PANEL_LIGHT = 0xFFFFFFFF;
    private static final int PANEL_DARK = 0xFF373737;
    private static final int SLOT_FILL = 0xFF8B8B8B;
    private static final int SLOT_DARK = 0xFF373737;
    private static final int SLOT_LIGHT = 0xFFFFFFFF;
    /**
     * Side length in pixels of each square button; drawButton and the hit test in isIn both use
     * it, so clicks and drawing stay aligned.
     */
    private static final int BUTTON_SIZE = 20;
    private static final int TEXT_COLOR = 0xFF404040;
    private static final int ARROW_COLOR = 0xFF404040;

    /**
     * Page size taken from the menu; height counts slot rows, since the separator under the grid
     * sits at TITLE_H plus PageLayout.SLOT times height.
     */
    private final int width;
    private final int height;
    private final int btnX;
    private final int btnUpY;
    private final int btnDownY;
    private final int btnSortY;
    /**
     * pendingPage is -1 when no scroll awaits confirmation, otherwise the page last sent by
     * scroll; pendingTicks counts m_181908_ calls since that send.
     */
    private int pendingPage = -1;
    private int pendingTicks = 0;

    /**
     * All layout is computed once from the menu's page size and kept in final fields, so it stays
     * fixed for the screen's lifetime; the three buttons share one column and take button rows 0,
     * 1 and 2.
     */
    public BackpackScreen(BackpackMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.width = menu.getPageWidth();
        this.height = menu.getPageHeight();
        this.f_97726_ = PageLayout.panelWidth(width);
        this.f_97727_ = PageLayout.panelHeight(height, width, PageLayout.HOTBAR_SLOTS);
        this.btnX = PageLayout.buttonX(width);
        this.btnUpY = PageLayout.buttonY(0);
        this.btnDownY = PageLayout.buttonY(1);
        this.btnSortY = PageLayout.buttonY(2);
    }

    /**
     * After the superclass step, keeps the BackpackInventory page in step with the menu page, but
     * while a scroll is pending it leaves the backpack alone and returns early, so the plain sync
     * below never runs in the same call.
     */
    @Override
    protected void m_181908_() {
        super.m_181908_();

        BackpackInventory backpack = this.f_97732_.getBackpack();
        if (pendingPage >= 0) {
            // pendingTicks starts at 0 and is pre-incremented, so without confirmation the wait
            // ends on the 21st call; either way the backpack adopts the menu's actual page, not
            // necessarily the requested one.
            if (this.f_97732_.getPage() == pendingPage || ++pendingTicks > 20) {
                pendingPage = -1;
                pendingTicks = 0;
                backpack.setPage(this.f_97732_.getPage());
            }
            return;
        }

        // With nothing pending, any difference is copied over, so page changes made to the menu
        // from elsewhere also reach the backpack.
        if (this.f_97732_.getPage() != backpack.getPage()) {
            backpack.setPage(this.f_97732_.getPage());
        }
    }

    /**
     * Any non-zero wheel delta is consumed; only a zero delta reaches the superclass.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (delta != 0.0) {
            // Over the player inventory block the wheel pages the extra inventory, but only if its
            // bar is visible; otherwise it falls through and scrolls the backpack instead.
            if (freebackpack$isOverInventoryBlock(mouseX, mouseY)) {
                ExtraInventory extra = freebackpack$extra();
                if (extra != null && InventoryPageBar.visible(extra)) {
                    InventoryPager.step(extra, delta > 0.0 ? -1 : 1);
                    return true;
                }
            }
            // Wheel up (positive delta) goes one page back and wheel down one page forward,
            // matching the up and down buttons.
            scroll(delta < 0.0 ? 1 : -1);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * Left clicks are checked against the page bar first, then the up, down and sort buttons in
     * that order; any other button, or a left click on none of them, goes to the superclass.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // A press starts a new gesture, so a drag left over from a screen closed mid-drag ends here.
            InventoryPager.setDragging(false);
            ExtraInventory extra = freebackpack$extra();
            if (extra != null && InventoryPageBar.visible(extra) && InventoryPageBar.isHovered(
                    freebackpack$pageBarX(), freebackpack$pageBarY(), mouseX, mouseY)) {
                // The page under the cursor is requested at once, so a plain click on the bar
                // jumps even without any movement.
                InventoryPager.setDragging(true);
                InventoryPager.request(extra, InventoryPageBar.pageForMouse(
                        freebackpack$pageBarY(), mouseY, extra.getPageCount()));
                return true;
            }
            if (isIn(btnX, btnUpY, mouseX, mouseY)) {
                scroll(-1);
                return true;
            }
            if (isIn(btnX, btnDownY, mouseX, mouseY)) {
                scroll(1);
                return true;
            }
            if (isIn(btnX, btnSortY, mouseX, mouseY)) {
                sort();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * While a bar drag is active, every drag event, whatever the button, requests the page under
     * the cursor; without an extra inventory the drag goes to the superclass.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        ExtraInventory extra = freebackpack$extra();
        if (InventoryPager.isDragging() && extra != null) {
            InventoryPager.request(extra, InventoryPageBar.pageForMouse(
                    freebackpack$pageBarY(), mouseY, extra.getPageCount()));
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Clears the drag on release of any button before normal handling.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        InventoryPager.setDragging(false);
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * Half-open square test with x and y relative to (f_97735_, f_97736_): with f_97735_ = 100 and
     * x = 10, mouseX hits for 110 up to but not including 130.
     */
    private boolean isIn(int x, int y, double mouseX, double mouseY) {
        return mouseX >= f_97735_ + x && mouseX < f_97735_ + x + BUTTON_SIZE
                && mouseY >= f_97736_ + y && mouseY < f_97736_ + y + BUTTON_SIZE;
    }

    private boolean freebackpack$isOverInventoryBlock(double mouseX, double mouseY) {
        int x = f_97735_ + PageLayout.playerX(width);
        int y = f_97736_ + PageLayout.playerY(height);
        // The right edge takes the larger of the 162-wide block and the page bar's right edge, so
        // the bar counts as part of the block for wheel paging.
        int right = Math.max(x + 162, freebackpack$pageBarX() + InventoryPageBar.WIDTH);
        return mouseX >= x && mouseX < right && mouseY >= y && mouseY < y + 54;
    }

    private int freebackpack$pageBarX() {
        // The bar sits 4 pixels right of the 162-wide block, top-aligned with it.
        return f_97735_ + PageLayout.playerX(width) + 162 + 4;
    }

    private int freebackpack$pageBarY() {
        return f_97736_ + PageLayout.playerY(height);
    }

    /**
     * Returns null when f_96541_, its f_91074_ or the capability is absent; every caller checks
     * for null.
     */
    private ExtraInventory freebackpack$extra() {
        LocalPlayer player = f_96541_ == null ? null : f_96541_.f_91074_;
        return player == null ? null
                : player.getCapability(ModCapabilities.EXTRA_INVENTORY).orElse(null);
    }

    private void sort() {
        ModMessages.sendToServer(new SortPacket());
    }

    /**
     * Example with count 3 on page 2 (the last) and dir 1: next becomes 3, which wraps to 0 with
     * looping on or clamps back to 2 with it off.
     */
    private void scroll(int dir) {
        int count = this.f_97732_.getScreenPageCount();
        int next = this.f_97732_.getPage() + dir;
        boolean loop = BackpackConfig.guiLoopPages();
        if (next < 0) {
            next = loop ? count - 1 : 0;
        }
        if (next >= count) {
            next = loop ? 0 : count - 1;
        }
        // The call does nothing only when the target equals the current page and nothing is
        // pending; with a scroll pending, even the same page is sent again and restarts the wait.
        if (next == this.f_97732_.getPage() && pendingPage < 0) {
            return;
        }
        pendingPage = next;
        pendingTicks = 0;
        // Sends the menu's f_38840_ with the target, then scrolls the menu locally without
        // waiting, which is why m_181908_ must hold the backpack page until the two agree.
        ModMessages.sendToServer(new ScrollPacket(this.f_97732_.f_38840_, next));
        this.f_97732_.scrollToLocal(next);
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Draw order matters because later calls paint over earlier ones: m_280273_ first, then
        // panel, slot frames, separators, page bar and buttons.
        this.m_280273_(guiGraphics);

        ExtraInventory extra = this.freebackpack$extra();
        if (extra != null) {
            // Runs before the slot loop below, which reads slot positions to place the frames.
            this.f_97732_.repositionHotbar(extra);
        }

        int x0 = f_97735_;
        int y0 = f_97736_;
        int x1 = x0 + f_97726_;
        int y1 = y0 + f_97727_;

        // The texture is used only when its PNG header gives a positive size; otherwise the
        // painted vanilla-style panel is drawn.
        if (GuiTextures.exists(GuiTextures.BACKGROUND)) {
            GuiTextures.drawBackground(guiGraphics, x0, y0, f_97726_, f_97727_);
        } else {
            InventoryPanelPainter.drawVanillaPanel(guiGraphics, x0, y0, x1, y1);
        }

        for (Slot slot : this.f_97732_.f_38839_) {
            // Only slots whose m_6659_ is true get a frame, placed one pixel up and left of
            // (f_40220_, f_40221_) relative to the panel.
            if (slot.m_6659_()) {
                InventoryPanelPainter.drawVanillaSlot(guiGraphics, x0 + slot.f_40220_ - 1, y0 + slot.f_40221_ - 1);
            }
        }

        int lineLeft = x0 + 8;
        int lineRight = x0 + PageLayout.gridRight(width);
        // The first line runs under the backpack grid, the second under the 54-tall player block;
        // both span from x 8 to the grid's right edge.
        InventoryPanelPainter.drawSeparator(guiGraphics, lineLeft, lineRight,
                y0 + PageLayout.separatorY(PageLayout.TITLE_H + PageLayout.SLOT * height));
        InventoryPanelPainter.drawSeparator(guiGraphics, lineLeft, lineRight,
                y0 + PageLayout.separatorY(PageLayout.playerY(height) + 54));

        if (extra != null) {
            InventoryPageBar.render(guiGraphics, this.f_96547_, freebackpack$pageBarX(), freebackpack$pageBarY(), extra);
        }
        renderPageButtons(guiGraphics, mouseX, mouseY);
        renderSortButton(guiGraphics, mouseX, mouseY);
    }

    private void renderPageButtons(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        drawButton(guiGraphics, f_97735_ + btnX, f_97736_ + btnUpY,
                isIn(btnX, btnUpY, mouseX, mouseY));
        drawButton(guiGraphics, f_97735_ + btnX, f_97736_ + btnDownY,
                isIn(btnX, btnDownY, mouseX, mouseY));
        // Glyphs are drawn after the button bodies so they land on top.
        guiGraphics.m_280056_(f_96547_, "▲", f_97735_ + btnX + 6, f_97736_ + btnUpY + 6, ARROW_COLOR, false);
        guiGraphics.m_280056_(f_96547_, "▼", f_97735_ + btnX + 6, f_97736_ + btnDownY + 6, ARROW_COLOR, false);
    }

    private void renderSortButton(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = f_97735_ + btnX;
        int y = f_97736_ + btnSortY;
        drawButton(guiGraphics, x, y, isIn(btnX, btnSortY, mouseX, mouseY));
        guiGraphics.m_280056_(f_96547_, "S", x + 7, y + 6, ARROW_COLOR, false);
    }

    /**
     * Paints the whole square in PANEL_DARK as a 1-pixel border, then the inset area in base,
     * which is lighter while hovered. Inside the border it adds PANEL_LIGHT strips on the top and
     * left and PANEL_DARK strips on the bottom and right.
     */
    private static void drawButton(GuiGraphics guiGraphics, int x, int y, boolean hovered) {
        int base = hovered ? 0xFFD6D6D6 : PANEL_FILL;

        guiGraphics.m_280509_(x, y, x + BUTTON_SIZE, y + BUTTON_SIZE, PANEL_DARK);
        guiGraphics.m_280509_(x + 1, y + 1, x + BUTTON_SIZE - 1, y + BUTTON_SIZE - 1, base);
        guiGraphics.m_280509_(x + 1, y + 1, x + BUTTON_SIZE - 1, y + 2, PANEL_LIGHT);
        guiGraphics.m_280509_(x + 1, y + 1, x + 2, y + BUTTON_SIZE - 1, PANEL_LIGHT);
        guiGraphics.m_280509_(x + 1, y + BUTTON_SIZE - 2, x + BUTTON_SIZE - 1, y + BUTTON_SIZE - 1, PANEL_DARK);
        guiGraphics.m_280509_(x + BUTTON_SIZE - 2, y + 1, x + BUTTON_SIZE - 1, y + BUTTON_SIZE - 1, PANEL_DARK);
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Label coordinates are relative to the panel origin; no f_97735_ or f_97736_ is added
        // here.
        guiGraphics.m_280614_(this.f_96547_, this.f_96539_, 8, 6, TEXT_COLOR, false);

        // The page is shown 1-based: page index 0 of 3 reads as 1 of 3.
        String pageText = Component.m_237110_("key.freebackpack.page",
                this.f_97732_.getPage() + 1, this.f_97732_.getScreenPageCount()).getString();
        int right = PageLayout.gridRight(width);
        int pageX = right - this.f_96547_.m_92895_(pageText);
        // The page text is right-aligned to the grid's right edge (for gridRight 170 and text
        // width 30 it starts at 140), but never left of x 8.
        guiGraphics.m_280056_(this.f_96547_, pageText, Math.max(8, pageX), 6, TEXT_COLOR, false);

        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("container.inventory"),
                8, PageLayout.playerLabelY(height), TEXT_COLOR, false);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("container.freebackpack.hotbar"),
                8, PageLayout.hotbarLabelY(height), TEXT_COLOR, false);
    }
}
