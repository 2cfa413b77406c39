/*
 * Adds the extra hotbar and a page bar to the survival inventory screen. The background hook draws
 * slot frames, masks unused main slots and then draws the bar. A left press on the bar starts a
 * drag and requests the page under the cursor, and any release ends the drag through the shared
 * InventoryPager state. The capability is fetched from the client's local player on each call.
 */
package com.cynonix.freebackpack.mixin;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.client.InventoryPageBar;
import com.cynonix.freebackpack.client.InventoryPager;
import com.cynonix.freebackpack.client.InventoryPanelPainter;
import com.cynonix.freebackpack.util.InventoryPanelLayout;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** 生存背包界面：画额外快捷栏的槽位框和翻页条，点击翻页条切换页面。 */
@Mixin(InventoryScreen.class)
public abstract class InventoryScreenMixin extends AbstractContainerScreen<InventoryMenu> {

    /**
     * Needed only to satisfy the AbstractContainerScreen constructor; the mixin is merged into
     * InventoryScreen rather than built on its own.
     */
    public InventoryScreenMixin(InventoryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /**
     * Runs after the vanilla background, so the frames, the mask and the bar are drawn over it in
     * that order.
     */
    @Inject(method = "renderBg", at = @At("TAIL"))
    private void freebackpack$renderExtras(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY, CallbackInfo callback) {
        ExtraInventory extra = freebackpack$extra();
        if (extra == null) {
            return;
        }
        freebackpack$paintExtraHotbar(guiGraphics, extra);
        InventoryPageBar.maskUnusedSlots(guiGraphics, extra, this.f_97735_, this.f_97736_, InventoryPanelLayout.MAIN_X, InventoryPanelLayout.MAIN_Y);
        InventoryPageBar.render(guiGraphics, this.f_96547_, InventoryPageBar.survivalX(this.f_97735_), InventoryPageBar.survivalY(this.f_97736_), extra);
    }

    @Inject(method = "mouseClicked(DDI)Z", at = @At("HEAD"), cancellable = true)
    private void freebackpack$onClick(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> callback) {
        // Only the left button (0) is handled; other buttons go to vanilla untouched.
        if (button != 0) {
            return;
        }
        // A press starts a new gesture, so a drag left over from a screen closed mid-drag ends here.
        InventoryPager.setDragging(false);
        ExtraInventory extra = freebackpack$extra();
        if (extra == null || !InventoryPageBar.visible(extra)) {
            return;
        }
        int barX = InventoryPageBar.survivalX(this.f_97735_);
        int barY = InventoryPageBar.survivalY(this.f_97736_);
        // Presses outside the bar go on to the vanilla handler.
        if (!InventoryPageBar.isHovered(barX, barY, mouseX, mouseY)) {
            return;
        }
        InventoryPager.setDragging(true);
        // The page comes from the mouse's height on the bar. Returning true consumes the press, so
        // the vanilla handler does not run.
        InventoryPager.request(extra, InventoryPageBar.pageForMouse(barY, mouseY, extra.getPageCount()));
        callback.setReturnValue(true);
    }

    /**
     * Runs at the end for any button, so a drag always ends when a mouse button is released.
     */
    @Inject(method = "mouseReleased(DDI)Z", at = @At("TAIL"))
    private void freebackpack$onRelease(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> callback) {
        InventoryPager.setDragging(false);
    }

    /** 给额外快捷栏每个槽画槽位框，横坐标来自 InventoryPanelLayout。 */
    @Unique
    private void freebackpack$paintExtraHotbar(GuiGraphics guiGraphics, ExtraInventory extra) {
        // All extra slots share the vanilla hotbar's row. Each frame sits one pixel up and to the
        // left of its slot position.
        int slotY = this.f_97736_ + InventoryPanelLayout.HOTBAR_Y - 1;
        for (int slot = 0; slot < extra.getLeftHotbarCount(); ++slot) {
            int slotX = this.f_97735_ + InventoryPanelLayout.extraHotbarLeftX(slot) - 1;
            InventoryPanelPainter.drawSlotFrame(guiGraphics, slotX, slotY, InventoryPanelPainter.SLOT_HOTBAR_U, InventoryPanelPainter.SLOT_HOTBAR_V);
        }
        for (int slot = 0; slot < extra.getRightHotbarCount(); ++slot) {
            int slotX = this.f_97735_ + InventoryPanelLayout.extraHotbarRightX(slot) - 1;
            InventoryPanelPainter.drawSlotFrame(guiGraphics, slotX, slotY, InventoryPanelPainter.SLOT_HOTBAR_U, InventoryPanelPainter.SLOT_HOTBAR_V);
        }
    }

    @Unique
    private ExtraInventory freebackpack$extra() {
        // Returns null when the client, its player or the capability is missing; no result is
        // cached.
        LocalPlayer player = this.f_96541_ == null ? null : this.f_96541_.f_91074_;
        return player == null ? null : player.getCapability(ModCapabilities.EXTRA_INVENTORY).orElse(null);
    }
}
