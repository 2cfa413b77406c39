/*
 * For players, the main-hand getters and setter are sent to the backpack's extra hotbar stack
 * whenever the selected visual slot is an extra slot; otherwise the injections return early and
 * vanilla runs. The backpack is looked up once and cached on the entity. Non-players, and players
 * without the capability, return null from every lookup.
 */
package com.cynonix.freebackpack.mixin;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Routes {@code getHeldItem(MAIN_HAND)}, {@code getHeldItemMainhand()} and
 * {@code setHeldItem(MAIN_HAND, ...)} of players to the selected extra hotbar slot when one
 * is selected.
 */
@Mixin(EntityLivingBase.class)
public abstract class EntityLivingBaseMixin {

    /**
     * Holds the first non-null backpack found; it is only ever assigned, never reset, so the
     * entity keeps that instance.
     */
    @Unique
    private BackpackInventory freebackpack$cached;

    @Unique
    private BackpackInventory freebackpack$backpack() {
        if (freebackpack$cached == null) {
            EntityLivingBase self = (EntityLivingBase) (Object) this;
            // Non-players are never cached, so this check repeats on each call.
            if (!(self instanceof EntityPlayer)) return null;
            BackpackInventory found = ModCapabilities.get((EntityPlayer) self);
            if (found == null) return null;
            freebackpack$cached = found;
        }
        return freebackpack$cached;
    }

    @Unique
    private ItemStack freebackpack$mainhand() {
        BackpackInventory inv = freebackpack$backpack();
        // Null means no override. Any non-null stack, even an empty one, replaces the vanilla
        // result, so a selected empty extra slot reads as an empty hand.
        if (inv == null || !inv.hasExtraHotbar()) return null;
        int visual = inv.getSelectedSlot();
        return inv.isExtraSlot(visual) ? inv.getExtraStack(inv.extraIndexOf(visual)) : null;
    }

    @Inject(method = "getHeldItem", at = @At("HEAD"), cancellable = true)
    private void freebackpack$getHeldItem(EnumHand hand,
                                          CallbackInfoReturnable<ItemStack> cir) {
        // The offhand is left to vanilla.
        if (hand != EnumHand.MAIN_HAND) return;
        ItemStack stack = freebackpack$mainhand();
        if (stack != null) cir.setReturnValue(stack);
    }

    @Inject(method = "getHeldItemMainhand", at = @At("HEAD"), cancellable = true)
    private void freebackpack$getHeldItemMainhand(CallbackInfoReturnable<ItemStack> cir) {
        ItemStack stack = freebackpack$mainhand();
        if (stack != null) cir.setReturnValue(stack);
    }

    @Inject(method = "setHeldItem", at = @At("HEAD"), cancellable = true)
    private void freebackpack$setHeldItem(EnumHand hand, ItemStack stack,
                                          CallbackInfo ci) {
        if (hand != EnumHand.MAIN_HAND) return;
        BackpackInventory inv = freebackpack$backpack();
        if (inv == null || !inv.hasExtraHotbar()) return;
        int visual = inv.getSelectedSlot();
        if (!inv.isExtraSlot(visual)) return;
        // The write goes to the extra container, and cancelling keeps vanilla from also writing
        // the selected vanilla hotbar slot.
        inv.setExtraStack(inv.extraIndexOf(visual), stack);
        ci.cancel();
    }
}
