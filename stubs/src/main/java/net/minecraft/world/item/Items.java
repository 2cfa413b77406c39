// Stand-in for the game's item list: a few vanilla items, stackable and not, damageable.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item AIR = register("air", new Item(64, 0, 0));
    public static final Item STONE = register("stone", new Item(64, 0, 0));
    public static final Item DIRT = register("dirt", new Item(64, 0, 0));
    public static final Item COBBLESTONE = register("cobblestone", new Item(64, 0, 0));
    public static final Item STICK = register("stick", new Item(64, 0, 0));
    public static final Item APPLE = register("apple", new Item(64, 0, 0));
    public static final Item DIAMOND = register("diamond", new Item(64, 0, 0));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(16, 0, 0));
    /**
     * Unlike the game, where a sword digs cobweb at 15 and some plants at 1.5, this stub's diamond
     * sword digs every block at 1.
     */
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(1, 1561, 0));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item(1, 1561, 8.0F));

    private static Item register(String id, Item item) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation(id), item);
    }

    /** Touching this class registers the items. */
    public static void bootstrap() {
    }
}
