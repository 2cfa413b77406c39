/*
 * Declares the open and sort key mappings, which default to B and R and are active only in game,
 * and registers both under the freebackpack category. ClientEvents polls them every tick.
 */
package com.cynonix.freebackpack.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registration happens on the mod event bus, unlike the other client handlers, which use the
 * default bus.
 */
@Mod.EventBusSubscriber(modid = "freebackpack", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModKeyMappings {
    public static final KeyMapping OPEN_BACKPACK = new KeyMapping(
            "key.freebackpack.open",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            66, // B
            "key.categories.freebackpack");

    public static final KeyMapping SORT_BACKPACK = new KeyMapping(
            "key.freebackpack.sort",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            82, // R
            "key.categories.freebackpack");

    private ModKeyMappings() {
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_BACKPACK);
        event.register(SORT_BACKPACK);
    }
}
