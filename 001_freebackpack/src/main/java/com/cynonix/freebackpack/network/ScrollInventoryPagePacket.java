package com.cynonix.freebackpack.network;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;

import java.util.function.Supplier;

import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S：请求翻动主背包页
 */
public class ScrollInventoryPagePacket {

    private static final int PLAYER_INVENTORY_CONTAINER = -2;

    private final int page;

    public ScrollInventoryPagePacket(int page) {
        this.page = page;
    }

    public ScrollInventoryPagePacket(FriendlyByteBuf buf) {
        this.page = buf.m_130242_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(page);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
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
            inv.setPage(page);

            ModMessages.sendToPlayer(SyncExtraInventoryPacket.of(inv), player);

            // 逐槽把新页的物品同步到客户端的玩家背包
            Inventory mainInv = player.m_150109_();
            NonNullList<ItemStack> items = mainInv.f_35974_;
            int base = 9 + inv.getPage() * 27;
            for (int i = 0; i < 27; i++) {
                int absolute = base + i;
                if (absolute >= items.size()) {
                    break;
                }
                player.f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(
                        PLAYER_INVENTORY_CONTAINER, 0, absolute,
                        items.get(absolute).m_41777_()));
            }
        });
        ctx.setPacketHandled(true);
    }
}
