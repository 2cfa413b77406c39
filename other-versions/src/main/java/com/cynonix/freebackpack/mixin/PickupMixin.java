/*
 * Routes item pickups into the backpack's extra hotbar slots around vanilla's
 * addItemStackToInventory, in two passes on one stack. At the head, the extras are filled only
 * when the vanilla hotbar has no room, and what they absorb is removed from the stack in place, so
 * vanilla places only the rest. At the return, whatever vanilla could not place is offered to the
 * extras again.
 */
package com.cynonix.freebackpack.mixin;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.network.HotbarSyncQueue;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Auto-pickup uses the vanilla hotbar while it has an empty slot or a stack with room;
 * otherwise the extra hotbar slots are filled first, merging into existing stacks before
 * taking empty slots.
 */
@Mixin(InventoryPlayer.class)
public abstract class PickupMixin {

    /**
     * When the vanilla hotbar has no room, fill the extra slots before vanilla places the
     * stack; a fully absorbed stack ends the pickup.
     */
    @Inject(method = "addItemStackToInventory", at = @At("HEAD"), cancellable = true)
    private void freebackpack$pickupBeforeBackpack(final ItemStack stack,
                                                   final CallbackInfoReturnable<Boolean> cir) {
        InventoryPlayer self = (InventoryPlayer) (Object) this;
        // An empty stack or an inventory with no player has nothing to route, so vanilla handles
        // it unchanged.
        if (stack.func_190926_b() || self.field_70458_d == null) {
            return;
        }
        BackpackInventory backpack = ModCapabilities.get(self.field_70458_d);
        if (backpack == null || !backpack.hasExtraHotbar()) {
            return;
        }
        // The vanilla hotbar keeps priority: while any of its nine slots is empty or can merge
        // this stack, the extras are not touched here.
        if (freebackpack$vanillaHotbarHasRoom(stack)) {
            return;
        }
        if (freebackpack$fillExtras(backpack, stack)) {
            self.func_70296_d();
            freebackpack$syncToClient(self);
            // A partly absorbed stack goes on to vanilla with its reduced count; only a fully
            // absorbed stack returns true and cancels vanilla.
            if (stack.func_190926_b()) {
                cir.setReturnValue(true);
            }
        }
    }

    @Unique
    private boolean freebackpack$vanillaHotbarHasRoom(final ItemStack stack) {
        InventoryPlayer self = (InventoryPlayer) (Object) this;
        for (int i = 0; i < 9; i++) {
            ItemStack slot = self.field_70462_a.get(i);
            if (slot.func_190926_b()) {
                return true;
            }
            // Room means the same item and tag data with a count below the smaller of the two max
            // sizes, so 63 of 64 counts and 64 of 64 does not.
            if (ItemStack.func_179545_c(slot, stack)
                    && ItemStack.func_77970_a(slot, stack)
                    && slot.func_190916_E() < Math.min(slot.func_77976_d(), stack.func_77976_d())) {
                return true;
            }
        }
        return false;
    }

    /**
     * After vanilla has placed what it could, let the extra slots catch the rest,
     * merging first and then using empty extra slots.
     */
    @Inject(method = "addItemStackToInventory", at = @At("RETURN"), cancellable = true)
    private void freebackpack$fillExtrasOnPickup(final ItemStack stack,
                                                 final CallbackInfoReturnable<Boolean> cir) {
        InventoryPlayer self = (InventoryPlayer) (Object) this;
        // By now vanilla has shrunk the stack by what it placed, so a non-empty stack here is what
        // it could not fit.
        if (stack.func_190926_b() || self.field_70458_d == null) {
            return;
        }
        BackpackInventory backpack = ModCapabilities.get(self.field_70458_d);
        if (backpack == null || !backpack.hasExtraHotbar()) {
            return;
        }
        if (freebackpack$fillExtras(backpack, stack)) {
            self.func_70296_d();
            freebackpack$syncToClient(self);
            // Reports success when the extras took anything, even if part of the stack is left
            // over.
            cir.setReturnValue(true);
        }
    }

    /** On the server, queue a hotbar sync so the client sees the changed extra stacks. */
    @Unique
    private void freebackpack$syncToClient(final InventoryPlayer self) {
        if (self.field_70458_d instanceof EntityPlayerMP) {
            HotbarSyncQueue.mark((EntityPlayerMP) self.field_70458_d);
        }
    }

    @Unique
    private boolean freebackpack$fillExtras(final BackpackInventory backpack,
                                            final ItemStack stack) {
        // Visual positions run from 0 up to the hotbar size; only those reported as extra map to
        // an extra index.
        int total = backpack.getHotbarSize();
        boolean moved = false;

        for (int visual = 0; visual < total && !stack.func_190926_b(); visual++) {
            if (!backpack.isExtraSlot(visual)) {
                continue;
            }
            ItemStack target = backpack.getExtraStack(backpack.extraIndexOf(visual));
            if (target.func_190926_b()
                    || !ItemStack.func_179545_c(target, stack)
                    || !ItemStack.func_77970_a(target, stack)) {
                continue;
            }
            int limit = Math.min(target.func_77976_d(), stack.func_77976_d());
            // For example, with target 60 and stack 10, both max 64: limit is 64 and move is
            // min(4, 10) = 4, leaving a target of 64 and a stack of 6.
            int move = Math.min(limit - target.func_190916_E(), stack.func_190916_E());
            if (move <= 0) {
                continue;
            }
            target.func_190917_f(move);
            stack.func_190918_g(move);
            moved = true;
        }

        // The second pass places the whole remainder in the first empty extra slot; setting the
        // count to zero ends the loop there.
        for (int visual = 0; visual < total && !stack.func_190926_b(); visual++) {
            if (!backpack.isExtraSlot(visual)) {
                continue;
            }
            int extraIndex = backpack.extraIndexOf(visual);
            if (backpack.getExtraStack(extraIndex).func_190926_b()) {
                // A copy is stored because the caller's stack object is emptied next, which would
                // also empty the slot.
                backpack.setExtraStack(extraIndex, stack.func_77946_l());
                stack.func_190920_e(0);
                moved = true;
            }
        }
        // True if either pass moved items, which triggers the dirty mark and sync in both callers.
        return moved;
    }
}
