/*
 * Adds the extra hotbar and paged extra inventory to the creative screen. When m_258017_ holds,
 * background rendering frames the extra hotbar, masks unused main slots and draws the page bar at
 * fixed offsets from the panel origin. Selecting an INVENTORY tab moves the extra hotbar menu
 * slots to creative coordinates. Scrolling steps a page. A left click on the bar sets
 * freebackpack$draggingPage and requests a page, and later drags keep requesting pages from mouse
 * Y. Any release clears the flag.
 */
package com.cynonix.freebackpack.mixin;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.client.InventoryPageBar;
import com.cynonix.freebackpack.client.InventoryPager;
import com.cynonix.freebackpack.client.InventoryPanelPainter;
import com.cynonix.freebackpack.util.InventoryPanelLayout;
import com.cynonix.freebackpack.util.SlotPosition;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CreativeModeInventoryScreen.class)
public abstract class CreativeModeInventoryScreenMixin extends EffectRenderingInventoryScreen<CreativeModeInventoryScreen.ItemPickerMenu> {

    /**
     * Set only by a left click on the page bar and cleared by any mouse release. While it is set,
     * drags are consumed as page selection.
     */
    @Unique
    private boolean freebackpack$draggingPage;

    public CreativeModeInventoryScreenMixin(CreativeModeInventoryScreen.ItemPickerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Shadow public abstract boolean m_258017_();

    @Inject(method = "renderBg", at = @At("TAIL"))
    private void freebackpack$renderExtras(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY, CallbackInfo ci) {
        // Nothing extra is painted unless m_258017_ holds and the player has the capability.
        if (!m_258017_()) return;
        ExtraInventory extra = freebackpack$extra();
        if (extra == null) return;
        freebackpack$paintExtraHotbar(guiGraphics, extra);
        // Passes the panel origin plus the creative main-grid offsets, so masking lines up with
        // creative slot positions rather than survival ones.
        InventoryPageBar.maskUnusedSlots(guiGraphics, extra, this.f_97735_, this.f_97736_, InventoryPanelLayout.CREATIVE_MAIN_X, InventoryPanelLayout.CREATIVE_MAIN_Y);
        InventoryPageBar.render(guiGraphics, this.f_96547_, freebackpack$barX(), freebackpack$barY(), extra);
    }

    @Inject(method = "selectTab", at = @At("RETURN"))
    private void freebackpack$repositionExtraHotbar(CreativeModeTab tab, CallbackInfo ci) {
        // Other tab types keep their slot layout; only the INVENTORY tab gets extra hotbar
        // positions.
        if (tab.m_257962_() != CreativeModeTab.Type.INVENTORY) {
            return;
        }

        LocalPlayer player = this.f_96541_ == null ? null : this.f_96541_.f_91074_;
        if (player == null) {
            return;
        }

        InventoryMenu playerMenu = player.f_36095_;
        // Indices 0–7 go on the left and the rest on the right, matching the split in
        // InventoryMenuMixin. If MAX_EXTRA_HOTBAR exceeds 8, i = 8 becomes right-side index 0.
        final int leftCapacity = 8;
        // The extra hotbar slots come right after the 46 vanilla inventory menu slots
        for (int i = 0; i < ExtraInventory.MAX_EXTRA_HOTBAR; i++) {
            int menuIndex = InventoryPanelLayout.EXTRA_HOTBAR_MENU_START + i;
            // Stops when either menu is too short, for example when the capability was absent at
            // InventoryMenu construction and no extra slots were appended.
            if (menuIndex >= this.f_97732_.f_38839_.size()
                    || menuIndex >= playerMenu.f_38839_.size()) {
                return;
            }

            Slot slot = this.f_97732_.f_38839_.get(menuIndex);
            // Only slots implementing SlotPosition can be moved; any others keep their place.
            if (slot instanceof SlotPosition position) {
                int x = i < leftCapacity
                        ? InventoryPanelLayout.creativeExtraHotbarLeftX(i)
                        : InventoryPanelLayout.creativeExtraHotbarRightX(i - leftCapacity);
                position.freebackpack$setPos(x, InventoryPanelLayout.CREATIVE_HOTBAR_Y);
            }
        }
    }

    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true)
    private void freebackpack$onScroll(double mouseX, double mouseY, double scrollDelta, CallbackInfoReturnable<Boolean> cir) {
        // A positive delta (scroll up) steps back one page and a negative one steps forward. A
        // zero delta or a hidden bar passes the event on.
        if (!m_258017_() || scrollDelta == 0) return;
        ExtraInventory extra = freebackpack$extra();
        if (extra == null || !InventoryPageBar.visible(extra)) return;
        InventoryPager.step(extra, scrollDelta > 0 ? -1 : 1);
        cir.setReturnValue(true);
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void freebackpack$onClick(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        // Only button 0 over the visible bar starts a page drag, and the click is consumed so the
        // screen's own click handling is skipped.
        if (button != 0 || !m_258017_()) return;
        ExtraInventory extra = freebackpack$extra();
        if (extra == null || !InventoryPageBar.visible(extra)) return;
        if (!InventoryPageBar.isHovered(freebackpack$barX(), freebackpack$barY(), mouseX, mouseY)) return;
        freebackpack$draggingPage = true;
        InventoryPager.request(extra, InventoryPageBar.pageForMouse(freebackpack$barY(), mouseY, extra.getPageCount()));
        cir.setReturnValue(true);
    }

    @Inject(method = "mouseDragged", at = @At("HEAD"), cancellable = true)
    private void freebackpack$onDrag(double mouseX, double mouseY, int button, double dx, double dy, CallbackInfoReturnable<Boolean> cir) {
        // Unless a drag began on the bar, the screen's own drag handling runs.
        if (!freebackpack$draggingPage) return;
        ExtraInventory extra = freebackpack$extra();
        if (extra == null) return;
        InventoryPager.request(extra, InventoryPageBar.pageForMouse(freebackpack$barY(), mouseY, extra.getPageCount()));
        cir.setReturnValue(true);
    }

    /**
     * Not cancellable: the flag clears for any button, and the screen's own release handling still
     * runs.
     */
    @Inject(method = "mouseReleased", at = @At("HEAD"))
    private void freebackpack$onRelease(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        freebackpack$draggingPage = false;
    }

    @Unique
    private void freebackpack$paintExtraHotbar(GuiGraphics guiGraphics, ExtraInventory extra) {
        // Frames sit one pixel above and left of each slot position, so the drawn border surrounds
        // the item area.
        int y = this.f_97736_ + InventoryPanelLayout.CREATIVE_HOTBAR_Y - 1;
        // Frames are drawn only for the current left and right counts, while positions are set for
        // every extra hotbar slot.
        for (int i = 0; i < extra.getLeftHotbarCount(); i++) {
            InventoryPanelPainter.drawSlotFrame(guiGraphics, this.f_97735_ + InventoryPanelLayout.creativeExtraHotbarLeftX(i) - 1, y, InventoryPanelPainter.SLOT_HOTBAR_U, InventoryPanelPainter.SLOT_HOTBAR_V);
        }
        for (int i = 0; i < extra.getRightHotbarCount(); i++) {
            InventoryPanelPainter.drawSlotFrame(guiGraphics, this.f_97735_ + InventoryPanelLayout.creativeExtraHotbarRightX(i) - 1, y, InventoryPanelPainter.SLOT_HOTBAR_U, InventoryPanelPainter.SLOT_HOTBAR_V);
        }
    }

    @Unique
    private int freebackpack$barX() {
        // Shared by rendering and click hit testing, so the drawn bar and its clickable area stay
        // aligned.
        return this.f_97735_ + 178;
    }

    @Unique
    private int freebackpack$barY() {
        // Also used by click and drag to map mouse Y to a page.
        return this.f_97736_ + 54;
    }

    @Unique
    private ExtraInventory freebackpack$extra() {
        // Checks both f_96541_ and its player for null; an absent capability also yields null.
        LocalPlayer player = this.f_96541_ == null ? null : this.f_96541_.f_91074_;
        if (player == null) return null;
        return player.getCapability(ModCapabilities.EXTRA_INVENTORY).orElse(null);
    }
}
