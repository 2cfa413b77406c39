/*
 * Keeps each player's backpack and extra-inventory capabilities in line with the config and the
 * client across login, death cloning, respawn and dimension change. Every player handler calls
 * applyConfigLayout and then sends the extra inventory to the client straight away. The login and
 * clone handlers also queue a backpack hotbar sync through HotbarSyncQueue instead of sending it
 * here. At the end of each server tick, a further packet goes to every player whose extra
 * inventory reports dirty through consumeDirty.
 */
package com.cynonix.freebackpack.events;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.network.HotbarSyncQueue;
import com.cynonix.freebackpack.network.ModMessages;
import com.cynonix.freebackpack.network.SyncExtraInventoryPacket;
import com.cynonix.freebackpack.util.ResizableInventory;

import java.util.Collection;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "freebackpack")
public final class PlayerEvents {
    private PlayerEvents() {}

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        BackpackInventory backpack = backpackOf(player);
        if (backpack != null) {
            // The layout is refreshed before the hotbar sync is queued, so the queued sync follows
            // the refreshed backpack.
            backpack.refreshLayout();
            syncBackpack(player);
        }
        // This runs even when the backpack capability is absent, because it depends only on the
        // extra inventory.
        applyConfigLayout(player);
        syncExtra(player);
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        Player original = event.getOriginal();
        Player player = event.getEntity();
        // The old player's capabilities have to be revived before they can be read here, and they
        // are invalidated again at the end of this handler once copying is done.
        original.reviveCaps();
        BackpackInventory oldBackpack = backpackOf(original);
        BackpackInventory freshBackpack = backpackOf(player);
        if (oldBackpack != null && freshBackpack != null) {
            // The backpack is copied by an NBT round trip, serializing the old capability and
            // loading the result into the new one.
            freshBackpack.deserializeNBT(oldBackpack.serializeNBT());
            freshBackpack.refreshLayout();
            syncBackpack(player);
        }
        ExtraInventory oldExtra = extraOf(original);
        ExtraInventory freshExtra = extraOf(player);
        if (oldExtra != null && freshExtra != null) {
            freshExtra.copyFrom(oldExtra);
        }
        original.invalidateCaps();
        // This runs after copyFrom, so the config reset is applied on top of the copied
        // extra-inventory state.
        applyConfigLayout(player);
        syncExtra(player);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        applyConfigLayout(event.getEntity());
        syncExtra(event.getEntity());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        applyConfigLayout(event.getEntity());
        syncExtra(event.getEntity());
    }

    /**
     * Does nothing when the player has no extra inventory. resetFromConfig runs first so that
     * getMainRows returns the freshly reset value before the main inventory is resized. The resize
     * is skipped when the player's inventory does not implement ResizableInventory.
     */
    private static void applyConfigLayout(Player player) {
        ExtraInventory extra = extraOf(player);
        if (extra == null) return;
        extra.resetFromConfig();
        Inventory inventory = player.m_150109_();
        if (inventory instanceof ResizableInventory resizable) {
            resizable.freebackpack$setMainRows(extra.getMainRows(), true);
        }
        extra.markDirty();
    }

    /**
     * Runs the same reset-then-send step as the other player handlers for each player in the given
     * collection.
     */
    public static void applyConfigLayoutToAll(Collection<ServerPlayer> players) {
        for (ServerPlayer player : players) {
            applyConfigLayout(player);
            syncExtra(player);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The tick event fires in both phases, so this filter limits the dirty check to once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // No server is running, so there are no players to check.
        if (server == null) return;
        for (ServerPlayer serverPlayer : server.m_6846_().m_11314_()) {
            ExtraInventory extra = extraOf(serverPlayer);
            if (extra != null && extra.consumeDirty()) {
                ModMessages.sendToPlayer(SyncExtraInventoryPacket.of(extra), serverPlayer);
            }
        }
    }

    private static void syncBackpack(Player player) {
        // Only server-side players are queued, so a call on a client player does nothing.
        if (player instanceof ServerPlayer serverPlayer) {
            HotbarSyncQueue.mark(serverPlayer);
        }
    }

    private static void syncExtra(Player player) {
        ExtraInventory extra = extraOf(player);
        // Nothing is sent for client-side players or when the capability is missing.
        if (player instanceof ServerPlayer serverPlayer && extra != null) {
            sendExtra(serverPlayer, extra);
        }
    }

    private static void sendExtra(ServerPlayer player, ExtraInventory extra) {
        ModMessages.sendToPlayer(SyncExtraInventoryPacket.of(extra), player);
    }

    /**
     * Returns null when the capability is absent, and every caller checks for that.
     */
    private static BackpackInventory backpackOf(Player player) {
        return player.getCapability(ModCapabilities.BACKPACK).orElse(null);
    }

    private static ExtraInventory extraOf(Player player) {
        return player.getCapability(ModCapabilities.EXTRA_INVENTORY).orElse(null);
    }
}
