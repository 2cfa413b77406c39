/*
 * Mod entry point. The constructor registers the menu types on the mod event bus, sets up the
 * network messages and registers the common config spec. It then adds a listener that reapplies
 * the config layout to players whenever that spec is reloaded while a server is running. On the
 * client only, it also binds the backpack menu type to BackpackScreen during client setup.
 */
package com.cynonix.freebackpack;

import com.cynonix.freebackpack.config.BackpackConfig;
import com.cynonix.freebackpack.events.PlayerEvents;
import com.cynonix.freebackpack.menu.ModMenuTypes;
import com.cynonix.freebackpack.network.ModMessages;
import com.cynonix.freebackpack.screen.BackpackScreen;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod(FreeBackpackMod.MODID)
public class FreeBackpackMod {

    public static final String MODID = "freebackpack";

    public FreeBackpackMod() {
        var bus = FMLJavaModLoadingContext.get().getModEventBus();
        ModMenuTypes.MENUS.register(bus);
        ModMessages.register();
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, BackpackConfig.SPEC);

        bus.addListener(this::onConfigReloaded);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            bus.addListener(this::clientSetup);
        }
    }

    private void onConfigReloaded(net.minecraftforge.fml.event.config.ModConfigEvent event) {
        // Only reload events for this mod's own spec get through; load events and other mods'
        // configs return here.
        if (!(event instanceof net.minecraftforge.fml.event.config.ModConfigEvent.Reloading)) return;
        if (event.getConfig().getSpec() != BackpackConfig.SPEC) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no running server there are no players to update, so the reload is ignored.
        if (server == null) return;

        // The update is queued with server.execute so player data is changed on the server thread,
        // not on the thread that fired the config event.
        server.execute(() -> PlayerEvents.applyConfigLayoutToAll(
                server.m_6846_().m_11314_()));
    }

    private void clientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the screen binding until after parallel mod setup, onto the main
        // thread.
        event.enqueueWork(() -> MenuScreens.m_96206_(ModMenuTypes.BACKPACK.get(),
                (menu, inventory, title) -> new BackpackScreen(menu, inventory, title)));
    }
}
