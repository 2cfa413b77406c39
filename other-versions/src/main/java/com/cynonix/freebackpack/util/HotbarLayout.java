/*
 * Pure arithmetic for an extended hotbar laid out in 20px steps. fitSlots and visibleSize cap how
 * many slots show on a screen of a given width, never going below the vanilla 9, and windowShift
 * turns that into a starting index. clampSelection and move keep a selected index inside the
 * visible window or a given range.
 */
package com.cynonix.freebackpack.util;

import net.minecraft.util.math.MathHelper;

/**
 * 扩容快捷栏的纯数学布局。
 *
 * 记每格 20px（16px 格 + 4px 间隙）。
 */
public final class HotbarLayout {

    /** 每格步进 = 16px 格 + 4px 间隙。 */
    public static final int PITCH = 20;

    /** 快捷栏一行占的垂直高度。 */
    public static final int BAR_HEIGHT = 22;

    /** 原版快捷栏格数；扩容只会让显示集合大于等于它。 */
    public static final int VANILLA = 9;

    /** 列表在屏幕上左右各留的最小边距。 */
    public static final int SCREEN_MARGIN = 6;

    /** 物品格贴图步进：16px 格 + 2px 间隙。 */
    public static final int INVENTORY_SLOT = 18;

    private HotbarLayout() {}

    /** 扣完左右 SCREEN_MARGIN 边距后能完整放下的最大格数。 */
    public static int fitSlots(int guiWidth) {
        int usable = guiWidth - 2 * HotbarLayout.SCREEN_MARGIN;
        // Example: width 427 leaves 415px, room for 20 slots; width 150 leaves 138px, room for
        // only 6, so the result is raised to 9.
        return Math.max(VANILLA, usable / PITCH);
    }

    /** 向左延伸的额外格数：额外格全部放在右侧，故恒为 0。 */
    public static int leftOf(int size) {
        return 0;
    }

    /** 向右延伸的额外格数：全部额外格。 */
    public static int rightOf(int size) {
        return Math.max(0, size);
    }

    /** size≤9 保持原版 9；否则不超过屏宽能放下的格数。 */
    public static int visibleSize(int size, int guiWidth) {
        if (size <= VANILLA) {
            return Math.max(VANILLA, size);
        }
        // Example: size 15 on width 200 can fit only 188 / 20 = 9, so 9 slots show.
        return Math.max(VANILLA, Math.min(size, fitSlots(guiWidth)));
    }

    /** 把完整格下标换算成可见窗口起点：扩展区变窄时，只从左侧额外格裁掉。 */
    public static int windowShift(int size, int visible) {
        int extraFull = Math.max(0, size - VANILLA);
        int extraVisible = Math.max(0, visible - VANILLA);
        // Because leftOf returns 0 for any input, this yields 0 for every size and visible count.
        return Math.max(0, HotbarLayout.leftOf(extraFull) - HotbarLayout.leftOf(extraVisible));
    }

    /** 完整条总宽。 */
    public static int barWidth(int size) {
        return size * PITCH;
    }

    /** 把选中格号钳到可见窗 [shift, shift+visible-1]，防越界与窗口变窄后失效。 */
    public static int clampSelection(int selected, int shift, int visible) {
        return MathHelper.func_76125_a(selected, shift, shift + visible - 1);
    }

    /** 滚轮/按键移动选中格，结果钳在 [min, max] 内。 */
    public static int move(int selected, int step, int min, int max) {
        return MathHelper.func_76125_a(selected + step, min, max);
    }
}
