/*
 * Implements ContainerAccess on every AbstractContainerMenu by forwarding to two shadowed
 * protected menu methods. Code outside the menu class, such as InventoryMenuMixin, can then add
 * slots and move stacks through a cast.
 */
package com.cynonix.freebackpack.mixin;

import com.cynonix.freebackpack.util.ContainerAccess;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(AbstractContainerMenu.class)
public abstract class ContainerMixin implements ContainerAccess {

    @Shadow protected abstract Slot m_38897_(Slot slot);
    @Shadow protected abstract boolean m_38903_(ItemStack stack, int start, int end, boolean reverse);

    @Override
    public Slot freebackpack$addSlot(Slot slot) {
        // Whatever m_38897_ returns is passed back unchanged.
        return m_38897_(slot);
    }

    @Override
    public boolean freebackpack$moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        return m_38903_(stack, start, end, reverse);
    }
}
