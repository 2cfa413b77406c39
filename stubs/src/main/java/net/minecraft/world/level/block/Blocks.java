// Stand-in for the game's block list: the default states of two blocks.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Blocks {
    public static final BlockState STONE = new BlockState("minecraft:stone", true);
    public static final BlockState DIRT = new BlockState("minecraft:dirt", false);
}
