// Stand-in for the game's ItemEntity: a dropped stack lying in the level.
package net.minecraft.world.entity.item;

import net.minecraft.world.item.ItemStack;

public class ItemEntity {
    private final ItemStack stack;
    private final String thrower;

    public ItemEntity(ItemStack stack, String thrower) {
        this.stack = stack;
        this.thrower = thrower;
    }

    public ItemStack m_32055_() {
        return stack;
    }

    public String thrower() {
        return thrower;
    }

    @Override
    public String toString() {
        return "ItemEntity[" + stack + "]";
    }
}
