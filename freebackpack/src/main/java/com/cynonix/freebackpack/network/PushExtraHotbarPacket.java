/*
 * Sends a client snapshot of the extra hotbar to the server as one CompoundTag, which the server
 * hands to ExtraInventory.applyPushedContents on the main thread. The tag is written with
 * m_130079_ and read back with m_130260_. A null tag on arrival, a missing sender or a missing
 * capability each make the packet a no-op.
 */
package com.cynonix.freebackpack.network;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: 将客户端推送的额外快捷栏内容应用到服务端
 */
public class PushExtraHotbarPacket {

    // 可为null
    private final CompoundTag contents;

    /**
     * 客户端→服务端：发送客户端额外快捷栏快照
     * @param contents 额外快捷栏内容（CompoundTag）
     */
    public PushExtraHotbarPacket(CompoundTag contents) {
        this.contents = contents;
    }

    public PushExtraHotbarPacket(FriendlyByteBuf buf) {
        this.contents = buf.m_130260_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130079_(contents);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A null snapshot is rejected here, before the capability is looked up, so
            // applyPushedContents never sees null.
            if (player == null || contents == null) {
                return;
            }
            ExtraInventory inv = player.getCapability(ModCapabilities.EXTRA_INVENTORY)
                    .orElse(null);
            if (inv == null) {
                return;
            }
            // 应用推送内容
            inv.applyPushedContents(contents);
        });
        ctx.setPacketHandled(true);
    }
}
