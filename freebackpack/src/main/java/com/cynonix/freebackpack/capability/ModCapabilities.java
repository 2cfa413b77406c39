/*
 * Registers the two player capability types and attaches them to players. The outer class
 * registers both types when the mod bus fires its registration event. The nested Attacher listens
 * on the Forge bus and gives each Player entity its own new BackpackInventory and ExtraInventory.
 */
package com.cynonix.freebackpack.capability;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The two player capabilities: registered on the mod bus, attached to every player on the Forge
 * bus.
 */
@Mod.EventBusSubscriber(modid = "freebackpack", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModCapabilities {
    /**
     * The anonymous token subclass carries the generic type that Forge uses to find this
     * capability.
     */
    public static final Capability<BackpackInventory> BACKPACK =
            CapabilityManager.get(new CapabilityToken<>() {});
    public static final Capability<ExtraInventory> EXTRA_INVENTORY =
            CapabilityManager.get(new CapabilityToken<>() {});

    private ModCapabilities() {}

    @SubscribeEvent
    public static void onRegister(RegisterCapabilitiesEvent event) {
        event.register(BackpackInventory.class);
        event.register(ExtraInventory.class);
    }

    @Mod.EventBusSubscriber(modid = "freebackpack")
    public static final class Attacher {
        private Attacher() {}

        @SubscribeEvent
        public static void onAttach(AttachCapabilitiesEvent<Entity> event) {
            // Every other entity type gets neither capability.
            if (!(event.getObject() instanceof Player)) return;
            // The two keys must differ within one event, and a fresh instance per player keeps
            // each player's contents apart.
            event.addCapability(new ResourceLocation("freebackpack", "backpack"), new BackpackInventory());
            event.addCapability(new ResourceLocation("freebackpack", "extra_inventory"), new ExtraInventory());
        }
    }
}
