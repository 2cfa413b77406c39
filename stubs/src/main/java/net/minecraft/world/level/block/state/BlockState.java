// Stand-in for the game's BlockState: a block and whether a pickaxe is its tool.
package net.minecraft.world.level.block.state;

public record BlockState(String block, boolean mineableWithPickaxe) {
}
