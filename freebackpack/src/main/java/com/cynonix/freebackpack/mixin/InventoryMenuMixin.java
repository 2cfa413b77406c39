/*
 * When an InventoryMenu constructor finishes, appends extra hotbar slots backed by the player's
 * ExtraInventory handler if the capability is present. Adding them after construction places them
 * after the vanilla slots, which is where CreativeModeInventoryScreenMixin looks via
 * EXTRA_HOTBAR_MENU_START. Each slot carries a check that compares its side-local index with the
 * current left or right count, evaluated on each call rather than at construction.
 */
package com.cynonix.freebackpack.mixin;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.inventory.ExtraSlot;
import com.cynonix.freebackpack.util.ContainerAccess;
import com.cynonix.freebackpack.util.InventoryPanelLayout;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(InventoryMenu.class)
public abstract class InventoryMenuMixin {

    @Inject(method = "<init>", at = @At("RETURN"))
    private void freebackpack$mountExtraHotbar(Inventory playerInv, boolean active, Player player, CallbackInfo ci) {
        ExtraInventory extra = player.getCapability(ModCapabilities.EXTRA_INVENTORY).orElse(null);
        // Without the capability no slots are added, and the creative screen's size check then
        // stops before repositioning.
        if (extra == null) return;
        ContainerAccess access = (ContainerAccess) this;
        final int leftCapacity = 8;
        for (int i = 0; i < leftCapacity; i++) {
            // Copied into a final local so each lambda captures its own index; the loop variable
            // is not effectively final.
            final int index = i;
            access.freebackpack$addSlot(new ExtraSlot(
                    extra.getExtraHotbarHandler(), i, InventoryPanelLayout.extraHotbarLeftX(i), InventoryPanelLayout.HOTBAR_Y,
                    () -> index < extra.getLeftHotbarCount()));
        }
        // The right side takes the remaining MAX_EXTRA_HOTBAR minus 8 slots, so the total added
        // always equals MAX_EXTRA_HOTBAR.
        for (int i = 0; i < ExtraInventory.MAX_EXTRA_HOTBAR - leftCapacity; i++) {
            final int index = i;
            access.freebackpack$addSlot(new ExtraSlot(
                    extra.getExtraHotbarHandler(), leftCapacity + i, InventoryPanelLayout.extraHotbarRightX(i), InventoryPanelLayout.HOTBAR_Y,
                    () -> index < extra.getRightHotbarCount()));
        }
    }
}
