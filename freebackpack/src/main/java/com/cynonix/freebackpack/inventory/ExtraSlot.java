/*
 * Slot over a Forge item handler that can be switched on and off at runtime by a supplier. m_6659_
 * reports the supplier's current answer. m_5857_ and m_8010_ both return false whenever that
 * answer is false.
 */
package com.cynonix.freebackpack.inventory;

import java.util.function.BooleanSupplier;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;

public class ExtraSlot extends SlotItemHandler {
    private final BooleanSupplier activeSupplier;

    public ExtraSlot(IItemHandler handler, int index, int x, int y, BooleanSupplier activeSupplier) {
        super(handler, index, x, y);
        this.activeSupplier = activeSupplier;
    }

    @Override
    public boolean m_6659_() {
        // A null supplier makes the slot permanently active.
        return activeSupplier == null || activeSupplier.getAsBoolean();
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        return m_6659_() && super.m_5857_(stack);
    }

    @Override
    public boolean m_8010_(Player player) { return m_6659_(); }

    public boolean isEmpty() { return m_7993_().m_41619_(); }

    /**
     * Returns false when either stack is empty or when this slot's stack fails m_41753_. Otherwise
     * it needs the same item, equal m_41773_ values and a true result from ItemStack.m_150942_.
     */
    public boolean canMergeWith(ItemStack other) {
        ItemStack self = this.m_7993_();
        if (self.m_41619_() || other.m_41619_() || !self.m_41753_()) return false;
        return self.m_41720_() == other.m_41720_()
                && self.m_41773_() == other.m_41773_()
                && ItemStack.m_150942_(self, other);
    }

}
