/*
 * Redirects main-hand writes into the selected extra hotbar slot. When the selected hotbar slot
 * maps to an extra index, the stack is stored there and the vanilla setItemSlot is cancelled.
 */
package com.cynonix.freebackpack.mixin;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** 接住玩家主手写入，选中额外快捷栏槽时把它转给该槽。 */
@Mixin(Player.class)
public abstract class PlayerMixin {

    @Unique private ExtraInventory freebackpack$cached;

    @Unique
    private ExtraInventory freebackpack$extra(Player player) {
        // A missing capability is not cached, so later calls retry; the first non-null result is
        // kept for every later call.
        if (freebackpack$cached == null) {
            ExtraInventory found = player.getCapability(ModCapabilities.EXTRA_INVENTORY).orElse(null);
            if (found == null) {
                return null;
            }
            freebackpack$cached = found;
        }
        return freebackpack$cached;
    }

    @Inject(method = "setItemSlot", at = @At("HEAD"), cancellable = true)
    private void freebackpack$setItemSlot(EquipmentSlot slot, ItemStack stack, CallbackInfo callback) {
        // Other equipment slots always go to vanilla.
        if (slot != EquipmentSlot.MAINHAND) {
            return;
        }
        Player player = (Player) (Object) this;
        ExtraInventory extra = freebackpack$extra(player);
        if (extra == null) {
            return;
        }
        int extraSlot = extra.extraIndexForVisual(extra.getSelectedHotbarSlot());
        // With -1 the vanilla write proceeds unchanged.
        if (extraSlot >= 0) {
            extra.setExtraHotbarItem(extraSlot, stack);
            callback.cancel();
        }
    }
}
