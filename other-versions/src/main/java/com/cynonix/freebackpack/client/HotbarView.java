/*
 * Client helpers that read the current scaled GUI size and pass it, with the hotbar size, to
 * HotbarLayout to get the visible slot count and the window start.
 */
package com.cynonix.freebackpack.client;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.util.HotbarLayout;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * 快捷栏可见窗口（格数与左移量）：由快捷栏大小与缩放后的 GUI 宽度推出，
 * 具体计算在 {@link HotbarLayout}。
 */
@SideOnly(Side.CLIENT)
public final class HotbarView {

    private HotbarView() {
    }

    /** 当前窗口可见格数 */
    public static int visible(BackpackInventory backpack) {
        return HotbarLayout.visibleSize(backpack.getHotbarSize(), guiWidth());
    }

    /** 当前窗口起始格 */
    public static int shift(BackpackInventory backpack) {
        return HotbarLayout.windowShift(backpack.getHotbarSize(), visible(backpack));
    }

    /** 窗口局部格到逻辑快捷栏格 */
    public static int fullIndex(BackpackInventory backpack, int k) {
        // Example: with a shift of 3, window position 2 maps to hotbar slot 5.
        return shift(backpack) + k;
    }

    /** 缩放后的 GUI 宽度 */
    public static int guiWidth() {
        // A new ScaledResolution is built on every call, so each result reflects the current
        // window size and scale.
        return new ScaledResolution(Minecraft.func_71410_x()).func_78326_a();
    }

    public static int guiHeight() {
        return new ScaledResolution(Minecraft.func_71410_x()).func_78328_b();
    }
}
