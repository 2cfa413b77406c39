// Stand-in for the game's CreativeModeTab: a title and a kind; the stand-in has one item tab and
// the survival inventory tab.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    public enum Type { CATEGORY, INVENTORY, HOTBAR, SEARCH }

    /**
     * Fixed contents; the game's tab holds many more items, filled in when its display items are
     * built.
     */
    public static final CreativeModeTab BUILDING_BLOCKS = new CreativeModeTab(Component.m_237115_("itemGroup.buildingBlocks"), Type.CATEGORY,
            List.of(Items.STONE, Items.DIRT, Items.COBBLESTONE));
    public static final CreativeModeTab INVENTORY = new CreativeModeTab(Component.m_237115_("itemGroup.inventory"), Type.INVENTORY, List.of());
    public static final List<CreativeModeTab> TABS = List.of(BUILDING_BLOCKS, INVENTORY);

    private final Component displayName;
    private final Type type;
    private final List<Item> items;

    private CreativeModeTab(Component displayName, Type type, List<Item> items) {
        this.displayName = displayName;
        this.type = type;
        this.items = items;
    }

    public Component m_40786_() {
        return displayName;
    }

    public Type m_257962_() {
        return type;
    }

    public List<Item> items() {
        return items;
    }
}
