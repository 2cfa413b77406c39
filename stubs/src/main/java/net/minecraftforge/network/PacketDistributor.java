// Stand-in for Forge's PacketDistributor: SERVER sends over the client's connection, PLAYER over
// one player's.
package net.minecraftforge.network;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(
            player -> (channel, data) -> player.get().f_8906_.m_9829_(new ClientboundCustomPayloadPacket(channel, data)));
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(
            ignored -> (channel, data) -> Minecraft.m_91087_().m_91403_().m_104955_(new ServerboundCustomPayloadPacket(channel, data)));

    private final Function<Supplier<T>, BiConsumer<ResourceLocation, byte[]>> sender;

    private PacketDistributor(Function<Supplier<T>, BiConsumer<ResourceLocation, byte[]>> sender) {
        this.sender = sender;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(sender.apply(input));
    }

    public PacketTarget noArg() {
        return with(() -> null);
    }

    public static final class PacketTarget {
        private final BiConsumer<ResourceLocation, byte[]> sender;

        private PacketTarget(BiConsumer<ResourceLocation, byte[]> sender) {
            this.sender = sender;
        }

        /**
         * Forge's PacketTarget sends an already built packet; this stub takes the channel name and
         * payload bytes and wraps them in a custom payload packet itself.
         */
        public void send(ResourceLocation channel, byte[] data) {
            sender.accept(channel, data);
        }
    }
}
