/*
 * Container screen for a paged backpack, sized through PageLayout from the container's page width,
 * page height and hotbar size. The up and down buttons and the mouse wheel go through scroll(),
 * which switches the page locally and asks the server for the same page. pendingPage holds that
 * request until the container reports it or 20 ticks pass. The background draws the panel, slot
 * frames, separators and a frame on the selected hotbar slot; the foreground draws the labels.
 */
package com.cynonix.freebackpack.client;

import com.cynonix.freebackpack.config.BackpackConfig;
import com.cynonix.freebackpack.inventory.BackpackContainer;
import com.cynonix.freebackpack.network.PacketHandler;
import com.cynonix.freebackpack.util.PageLayout;

import java.io.IOException;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.resources.I18n;
import net.minecraft.inventory.Slot;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Mouse;

@SideOnly(Side.CLIENT)
public class GuiBackpack extends GuiContainer {

    private static final int TEXT_COLOR = 0xFF404040;

    /** 快捷栏上选中格的外框颜色 */
    private static final int HOTBAR_ROW_MARK = 0xFFF0C040;


    private static final int BTN_UP = 0;

    private static final int BTN_DOWN = 1;

    private static final int BTN_SORT = 2;

    private final BackpackContainer container;

    private final int width;

    private final int height;

    private final int hotbarSize;

    private final int btnX;

    /** -1 表示没有待确认的切页请求；否则等服务端切到该页，最多等 20 tick */
    private int pendingPage = -1;

    private int pendingTicks = 0;

    public GuiBackpack(BackpackContainer container) {
        super(container);
        this.container = container;
        this.width = container.getPageWidth();
        this.height = container.getPageHeight();
        this.hotbarSize = container.getHotbarSize();
        // These two PageLayout values also bound the panel drawn in func_146976_a.
        this.field_146999_f = PageLayout.panelWidth(width);
        this.field_147000_g = PageLayout.panelHeight(height, width, hotbarSize);
        this.btnX = PageLayout.buttonX(width);
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        int left = field_147003_i;
        int top = field_147009_r;
        int size = PageLayout.BUTTON_SIZE;
        // Buttons stack in one column at btnX, at rows buttonY(0) to buttonY(2), offset from the
        // same panel origin used for drawing.
        field_146292_n.add(new GuiButton(BTN_UP, left + btnX, top + PageLayout.buttonY(0), size, size, "▲"));
        field_146292_n.add(new GuiButton(BTN_DOWN, left + btnX, top + PageLayout.buttonY(1), size, size, "▼"));
        field_146292_n.add(new GuiButton(BTN_SORT, left + btnX, top + PageLayout.buttonY(2), size, size, "S"));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == BTN_UP) {
            scroll(-1);
        } else if (button.field_146127_k == BTN_DOWN) {
            scroll(1);
        } else if (button.field_146127_k == BTN_SORT) {
            // Nothing changes locally; the sorted contents come from the server.
            PacketHandler.sendToServer(new PacketHandler.PacketSort());
        }
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        // pendingTicks only counts while the page still differs. Example: a request for page 3
        // with no confirmation stays pending for 20 ticks and clears on the 21st.
        if (pendingPage >= 0 && (container.getPage() == pendingPage || ++pendingTicks > 20)) {
            pendingPage = -1;
            pendingTicks = 0;
        }
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) {
            // A negative wheel delta moves to the next page and a positive one to the previous
            // page.
            scroll(wheel < 0 ? 1 : -1);
        }
    }

    private void scroll(int dir) {
        int count = container.getScreenPageCount();
        int next = container.getPage() + dir;
        boolean loop = BackpackConfig.guiLoopPages();
        // Out-of-range targets wrap when guiLoopPages is on and clamp otherwise. With 4 pages,
        // going back from page 0 gives 3 when looping and 0 when not.
        if (next < 0) {
            next = loop ? count - 1 : 0;
        }
        if (next >= count) {
            next = loop ? 0 : count - 1;
        }
        // A clamped move that stays on the same page sends nothing, unless a request is still
        // pending, in which case it is sent again.
        if (next == container.getPage() && pendingPage < 0) {
            return;
        }
        pendingPage = next;
        pendingTicks = 0;
        // The server gets the container's field_75152_c and the target page, then scrollToLocal
        // shows the page at once instead of waiting for the reply.
        PacketHandler.sendToServer(new PacketHandler.PacketScroll(container.field_75152_c, next));
        container.scrollToLocal(next);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        int x0 = field_147003_i;
        int y0 = field_147009_r;
        int x1 = x0 + field_146999_f;
        int y1 = y0 + field_147000_g;

        // 面板
        InventoryPanelPainter.drawVanillaPanel(x0, y0, x1, y1);

        // 逐格原版凹陷槽背景（按 Slot 实际坐标）
        for (Slot slot : container.field_75151_b) {
            // Each frame starts one pixel up and left of the slot position.
            InventoryPanelPainter.drawVanillaSlot(x0 + slot.field_75223_e - 1, y0 + slot.field_75221_f - 1);
        }

        // 区域分隔线
        int lineLeft = x0 + 8;
        int lineRight = x0 + PageLayout.gridRight(width);
        // The first line sits below the backpack grid (title plus height rows of SLOT), and the
        // second below the three 18-pixel player rows that start at playerY.
        InventoryPanelPainter.drawSeparator(lineLeft, lineRight, y0 + PageLayout.separatorY(PageLayout.TITLE_H + PageLayout.SLOT * height));
        InventoryPanelPainter.drawSeparator(lineLeft, lineRight, y0 + PageLayout.separatorY(PageLayout.playerY(height) + 18 * 3));

        renderSelectedHotbarSlot(x0, y0);
    }

    private void renderSelectedHotbarSlot(int x0, int y0) {
        int selected = container.getBackpack().getSelectedSlot();
        if (selected < 0 || selected >= hotbarSize) {
            return;
        }
        // Hotbar slots follow the player slots in the container's slot list, starting at
        // playerEnd; an index outside the list draws nothing.
        int index = container.playerEnd + selected;
        if (index < 0 || index >= container.field_75151_b.size()) {
            return;
        }
        Slot slot = container.field_75151_b.get(index);
        int mx0 = x0 + slot.field_75223_e - 1;
        int my0 = y0 + slot.field_75221_f - 1;
        // Example: a slot at (8, 100) gives a 19-pixel frame from x0+7 to x0+26 and from y0+99 to
        // y0+118, drawn as four one-pixel strips.
        int mx1 = mx0 + 18 + 1;
        int my1 = my0 + 18 + 1;
        Gui.func_73734_a(mx0, my0, mx1, my0 + 1, HOTBAR_ROW_MARK);
        Gui.func_73734_a(mx0, my1 - 1, mx1, my1, HOTBAR_ROW_MARK);
        Gui.func_73734_a(mx0, my0, mx0 + 1, my1, HOTBAR_ROW_MARK);
        Gui.func_73734_a(mx1 - 1, my0, mx1, my1, HOTBAR_ROW_MARK);
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        field_146289_q.func_78276_b(I18n.func_135052_a("container.freebackpack"), 8, 6, TEXT_COLOR);

        String pageText = new TextComponentTranslation(
                "key.freebackpack.page",
                container.getPage() + 1,
                container.getScreenPageCount()).func_150260_c();
        // The page label is right-aligned to the grid's right edge but never placed left of x = 8.
        int right = PageLayout.gridRight(width) - field_146289_q.func_78256_a(pageText);
        field_146289_q.func_78276_b(pageText, Math.max(8, right), 6, TEXT_COLOR);

        field_146289_q.func_78276_b(I18n.func_135052_a("container.inventory"), 8, PageLayout.playerLabelY(height), TEXT_COLOR);
        field_146289_q.func_78276_b(new TextComponentTranslation(
                        "container.freebackpack.hotbar",
                        container.getBackpack().getSelectedSlot() + 1,
                        hotbarSize).func_150260_c(),
                8,
                PageLayout.hotbarLabelY(height),
                TEXT_COLOR);
    }
}
