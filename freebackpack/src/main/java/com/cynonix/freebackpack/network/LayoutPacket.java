/*
 * Carries a client's requested maxColumns and maxRows to the server as two ints, decoded in the
 * same order encode writes them. On the main thread the handler passes them to the sender's
 * BackpackInventory.applyLayout and marks the player in HotbarSyncQueue. The settled layout is
 * therefore sent back at the end of the tick, not echoed from the request.
 */
package com.cynonix.freebackpack.network;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: 请求应用新布局
 * 令BackpackInventory.applyLayout(新布局)
 * 标记该玩家，在本 tick 结束时同步布局到客户端
 */
public class LayoutPacket {

    private final int maxColumns;
    private final int maxRows;

    public LayoutPacket(int maxColumns, int maxRows) {
        this.maxColumns = maxColumns;
        this.maxRows = maxRows;
    }

    public LayoutPacket(FriendlyByteBuf buf) {
        this.maxColumns = buf.readInt();
        this.maxRows = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(maxColumns);
        buf.writeInt(maxRows);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        // A missing sender or capability makes the request a no-op, but the packet is still marked
        // handled below.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }
            BackpackInventory backpack = player
                    .getCapability(ModCapabilities.BACKPACK).orElse(null);
            if (backpack == null) {
                return;
            }
            backpack.applyLayout(maxColumns, maxRows);
            HotbarSyncQueue.mark(player);
        });
        ctx.setPacketHandled(true);
    }
}
