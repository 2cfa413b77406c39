/*
 * Extends the survival inventory screen with a centred hotbar strip sized to the extra inventory's
 * total hotbar count, plus a page bar. After vanilla draws the background, it paints the strip,
 * moves each hotbar slot onto it, masks unused slots and draws the page bar. A left click on the
 * bar starts dragging and requests the page under the cursor, and any mouse release ends dragging.
 * Everything is skipped when there is no player or no ExtraInventory capability.
 */
package com.cynonix.freebackpack.mixin;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.client.InventoryPageBar;
import com.cynonix.freebackpack.client.InventoryPager;
import com.cynonix.freebackpack.client.InventoryPanelPainter;
import com.cynonix.freebackpack.util.SlotPosition;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(InventoryScreen.class)
public abstract class InventoryScreenMixin extends AbstractContainerScreen<InventoryMenu> {

    /**
     * Horizontal step between slots on the strip, matching the 18-pixel vanilla slot size.
     */
    @Unique
    private static final int HOTBAR_PITCH = 18;
    @Unique
    private static final int HOTBAR_BAR_HEIGHT = 22;
    @Unique
    private static final int PANEL_COLOR = -3750202;

    public InventoryScreenMixin(InventoryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Inject(method = "renderBg", at = @At("TAIL"))
    private void freebackpack$renderExtras(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY, CallbackInfo ci) {
        ExtraInventory extra = freebackpack$extra();
        if (extra == null) return;
        freebackpack$paintExtraHotbar(guiGraphics, extra);
        InventoryPageBar.maskUnusedSlots(guiGraphics, extra,
                this.f_97735_, this.f_97736_, 8, 84);
        InventoryPageBar.render(guiGraphics, this.f_96547_,
                InventoryPageBar.survivalX(this.f_97735_), InventoryPageBar.survivalY(this.f_97736_), extra);
    }

    @Inject(method = "mouseClicked(DDI)Z", at = @At("HEAD"), cancellable = true)
    private void freebackpack$onClick(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        // Only the left button is handled; other buttons, a hidden bar, and clicks off the bar
        // fall through to vanilla.
        if (button != 0) return;
        ExtraInventory extra = freebackpack$extra();
        if (extra == null) return;
        if (!InventoryPageBar.visible(extra)) return;
        int barX = InventoryPageBar.survivalX(this.f_97735_);
        int barY = InventoryPageBar.survivalY(this.f_97736_);
        if (!InventoryPageBar.isHovered(barX, barY, mouseX, mouseY)) return;
        InventoryPager.setDragging(true);
        InventoryPager.request(extra, InventoryPageBar.pageForMouse(barY, mouseY, extra.getPageCount()));
        // Returning true consumes the click, so vanilla slot handling never sees it.
        cir.setReturnValue(true);
    }

    /**
     * Runs at TAIL, after vanilla release handling, and clears dragging for every button and
     * position.
     */
    @Inject(method = "mouseReleased(DDI)Z", at = @At("TAIL"))
    private void freebackpack$onRelease(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        InventoryPager.setDragging(false);
    }

    @Unique
    private void freebackpack$paintExtraHotbar(GuiGraphics guiGraphics, ExtraInventory extra) {
        int total = extra.getTotalHotbarCount();
        if (total <= 0) return;

        // Paints over the vanilla hotbar row before the new strip is drawn.
        InventoryPanelPainter.fillBody(guiGraphics,
                this.f_97735_ + 8 - 1, this.f_97736_ + 142 - 1,
                this.f_97735_ + 8 + 162 + 1, this.f_97736_ + 142 + 18 - 1);

        int barWidth = total * HOTBAR_PITCH;
        // The strip is centred on the whole screen width, not the panel. Example: width 480 and 12
        // slots give barWidth 216 and barX 131.
        int barX = (this.f_96543_ - barWidth) / 2 - 1;
        int barY = this.f_97736_ + 142;

        for (int k = 0; k < total; k++) {
            InventoryPanelPainter.drawVanillaSlot(guiGraphics, barX + 1 + k * HOTBAR_PITCH, barY - 1);
        }

        // 把快捷栏槽位（原版 36~44，额外槽从 46 起）移到居中的快捷栏条上
        for (int visual = 0; visual < total; visual++) {
            // Visual slots 0..8 are menu slots 36..44, and visual 9 onward starts at menu slot 46,
            // skipping 45. Example: visual 11 maps to menu slot 48.
            int menuIndex = visual < 9 ? 36 + visual : 46 + (visual - 9);
            // Slots missing from the menu, or not implementing SlotPosition, stay where they are.
            // Positions are relative to the panel's left edge, which is why leftPos is subtracted,
            // and they are reapplied on every background render.
            if (menuIndex < this.f_97732_.f_38839_.size()
                    && this.f_97732_.f_38839_.get(menuIndex) instanceof SlotPosition position) {
                position.freebackpack$setPos(barX - this.f_97735_ + 2 + visual * HOTBAR_PITCH, 142);
            }
        }

    }

    @Unique
    private static final ResourceLocation WIDGETS =
            new ResourceLocation("textures/gui/widgets.png");

    @Unique
    private ExtraInventory freebackpack$extra() {
        // Returns null when the screen has no client or no player, and callers treat that as doing
        // nothing.
        var player = this.f_96541_ == null ? null : this.f_96541_.f_91074_;
        return player == null ? null
                : player.getCapability(ModCapabilities.EXTRA_INVENTORY).orElse(null);
    }
}
