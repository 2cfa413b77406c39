/*
 * Switches the sender's main inventory page on the server and then resyncs the client. After
 * ExtraInventory.setPage, the handler sends a SyncExtraInventoryPacket carrying the new state. It
 * then sends one set-slot packet for each open-menu slot in the paged player range. Those slots
 * now resolve to different stacks through the page offset while their raw index stays the same.
 */
package com.cynonix.freebackpack.network;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S：请求翻动主背包页
 */
public class ScrollInventoryPagePacket {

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

            // 逐槽把新页的物品按打开菜单的槽号同步到客户端（槽包的槽号只是 short，放不下 32767 以后的背包下标）
            AbstractContainerMenu menu = player.f_36096_;
            // Only slots of the player's own inventory with raw index 9 to 35 are resent, the same
            // range the page offset applies to. Hotbar, armor and offhand slots are unaffected by
            // a page change.
            for (Slot slot : menu.f_38839_) {
                int raw = slot.getSlotIndex();
                if (slot.f_40218_ == player.m_150109_() && raw >= 9 && raw < 36) {
                    player.f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(
                            menu.f_38840_, 0, slot.f_40222_, slot.m_7993_().m_41777_()));
                }
            }
        });
        ctx.setPacketHandled(true);
    }
}
