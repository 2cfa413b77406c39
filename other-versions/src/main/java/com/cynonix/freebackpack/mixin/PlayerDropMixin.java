package com.cynonix.freebackpack.mixin;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * {@code dropItem()} drops {@code inventory.getCurrentItem()} and takes it via
 * {@code decrStackSize}, both on the real vanilla selected slot, so with an extra
 * hotbar slot selected the vanilla hotbar content would be dropped instead.
 * Redirected to the selected extra stack so "drop held item" throws what is held.
 */
@Mixin(EntityPlayer.class)
public abstract class PlayerDropMixin {

    @Unique
    private static BackpackInventory freebackpack$selected(InventoryPlayer inv) {
        if (inv == null || inv.field_70458_d == null) {
            return null;
        }
        BackpackInventory bp = ModCapabilities.get(inv.field_70458_d);
        // With no capability, sel falls back to 0 and null is returned, so vanilla drop behaviour
        // is kept.
        int sel = bp == null ? 0 : bp.getSelectedSlot();
        return bp != null && bp.isExtraSlot(sel) ? bp : null;
    }

    /**
     * Both redirects resolve the selection again on each call; they must agree, or the stack shown
     * as dropped and the stack taken would differ.
     */
    @Redirect(method = "dropItem(Z)Lnet/minecraft/entity/item/EntityItem;",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/player/InventoryPlayer;"
                    + "getCurrentItem()Lnet/minecraft/item/ItemStack;"))
    private ItemStack freebackpack$dropHeldStack(InventoryPlayer inv) {
        BackpackInventory bp = freebackpack$selected(inv);
        // Must resolve to the same stack as freebackpack$dropTakeStack below.
        return bp != null
                ? bp.getExtraStack(bp.extraIndexOf(bp.getSelectedSlot()))
                : inv.func_70448_g();
    }

    @Redirect(method = "dropItem(Z)Lnet/minecraft/entity/item/EntityItem;",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/player/InventoryPlayer;"
                    + "decrStackSize(II)Lnet/minecraft/item/ItemStack;"))
    private ItemStack freebackpack$dropTakeStack(InventoryPlayer inv, int index,
                                                 int amount) {
        BackpackInventory bp = freebackpack$selected(inv);
        // Splits the extra stack in place; index refers to the vanilla selected slot and is
        // ignored on this path.
        return bp != null
                ? bp.getExtraStack(bp.extraIndexOf(bp.getSelectedSlot()))
                        .func_77979_a(amount)
                : inv.func_70298_a(index, amount);
    }
}
