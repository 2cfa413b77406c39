package com.cynonix.freebackpack.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;

/**
 * Slot for an extra hotbar position. Identified by its class so other code can tell it
 * apart from vanilla slots.
 */
public class ExtraHotbarSlot extends Slot {
    private final EntityPlayer owner;
    private final int extraIndex;

    /**
     * The index is used both as the slot index in inv and as the extra position, so the two always
     * match.
     */
    public ExtraHotbarSlot(IInventory inv, int extraIndex, int x, int y, EntityPlayer owner) {
        super(inv, extraIndex, x, y);
        this.extraIndex = extraIndex;
        this.owner = owner;
    }

    public EntityPlayer owner() { return owner; }

    public int extraIndex() { return extraIndex; }
}
