// Stand-in for the game's SimpleContainer: a fixed list of stacks.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) {
        items = NonNullList.m_122780_(size, ItemStack.f_41583_);
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public boolean m_7983_() {
        return items.stream().allMatch(ItemStack::m_41619_);
    }

    @Override
    public ItemStack m_8020_(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int index, int amount) {
        ItemStack stack = m_8020_(index);
        return stack.m_41619_() || amount <= 0 ? ItemStack.f_41583_ : stack.m_41620_(amount);
    }

    @Override
    public ItemStack m_8016_(int index) {
        ItemStack stack = m_8020_(index);
        if (!stack.m_41619_()) items.set(index, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6836_(int index, ItemStack stack) {
        items.set(index, stack);
    }

    /**
     * Empty here; the game's SimpleContainer tells its added listeners of the change.
     */
    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        return true;
    }

    @Override
    public void m_6211_() {
        items.clear();
    }
}
