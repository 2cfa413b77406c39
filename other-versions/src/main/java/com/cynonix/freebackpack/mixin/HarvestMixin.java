package com.cynonix.freebackpack.mixin;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(InventoryPlayer.class)
public abstract class HarvestMixin {

    /** The backpack stack currently "in the hand", or null if the vanilla slot is in hand. */
    @Unique
    private ItemStack freebackpack$selectedExtra() {
        InventoryPlayer self = (InventoryPlayer) (Object) this;
        if (self.field_70458_d == null) {
            return null;
        }
        BackpackInventory bp = ModCapabilities.get(self.field_70458_d);
        if (bp == null || !bp.hasExtraHotbar()) {
            return null;
        }
        int sel = bp.getSelectedSlot();
        return bp.isExtraSlot(sel) ? bp.getExtraStack(bp.extraIndexOf(sel)) : null;
    }

    /**
     * The selected extra slot is not part of the vanilla 0-8 main hand, so the harvest
     * check would otherwise ignore the tool held there.
     */
    @Inject(method = "canHarvestBlock", at = @At("HEAD"), cancellable = true)
    private void freebackpack$harvestWithExtra(IBlockState state,
                                               CallbackInfoReturnable<Boolean> cir) {
        // Null means the vanilla slot is in hand, so vanilla's harvest check runs unchanged.
        ItemStack extra = freebackpack$selectedExtra();
        if (extra == null) {
            return;
        }
        // When this material check passes, harvesting is allowed whatever is held; otherwise only
        // the extra stack decides and the vanilla selected slot is never consulted.
        if (state.func_185904_a().func_76229_l()) {
            cir.setReturnValue(true);
        } else {
            cir.setReturnValue(!extra.func_190926_b() && extra.func_150998_b(state));
        }
    }
}
