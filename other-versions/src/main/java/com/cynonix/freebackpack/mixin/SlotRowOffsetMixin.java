/*
 * Pages the player's main inventory by redirecting slot reads, writes and removals for indices 9
 * to 35 to the index plus the row offset times nine. Every other slot falls through to the vanilla
 * behaviour, and any shifted index beyond the main list is treated as an empty slot that refuses
 * items.
 */
package com.cynonix.freebackpack.mixin;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Shifts the player's main inventory slots (indices 9 to 35) by the current row
 * offset so the inventory GUI pages through further rows. Shifted indices past the
 * main inventory (where armor and offhand follow) read as empty and accept nothing.
 */
@Mixin(Slot.class)
public abstract class SlotRowOffsetMixin {

    /**
     * The inventory this slot reads from, shared with the vanilla Slot.
     */
    @Shadow public IInventory field_75224_c;

    @Unique
    private int freebackpack$offsetIndex() {
        // A result of -1 tells every hook to leave the vanilla behaviour alone.
        if (!(field_75224_c instanceof InventoryPlayer)) {
            return -1;
        }
        int index = ((Slot) (Object) this).getSlotIndex();
        // Hotbar indices 0 to 8 and anything past the main rows never shift.
        if (index < 9 || index >= 36) {
            return -1;
        }
        EntityPlayer player = ((InventoryPlayer) field_75224_c).field_70458_d;
        ExtraInventory extra = ModCapabilities.getExtra(player);
        if (extra == null) {
            return -1;
        }
        // With an offset of 2, index 9 maps to 27 and index 35 maps to 53; an offset of 0 leaves
        // the index unchanged but still goes through these hooks.
        return index + extra.getRowOffset() * 9;
    }

    @Unique
    private int freebackpack$limit() {
        // Only called after the offset index confirmed the inventory is an InventoryPlayer, so the
        // cast holds.
        return ((InventoryPlayer) field_75224_c).field_70462_a.size();
    }

    @Inject(method = "getStack", at = @At("HEAD"), cancellable = true)
    private void freebackpack$getRowStack(CallbackInfoReturnable<ItemStack> cir) {
        int index = freebackpack$offsetIndex();
        if (index < 0) {
            return;
        }
        // An index at or past the main list size reads as the empty stack.
        cir.setReturnValue(index < freebackpack$limit()
                ? field_75224_c.func_70301_a(index) : ItemStack.field_190927_a);
    }

    @Inject(method = "putStack", at = @At("HEAD"), cancellable = true)
    private void freebackpack$putRowStack(ItemStack stack, CallbackInfo ci) {
        int index = freebackpack$offsetIndex();
        if (index < 0) {
            return;
        }
        // An out-of-range stack is dropped without being stored, and vanilla is cancelled in every
        // case so it never writes to the unshifted index.
        if (index < freebackpack$limit()) {
            field_75224_c.func_70299_a(index, stack);
            ((Slot) (Object) this).func_75218_e();
        }
        ci.cancel();
    }

    @Inject(method = "decrStackSize", at = @At("HEAD"), cancellable = true)
    private void freebackpack$decrRowStack(int amount,
                                           CallbackInfoReturnable<ItemStack> cir) {
        int index = freebackpack$offsetIndex();
        if (index < 0) {
            return;
        }
        cir.setReturnValue(index < freebackpack$limit()
                ? field_75224_c.func_70298_a(index, amount) : ItemStack.field_190927_a);
    }

    @Inject(method = "isItemValid", at = @At("HEAD"), cancellable = true)
    private void freebackpack$isRowItemValid(ItemStack stack,
                                             CallbackInfoReturnable<Boolean> cir) {
        int index = freebackpack$offsetIndex();
        // Only out-of-range indices are rejected; in-range slots keep the vanilla validity check.
        if (index >= 0 && index >= freebackpack$limit()) {
            cir.setReturnValue(false);
        }
    }
}
