// Stand-in for Forge's ForgeRegistries: the menu type registry.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;

public class ForgeRegistries {
    /**
     * Menu types only; Forge has many more registries.
     */
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>(new ResourceLocation("menu"));
    public static final List<IForgeRegistry<?>> ALL = List.of(MENU_TYPES);
}
