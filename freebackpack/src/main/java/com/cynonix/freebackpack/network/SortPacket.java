/*
 * Asks the server to sort the sender's backpack. The message has no fields, so encode writes
 * nothing and the buffer constructor reads nothing. handle looks up the backpack capability, sorts
 * it with BackpackSorter and, when the open menu is a BackpackMenu, calls that menu's m_38946_.
 */
package com.cynonix.freebackpack.network;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.menu.BackpackMenu;
import com.cynonix.freebackpack.util.BackpackSorter;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: 整理发送者的背包，无负载
 */
public class SortPacket {

    public SortPacket() {
    }

    public SortPacket(FriendlyByteBuf buf) {
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        // Sorting happens in queued work; with no sender or no backpack capability nothing
        // changes.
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
            BackpackSorter.sort(backpack);
            // 打开着背包界面时，把整理结果同步给客户端
            if (player.f_36096_ instanceof BackpackMenu menu) {
                menu.m_38946_();
            }
        });
        ctx.setPacketHandled(true);
    }
}
