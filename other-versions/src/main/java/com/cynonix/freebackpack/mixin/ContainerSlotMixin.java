package com.cynonix.freebackpack.mixin;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.inventory.ExtraHotbarSlot;
import com.cynonix.freebackpack.util.ContainerAccess;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ContainerPlayer;
import net.minecraft.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Container.class)
public abstract class ContainerSlotMixin {

    @Shadow public List<Slot> field_75151_b;

    /**
     * After a player-inventory slot with inventory index 8 (the last hotbar slot) is added,
     * append the extra hotbar slots right after it, placed to its right. The player's own
     * container adds the offhand slot (index 40) after the hotbar, so there they follow the
     * offhand, which keeps the slot number vanilla's shift-click code uses for it.
     *
     * <p>Runs at most once per container: nothing is added if the container already holds
     * extra hotbar slots.
     */
    @Inject(method = "addSlotToContainer", at = @At("TAIL"))
    private void freebackpack$mountExtraHotbarSlots(Slot slot, CallbackInfoReturnable<Slot> cir) {
        if (!(slot.field_75224_c instanceof InventoryPlayer)) return;
        // Only one player-inventory slot triggers this, so each container gets at most one attach
        // point.
        int attachIndex = (Object) this instanceof ContainerPlayer ? 40 : 8;
        if (slot.getSlotIndex() != attachIndex) return;
        // In the player's container hotbar slot 8 is the one added just before the offhand.
        Slot hotbarEnd = attachIndex == 8 ? slot : field_75151_b.get(field_75151_b.size() - 2);

        EntityPlayer owner = ((InventoryPlayer) slot.field_75224_c).field_70458_d;
        if (owner == null) return;
        BackpackInventory inv = ModCapabilities.get(owner);
        if (inv == null) return;

        int extra = inv.getExtraSize();
        if (extra <= 0) return;
        // Without this, a second slot with index 8 would append a second set of extras.
        if (freebackpack$hasExtraSlots()) return;

        // Slots are added through the accessor interface.
        ContainerAccess self = (ContainerAccess) (Object) this;
        for (int i = 0; i < extra; i++) {
            // If slot 8 sits at x=152, the extras land at 170, 188 and so on, all at the same y.
            int x = hotbarEnd.field_75223_e + (i + 1) * 18;
            self.freebackpack$addSlot(new ExtraHotbarSlot(inv.getExtraContainer(), i, x, hotbarEnd.field_75221_f, owner));
        }
    }

    /**
     * When a merge range ends exactly at the first extra hotbar slot, extend it over all
     * extra slots so shift-click treats them as part of the hotbar.
     */
    @ModifyVariable(method = "mergeItemStack", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private int freebackpack$extendMergeRangeToExtras(int endIndex) {
        // The extras are appended one after another, so the lowest slot number plus the count
        // spans all of them.
        int firstExtra = Integer.MAX_VALUE;
        int extraCount = 0;
        for (Slot s : field_75151_b) {
            if (s instanceof ExtraHotbarSlot) {
                extraCount++;
                if (s.field_75222_d < firstExtra) firstExtra = s.field_75222_d;
            }
        }
        // With extras at 45..47, an end of 45 becomes 48. Ranges ending anywhere else are
        // untouched.
        if (extraCount > 0 && endIndex == firstExtra) {
            return firstExtra + extraCount;
        }
        return endIndex;
    }

    @Unique
    private boolean freebackpack$hasExtraSlots() {
        for (Slot s : field_75151_b) if (s instanceof ExtraHotbarSlot) return true;
        return false;
    }
}
