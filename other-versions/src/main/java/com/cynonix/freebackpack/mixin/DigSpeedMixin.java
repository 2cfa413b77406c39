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

/**
 * Uses the stack in the selected extra hotbar slot for the dig speed when an extra slot is
 * selected; otherwise vanilla's logic runs.
 */
@Mixin(InventoryPlayer.class)
public abstract class DigSpeedMixin {

    @Unique
    private ItemStack freebackpack$selectedExtra() {
        // Null means no extra slot is selected, and vanilla runs.
        InventoryPlayer self = (InventoryPlayer) (Object) this;
        if (self.field_70458_d == null) return null;
        BackpackInventory inv = ModCapabilities.get(self.field_70458_d);
        if (inv == null || !inv.hasExtraHotbar()) return null;
        int visual = inv.getSelectedSlot();
        // The selected slot is a visual hotbar position and must be mapped to an extra index.
        return inv.isExtraSlot(visual) ? inv.getExtraStack(inv.extraIndexOf(visual)) : null;
    }

    @Inject(method = "getDestroySpeed", at = @At("HEAD"), cancellable = true)
    private void freebackpack$destroySpeedOfExtra(
            IBlockState state,
            CallbackInfoReturnable<Float> cir) {
        ItemStack extra = freebackpack$selectedExtra();
        // Setting a return value skips vanilla entirely, so null must fall through.
        if (extra == null) return;
        // An empty extra slot digs at hand speed.
        cir.setReturnValue(extra.func_190926_b() ? 1.0F : extra.func_150997_a(state));
    }
}
