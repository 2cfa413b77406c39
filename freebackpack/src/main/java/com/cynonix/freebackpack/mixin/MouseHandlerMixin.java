/*
 * Turns mouse-wheel scrolling into page steps for the extra inventory, but only while an
 * InventoryScreen is open, the player has an ExtraInventory whose page bar reports visible, and
 * the cursor lies inside the right-hand 176-pixel-wide part of the screen image; every other
 * scroll passes through to vanilla.
 */
package com.cynonix.freebackpack.mixin;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.client.InventoryPageBar;
import com.cynonix.freebackpack.client.InventoryPager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 在 InventoryScreen 里、鼠标位于背包面板上时，滚轮改为翻页，并拦下原本的滚轮处理。
 */
@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {

    /**
     * The hit area is this many GUI pixels wide and ends at the right edge of the screen image, so
     * anything drawn to the left of it keeps normal scrolling.
     */
    @Unique
    private static final int VANILLA_PANEL_WIDTH = 176;

    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void freebackpack$scrollInventoryRows(long window, double xOffset, double yOffset, CallbackInfo ci) {
        Minecraft mc = Minecraft.m_91087_();
        if (!(mc.f_91080_ instanceof InventoryScreen) || yOffset == 0) return;
        Player player = mc.f_91074_;
        if (player == null) return;
        ExtraInventory extra = player.getCapability(ModCapabilities.EXTRA_INVENTORY).orElse(null);
        if (extra == null) return;
        if (!InventoryPageBar.visible(extra)) return;
        // 窗口像素坐标换算为 GUI 坐标
        double mouseX = mc.f_91067_.m_91589_() * mc.m_91268_().m_85445_()
                / Math.max(1, mc.m_91268_().m_85443_());
        double mouseY = mc.f_91067_.m_91594_() * mc.m_91268_().m_85446_()
                / Math.max(1, mc.m_91268_().m_85444_());
        // The screen is cast to ContainerScreenAccess to read its left and top position and its
        // image size.
        ContainerScreenAccess access = (ContainerScreenAccess) mc.f_91080_;
        int left = access.freebackpack$leftPos();
        int top = access.freebackpack$topPos();
        // 只在右侧原版宽度的背包面板内响应
        int panelLeft = left + access.freebackpack$imageWidth() - VANILLA_PANEL_WIDTH;
        // Bounds are half-open: the left and top edges are inside, the right and bottom edges are
        // not. Example: left 100 and imageWidth 176 give panelLeft 100, so x from 100 up to just
        // below 276 is accepted.
        if (mouseX < panelLeft || mouseX >= panelLeft + VANILLA_PANEL_WIDTH
                || mouseY < top || mouseY >= top + access.freebackpack$imageHeight()) return;
        // Cancelling before the step stops vanilla scroll handling from also acting on this event.
        ci.cancel();
        // Wheel up (positive yOffset) moves one page back and wheel down one page forward; the
        // size of the offset is ignored, so each event moves exactly one page.
        InventoryPager.step(extra, yOffset > 0 ? -1 : 1);
    }

}
