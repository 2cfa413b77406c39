/*
 * Carries one visual hotbar index from client to server as a single int, written by encode and
 * read back by the buffer constructor. handle stores it as the sender's selected visual slot and
 * mirrors indices 0..8 into vanilla's selected slot.
 */
package com.cynonix.freebackpack.network;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: 选中扩展快捷栏的第 visual 格
 */
public class SelectExtraHotbarPacket {

    private final int visual;

    public SelectExtraHotbarPacket(int visual) {
        this.visual = visual;
    }

    public SelectExtraHotbarPacket(FriendlyByteBuf buf) {
        this.visual = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(visual);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        // Runs as queued work instead of on the network thread; a missing sender or capability
        // silently drops the request.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }
            ExtraInventory inv = player.getCapability(ModCapabilities.EXTRA_INVENTORY)
                    .orElse(null);
            if (inv == null) {
                return;
            }
            inv.setSelectedHotbarSlot(visual);
            // 原版位置同时写入原版选中格
            int vanilla = inv.vanillaIndexForVisual(visual);
            // An extra index such as 11 maps to -1, so vanilla's selection stays as it was.
            if (vanilla >= 0) {
                player.m_150109_().f_35977_ = vanilla;
            }
        });
        ctx.setPacketHandled(true);
    }
}
