/*
 * Owns the one SimpleChannel freebackpack uses and registers all nine message types on it.
 * register has to run before any message is sent, because it assigns each class its numeric
 * discriminator. Ids come from a counter in call order, so both sides must register the same
 * classes in the same sequence. sendToServer and sendToPlayer only choose the PacketDistributor
 * target.
 */
package com.cynonix.freebackpack.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * freebackpack mod 的网络通道
 */
public final class ModMessages {

    /**
     * Both the client and server checks use equals against this exact string, so a peer reporting
     * any other value is refused. Change it whenever a packet's wire format or the registration
     * order changes.
     */
    private static final String PROTOCOL_VERSION = "7";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("freebackpack", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    private ModMessages() {
    }

    public static void register() {
        // The discriminators run 0 to 8 in call order: OpenMenuPacket 0, ScrollPacket 1,
        // LayoutPacket 2, SyncLayoutPacket 3, SortPacket 4, SyncExtraInventoryPacket 5,
        // SelectExtraHotbarPacket 6, ScrollInventoryPagePacket 7, PushExtraHotbarPacket 8.
        // Inserting or reordering a block shifts every later id.
        int id = 0;
        // Each block pairs encode with the FriendlyByteBuf constructor as decoder, so their field
        // order must match. The NetworkDirection restricts which side may receive the message:
        // PLAY_TO_SERVER for client requests, PLAY_TO_CLIENT for SyncLayoutPacket and
        // SyncExtraInventoryPacket.
        CHANNEL.messageBuilder(OpenMenuPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(OpenMenuPacket::encode)
                .decoder(OpenMenuPacket::new)
                .consumerMainThread(OpenMenuPacket::handle)
                .add();
        CHANNEL.messageBuilder(ScrollPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ScrollPacket::encode)
                .decoder(ScrollPacket::new)
                .consumerMainThread(ScrollPacket::handle)
                .add();
        CHANNEL.messageBuilder(LayoutPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(LayoutPacket::encode)
                .decoder(LayoutPacket::new)
                .consumerMainThread(LayoutPacket::handle)
                .add();
        CHANNEL.messageBuilder(SyncLayoutPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncLayoutPacket::encode)
                .decoder(SyncLayoutPacket::new)
                .consumerMainThread(SyncLayoutPacket::handle)
                .add();
        CHANNEL.messageBuilder(SortPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SortPacket::encode)
                .decoder(SortPacket::new)
                .consumerMainThread(SortPacket::handle)
                .add();
        CHANNEL.messageBuilder(SyncExtraInventoryPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncExtraInventoryPacket::encode)
                .decoder(SyncExtraInventoryPacket::new)
                .consumerMainThread(SyncExtraInventoryPacket::handle)
                .add();
        CHANNEL.messageBuilder(SelectExtraHotbarPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SelectExtraHotbarPacket::encode)
                .decoder(SelectExtraHotbarPacket::new)
                .consumerMainThread(SelectExtraHotbarPacket::handle)
                .add();
        CHANNEL.messageBuilder(ScrollInventoryPagePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ScrollInventoryPagePacket::encode)
                .decoder(ScrollInventoryPagePacket::new)
                .consumerMainThread(ScrollInventoryPagePacket::handle)
                .add();
        CHANNEL.messageBuilder(PushExtraHotbarPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PushExtraHotbarPacket::encode)
                .decoder(PushExtraHotbarPacket::new)
                .consumerMainThread(PushExtraHotbarPacket::handle)
                .add();
    }

    /**
     * 客户端→服务端
     */
    public static void sendToServer(Object msg) {
        CHANNEL.send(PacketDistributor.SERVER.noArg(), msg);
    }

    /**
     * 服务端→客户端（指定玩家）
     */
    public static void sendToPlayer(Object msg, ServerPlayer player) {
        // The supplier returns the given player, so the message goes only to that player's
        // connection.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }
}
