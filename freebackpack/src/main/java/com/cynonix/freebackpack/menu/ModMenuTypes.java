/*
 * Registers the backpack menu type in a Forge deferred register under the mod id, using
 * IForgeMenuType.create so the client-side BackpackMenu constructor receives the extra buffer
 * written by the opener.
 */
package com.cynonix.freebackpack.menu;

import com.cynonix.freebackpack.FreeBackpackMod;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenuTypes {
    /**
     * Entries registered here are created by Forge's registry event, and RegistryObject values
     * stay unresolved until then.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, FreeBackpackMod.MODID);

    /** The client builds the menu from the page edges and total the opener writes. */
    public static final RegistryObject<MenuType<BackpackMenu>> BACKPACK =
            MENUS.register("backpack", () -> IForgeMenuType.create(BackpackMenu::new));

    private ModMenuTypes() {}
}
