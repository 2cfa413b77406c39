/*
 * Makes the player's equipment-slot lookup read the selected extra hotbar stack in place of the
 * current vanilla item whenever an extra slot is selected, so equipment queries agree with the
 * held-item overrides. Otherwise the replaced call runs unchanged.
 */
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
 * In {@code EntityPlayer.getItemStackFromSlot(EntityEquipmentSlot)}, replaces the
 * {@code inventory.getCurrentItem()} call with the selected extra hotbar stack when an extra
 * slot is selected, matching {@link EntityLivingBaseMixin}.
 */
@Mixin(EntityPlayer.class)
public abstract class EquipmentSlotMixin {

    @Unique
    private ItemStack freebackpack$selectedExtra(EntityPlayer player) {
        // Unlike the held-item mixin, this looks the backpack up on every call, with no cache.
        BackpackInventory inv = ModCapabilities.get(player);
        if (inv == null || !inv.hasExtraHotbar()) return null;
        int visual = inv.getSelectedSlot();
        return inv.isExtraSlot(visual) ? inv.getExtraStack(inv.extraIndexOf(visual)) : null;
    }

    @Redirect(method = "getItemStackFromSlot(Lnet/minecraft/inventory/EntityEquipmentSlot;)Lnet/minecraft/item/ItemStack;",
              at = @At(value = "INVOKE",
                       target = "Lnet/minecraft/entity/player/InventoryPlayer;getCurrentItem()Lnet/minecraft/item/ItemStack;"))
    private ItemStack freebackpack$mainhandStack(InventoryPlayer inventory) {
        // The inventory's owner selects the backpack. When no extra slot is selected, the stack
        // comes from the same call the redirect replaced.
        ItemStack extra = freebackpack$selectedExtra(inventory.field_70458_d);
        return extra != null ? extra : inventory.func_70448_g();
    }
}
