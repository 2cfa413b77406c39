/*
 * Collects players whose layout changed and sends each one a SyncLayoutPacket at the END phase of
 * the server tick. The packet is built from the player's BackpackInventory capability. mark only
 * records the UUID in a static set, so several marks for one player within a tick collapse into a
 * single packet.
 */
package com.cynonix.freebackpack.network;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 记录需要同步布局的玩家，并在服务器 tick 结束时把布局发送给其客户端
 */
@Mod.EventBusSubscriber(modid = "freebackpack")
public final class HotbarSyncQueue {

    /**
     * A set, so duplicate marks are merged. It is shared across all players and emptied on every
     * END tick that finds it non-empty.
     */
    private static final Set<UUID> PENDING = new HashSet<>();

    private HotbarSyncQueue() {}

    public static void mark(ServerPlayer player) {
        PENDING.add(player.m_20148_());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || PENDING.isEmpty()) {
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            // With no running server the queued UUIDs cannot be resolved, so they are discarded
            // rather than kept for later.
            PENDING.clear();
            return;
        }
        // The loop runs over a snapshot, and the set is cleared before sending. Anything added to
        // PENDING during the loop waits for the next tick.
        List<UUID> pending = new ArrayList<>(PENDING);
        PENDING.clear();
        for (UUID id : pending) {
            ServerPlayer player = server.m_6846_().m_11259_(id);
            // Players who left after being marked no longer resolve and are skipped.
            if (player == null) {
                continue;
            }
            BackpackInventory backpack = player
                    .getCapability(ModCapabilities.BACKPACK).orElse(null);
            if (backpack != null) {
                ModMessages.sendToPlayer(
                        SyncLayoutPacket.of(backpack), player);
            }
        }
    }
}
