/*
 * Declares a hook for adding a slot to a container and for moving a stack into slot indices from
 * startIndex up to endExclusive, optionally in reverse.
 */
package com.cynonix.freebackpack.util;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public interface ContainerAccess {
    Slot freebackpack$addSlot(Slot slot);

    boolean freebackpack$moveItemStackTo(ItemStack stack, int startIndex, int endExclusive, boolean reverse);
}
