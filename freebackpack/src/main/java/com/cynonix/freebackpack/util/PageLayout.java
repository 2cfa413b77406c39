package com.cynonix.freebackpack.util;

import com.cynonix.freebackpack.config.BackpackConfig;

/**
 * 单一数据源：集中所有与自由背包页面排版相关的“数字”。
 * <p>
 * 所有坐标/宽高计算都只走这里：改排版只需改这一个类。
 */
public final class PageLayout {

    private PageLayout() {}

    /** 页尺寸宽、高的最大格数（1..MAX_EDGE）。 */
    public static final int MAX_EDGE = 50;

    /** 格子边长：每个物品槽的边长。 */
    public static final int SLOT = 18;
    /** 背包网格左边距：标签/槽位 x 起点。 */
    public static final int GRID_X = 8;
    /** 背包网格 y 起点。 */
    public static final int GRID_Y = 18;

    /** 背包标题栏高度。 */
    public static final int TITLE_H = 18;
    /** 网格与玩家背包之间的组间距。 */
    public static final int GROUP_GAP = 10;
    /** 玩家背包正上方的小标题行高。 */
    public static final int LABEL_H = 10;
    /** 底部下间距。 */
    public static final int BOTTOM_PAD = 8;
    /** 玩家背包行数。 */
    public static final int PLAYER_ROWS = 3;
    /** 网格之外的面板宽度（预留右侧按钮空间）。 */
    public static final int PANEL_EXTRA_W = PageLayout.BUTTON_SIZE + 22; // 42
    /** 按钮边长 */
    public static final int BUTTON_SIZE = 20;
    /** 按钮纵向步长 */
    public static final int BUTTON_STEP = BUTTON_SIZE + 4; // 24
    public static final int BUTTON_COUNT = 3;
    /**
     * “其他固定占高”：面板总高 = {@code FIXED_H + 网格行数×SLOT + 快捷栏行数×SLOT}。
     */
    public static final int FIXED_H = 120;

    /** 面板到画布边缘的安全空白（px）。 */
    public static final int SCREEN_MARGIN = 8;

    public static final int HOTBAR_SLOTS = 9;

    /**
     * 给定画布宽度下可容纳的列数（1..MAX_EDGE）。
     */
    public static int fitColumns(int screenWidth) {
        // With a 427px canvas: 427 - 16 - 42 = 369 usable px, and 369 / 18 = 20 columns. A canvas
        // too narrow for even one slot still yields 1 column.
        int usable = screenWidth - 2 * SCREEN_MARGIN - PANEL_EXTRA_W;
        return Math.max(1, Math.min(MAX_EDGE, usable / SLOT));
    }

    public static int fitRows(int screenHeight, int pw, int hotbarSlots) {
        // Hotbar rows are taken off first, so a narrower grid, which wraps the hotbar onto more
        // rows, leaves fewer rows for the main grid.
        int usable = screenHeight - 2 * SCREEN_MARGIN - FIXED_H - SLOT * hotbarRows(pw, hotbarSlots);
        return Math.max(1, Math.min(MAX_EDGE, usable / SLOT));
    }

    public static int pageSize(int width, int height) {
        return Math.max(1, width * height);
    }

    /** 每页实际列数 = min(配置宽, 自动/菜单可容纳列) → 再做配置范围夹紧。 */
    public static int resolveWidth(int maxColumns) {
        int cap = Math.max(1, maxColumns);
        // The config value is clamped before the min and the result again after, so the width
        // stays within 1..MAX_EDGE whatever the config or cap holds.
        int w = Math.min(clampEdge(BackpackConfig.pageWidth()), cap);
        return clampEdge(w);
    }

    /** 每页实际排数 = min(配置高, 可容纳最大排数) → 再做配置范围夹紧。 */
    public static int resolveHeight(int maxRows) {
        int cap = Math.max(1, maxRows);
        int h = Math.min(clampEdge(BackpackConfig.pageHeight()), cap);
        return clampEdge(h);
    }

    /** 把 int 页尺寸夹到 1..MAX_EDGE 格。 */
    public static int clampEdge(int v) {
        return Math.max(1, Math.min(MAX_EDGE, v));
    }

    /**
     * N 列背包内容（不含面板间距）。N<1 夹为 1 防除零/负数/非法宽度。
     */
    public static int contentSlots(int pw) {
        return Math.max(1, pw);
    }

    /** 面板总宽 = 内容 + 右侧按钮纵栏。 */
    public static int panelWidth(int pw) {
        return contentSlots(pw) * SLOT + PANEL_EXTRA_W;
    }

    /** 背包网格/标签/快捷栏的面板相对 X。 */
    public static int gridX(int pw) {
        return GRID_X;
    }

    /** 网格右缘：网格左缘 + 主体 N 列宽，并留 2px 空隙。 */
    public static int gridRight(int pw) {
        // For 9 columns: 8 + 162 - 2 = 168, so buttonX puts the buttons at 176.
        return gridX(pw) + pw * SLOT - 2;
    }

    /** 三个右侧按钮的相对 X（始终贴在网格右缘 + 8px）。 */
    public static int buttonX(int pw) {
        return gridRight(pw) + 8;
    }

    /** 玩家背包标签 Y。 */
    public static int playerLabelY(int gh) {
        return TITLE_H + gh * SLOT + GROUP_GAP;
    }
    /** 玩家背包 Y（独立于网格，标签下方）。 */
    public static int playerY(int gh) { return playerLabelY(gh) + LABEL_H; }
    /** 玩家背包 X。 */
    public static int playerX(int pw) { return gridX(pw); }

    /** 面板分隔线（相对给定 Y 下移 5px）。 */
    public static int separatorY(int labelY) { return labelY + 5; }

    /** 快捷栏每排槽位 = min(N, 快捷栏总槽)，至少 1。 */
    public static int hotbarRowSlots(int pw, int hotbarSlots) {
        return Math.max(1, Math.min(contentSlots(pw), Math.max(1, hotbarSlots)));
    }

    /** 快捷栏排数 = ceil(快捷栏总槽 / 每排槽)。 */
    public static int hotbarRows(int pw, int hotbarSlots) {
        int total = Math.max(1, hotbarSlots);
        int rowSlots = hotbarRowSlots(pw, hotbarSlots);
        // Ceiling division: 9 hotbar slots at 4 per row gives (9 + 3) / 4 = 3 rows. rowSlots is at
        // least 1, so this never divides by zero.
        return (total + rowSlots - 1) / rowSlots;
    }

    /** 快捷栏行中第 visual 槽 X。 */
    public static int hotbarSlotX(int pw, int hotbarSlots, int visual) {
        // Slots fill row by row: with 4 per row, visual 5 lands in column 1 here and in row 1 in
        // hotbarSlotY.
        return gridX(pw) + (visual % hotbarRowSlots(pw, hotbarSlots)) * SLOT;
    }

    /** 快捷栏行中第 visual 槽 Y。 */
    public static int hotbarSlotY(int gh, int pw, int hotbarSlots, int visual) {
        return hotbarY(gh) + (visual / hotbarRowSlots(pw, hotbarSlots)) * SLOT;
    }

    /** 快捷栏标签 Y：玩家背包 3 行之下，再隔一个组间距。 */
    public static int hotbarLabelY(int gh) { return playerY(gh) + 54 + GROUP_GAP; }

    /** 快捷栏 Y（标签下方）。 */
    public static int hotbarY(int gh) { return hotbarLabelY(gh) + LABEL_H; }

    /** 面板总高 = 固定占高 + 网格 + 快捷栏。 */
    public static int panelHeight(int gh, int pw, int hotbarSlots) {
        // Uses the same FIXED_H and hotbar terms as fitRows, so a grid sized by fitRows keeps the
        // panel inside the canvas margins.
        return FIXED_H + gh * SLOT + hotbarRows(pw, hotbarSlots) * SLOT;
    }

    /** 三个右侧按钮的相对 Y。 */
    public static int buttonY(int index) { return 20 + index * BUTTON_STEP; }
}
