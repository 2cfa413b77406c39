/*
 * Generates getters for four protected AbstractContainerScreen fields, so mixins can read panel
 * geometry by casting a screen.
 */
package com.cynonix.freebackpack.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface ContainerScreenAccess {

    @Accessor("leftPos")
    int freebackpack$leftPos();

    @Accessor("topPos")
    int freebackpack$topPos();

    @Accessor("imageWidth")
    int freebackpack$imageWidth();

    @Accessor("imageHeight")
    int freebackpack$imageHeight();
}
