// Stand-in for the game's Item: stack size, durability and tool speed of one kind of item.
package net.minecraft.world.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Item {
    private final int maxStackSize;
    private final int maxDamage;
    private final float pickaxeSpeed;

    public Item(int maxStackSize, int maxDamage, float pickaxeSpeed) {
        this.maxStackSize = maxStackSize;
        this.maxDamage = maxDamage;
        this.pickaxeSpeed = pickaxeSpeed;
    }

    public int m_41459_() {
        return maxStackSize;
    }

    public int m_41462_() {
        return maxDamage;
    }

    /** getDestroySpeed: a pickaxe is fast on pickaxe blocks; everything else digs at 1. */
    public float m_8102_(ItemStack stack, BlockState state) {
        return pickaxeSpeed > 0 && state.mineableWithPickaxe() ? pickaxeSpeed : 1.0F;
    }

    /** inventoryTick: plain items do nothing while carried. */
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    @Override
    public String toString() {
        return String.valueOf(net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7981_(this));
    }
}
