/*
 * Implements freebackpack$setPos by writing x and then y through generated accessor setters, so
 * callers can move an existing Slot in place. @Mutable is what lets an @Accessor setter assign a
 * field that is declared final.
 */
package com.cynonix.freebackpack.mixin;

import com.cynonix.freebackpack.util.SlotPosition;

import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * 使{@link net.minecraft.world.inventory.Slot} 的x/y可变，并使其实现
 * {@link SlotPosition}。
 */
@Mixin(Slot.class)
public abstract class SlotPositionMixin implements SlotPosition {

    @Mutable
    @Accessor("x")
    protected abstract void freebackpack$setSlotX(int x);

    @Mutable
    @Accessor("y")
    protected abstract void freebackpack$setSlotY(int y);

    @Override
    public void freebackpack$setPos(int x, int y) {
        freebackpack$setSlotX(x);
        freebackpack$setSlotY(y);
    }
}
