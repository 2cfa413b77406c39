/*
 * Lets the mouse's vertical position pick an extra-inventory page while InventoryPager reports a
 * drag on the survival inventory screen. The drag hook reads topPos through ContainerScreenAccess
 * to place the page bar and maps mouse Y to a page. It then asks InventoryPager for that page and
 * consumes the event.
 */
package com.cynonix.freebackpack.mixin;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.client.InventoryPageBar;
import com.cynonix.freebackpack.client.InventoryPager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerScreen.class)
public abstract class AbstractContainerScreenMixin {

    /**
     * Runs before the screen's own drag logic, and setting a return value cancels that logic.
     */
    @Inject(method = "mouseDragged(DDIDD)Z", at = @At("HEAD"), cancellable = true)
    private void freebackpack$onDrag(double mouseX, double mouseY, int button, double dragX, double dragY, CallbackInfoReturnable<Boolean> cir) {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) (Object) this;
        // Other container screens, and drags while InventoryPager reports none, fall through
        // untouched.
        if (!(screen instanceof InventoryScreen) || !InventoryPager.isDragging()) return;
        ExtraInventory extra = freebackpack$extra();
        if (extra == null) return;
        // The bar's Y is derived from topPos, so it moves with the panel.
        int barY = InventoryPageBar.survivalY(((ContainerScreenAccess) screen).freebackpack$topPos());
        InventoryPager.request(extra, InventoryPageBar.pageForMouse(barY, mouseY, extra.getPageCount()));
        cir.setReturnValue(true);
    }

    @Unique
    private ExtraInventory freebackpack$extra() {
        // Returns null with no local player or no capability, and the caller then leaves the event
        // alone.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return null;
        return player.getCapability(ModCapabilities.EXTRA_INVENTORY).orElse(null);
    }
}
