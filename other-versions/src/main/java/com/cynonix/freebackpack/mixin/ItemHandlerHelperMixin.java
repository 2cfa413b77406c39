package com.cynonix.freebackpack.mixin;

import com.cynonix.freebackpack.compat.PlayerHandlerFill;

import net.minecraft.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Before {@link net.minecraftforge.items.ItemHandlerHelper#insertItemStacked} runs, the
 * extra hotbar slots are filled first; the remainder is then inserted through
 * {@link PlayerHandlerFill#insertStacked}.
 */
@Mixin(ItemHandlerHelper.class)
public abstract class ItemHandlerHelperMixin {

    /**
     * insertItemStacked is a Forge method, so its name is used as written and not remapped.
     */
    @Inject(method = "insertItemStacked", at = @At("HEAD"), cancellable = true, remap = false)
    private static void freebackpack$fillExtrasFirst(IItemHandler handler,
                                                     ItemStack stack,
                                                     boolean simulate,
                                                     CallbackInfoReturnable<ItemStack> cir) {
        ItemStack remaining = PlayerHandlerFill.fillExtrasFirst(handler, stack, simulate);
        // On null the original method runs untouched; simulate reaches both calls, so a simulated
        // insert stays simulated in both steps.
        if (remaining == null) {
            return;
        }
        // Insert what is left and return that result instead of the original method's.
        cir.setReturnValue(PlayerHandlerFill.insertStacked(handler, remaining, simulate));
    }
}
