/*
 * Forge ItemStackHandler whose slot count can change after construction; negative sizes become
 * zero.
 */
package com.cynonix.freebackpack.capability;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

public class BackpackItemHandler extends ItemStackHandler {

    public BackpackItemHandler(int size) {
        super(Math.max(0, size));
    }

    public void resize(int size) {
        int target = Math.max(0, size);
        // An equal size keeps the existing list. Otherwise the leading stacks are copied:
        // shrinking from 54 to 27 slots keeps slots 0–26 and drops 27–53.
        if (target == stacks.size()) return;
        var old = stacks;
        stacks = NonNullList.m_122780_(target,
                ItemStack.f_41583_);
        for (int i = 0; i < Math.min(old.size(), target); i++) {
            stacks.set(i, old.get(i));
        }
    }
}
