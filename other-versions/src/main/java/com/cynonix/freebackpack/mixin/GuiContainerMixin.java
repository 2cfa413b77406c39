package com.cynonix.freebackpack.mixin;

import com.cynonix.freebackpack.client.GuiBackpack;
import com.cynonix.freebackpack.client.InventoryPanelPainter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Container;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Paints the frames of the extra hotbar slots on container GUIs, right after the background
 * layer. {@code GuiBackpack} and the player's own inventory container are left alone.
 */
@Mixin(GuiContainer.class)
public abstract class GuiContainerMixin {

    @Shadow protected int field_147003_i;
    @Shadow protected int field_147009_r;
    @Shadow public Container field_147002_h;

    /**
     * Injecting after the background layer lets the frames sit on top of the GUI texture.
     */
    @Inject(method = "drawScreen",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/client/gui/inventory/GuiContainer;drawGuiContainerBackgroundLayer(FII)V",
                     shift = At.Shift.AFTER))
    private void freebackpack$drawExtendedPanel(int mouseX, int mouseY, float partialTicks, CallbackInfo ci) {
        // These GUIs draw their extra slot frames elsewhere; painting here too would double them.
        if (freebackpack$handledElsewhere()) return;
        InventoryPanelPainter.drawExtraSlotFrames(field_147002_h, field_147003_i, field_147009_r);
    }

    /**
     * True for {@code GuiBackpack} and for the player's own inventory container, which are
     * not painted here.
     */
    @Unique
    private boolean freebackpack$handledElsewhere() {
        if ((Object) this instanceof GuiBackpack) return true;
        Minecraft mc = Minecraft.func_71410_x();
        // The player's own inventory container is identified by reference; with no client player,
        // nothing is excluded.
        return mc.field_71439_g != null && field_147002_h == mc.field_71439_g.field_71069_bz;
    }
}
