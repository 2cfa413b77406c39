/*
 * Client proxy whose init registers the open and sort key bindings through ClientRegistry and adds
 * GuiTextures.RELOAD_LISTENER to the resource manager when that manager accepts reload listeners.
 */
package com.cynonix.freebackpack.client;

import com.cynonix.freebackpack.CommonProxy;
import com.cynonix.freebackpack.config.BackpackConfig;
import com.cynonix.freebackpack.util.GuiTextures;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

@SideOnly(Side.CLIENT)
public class ClientProxy extends CommonProxy {

    /**
     * Default key is B.
     */
    public static final KeyBinding OPEN_BACKPACK = new KeyBinding(
            "key.freebackpack.open",
            Keyboard.KEY_B,
            "key.categories.freebackpack");

    /** 背包内一键整理的按键 */
    public static KeyBinding SORT_BACKPACK = new KeyBinding(
            "key.freebackpack.sort",
            BackpackConfig.sortKey,
            "key.categories.freebackpack");

    @Override
    public void init() {
        ClientRegistry.registerKeyBinding(OPEN_BACKPACK);
        // SORT_BACKPACK's default key was read from BackpackConfig.sortKey once, when this class
        // was initialised, so later config changes don't alter that default.
        ClientRegistry.registerKeyBinding(SORT_BACKPACK);

        // 资源重载监听
        if (Minecraft.func_71410_x().func_110442_L() instanceof IReloadableResourceManager) {
            ((IReloadableResourceManager) Minecraft.func_71410_x().func_110442_L())
                    .func_110542_a(GuiTextures.RELOAD_LISTENER);
        }
    }
}
