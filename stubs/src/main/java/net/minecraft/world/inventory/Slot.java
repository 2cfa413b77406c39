// Stand-in for the game's Slot: one index of a container at a place in a menu.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int f_40219_;
    public final Container f_40218_;
    public int f_40222_;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.f_40219_ = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public ItemStack m_7993_() {
        return f_40218_.m_8020_(f_40219_);
    }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(f_40219_, stack);
        m_6654_();
    }

    public void m_6654_() {
        f_40218_.m_6596_();
    }

    public ItemStack m_6201_(int amount) {
        return f_40218_.m_7407_(f_40219_, amount);
    }

    public boolean m_6659_() {
        return true;
    }

    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    public boolean m_8010_(Player player) {
        return true;
    }

    public int m_6641_() {
        return f_40218_.m_6893_();
    }

    public int m_5866_(ItemStack stack) {
        return Math.min(m_6641_(), stack.m_41741_());
    }

    public void m_142406_(Player player, ItemStack stack) {
        m_6654_();
    }

    public int getSlotIndex() {
        return f_40219_;
    }

    /** safeInsert: puts up to increment of the stack here, returning what is left. */
    public ItemStack m_150659_(ItemStack stack, int increment) {
        if (!stack.m_41619_() && m_5857_(stack)) {
            ItemStack current = m_7993_();
            int count = Math.min(Math.min(increment, stack.m_41613_()), m_5866_(stack) - current.m_41613_());
            if (current.m_41619_()) {
                m_5852_(stack.m_41620_(count));
            } else if (ItemStack.m_150942_(current, stack)) {
                stack.m_41774_(count);
                current.m_41769_(count);
                m_5852_(current);
            }
        }
        return stack;
    }

    /** tryRemove: takes up to count (and at most max) when the player may pick up. */
    public Optional<ItemStack> m_150641_(int count, int max, Player player) {
        // The game also refuses when its allowModification check fails and max is below the slot's
        // count; this stub has no such check.
        if (!m_8010_(player)) return Optional.empty();
        ItemStack removed = m_6201_(Math.min(count, max));
        if (removed.m_41619_()) return Optional.empty();
        if (m_7993_().m_41619_()) m_5852_(ItemStack.f_41583_);
        return Optional.of(removed);
    }
}
