// Stand-in for the game's ServerboundContainerClosePacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public record ServerboundContainerClosePacket(int containerId) implements Packet<ServerGamePacketListenerImpl> {
    public ServerboundContainerClosePacket(FriendlyByteBuf buf) {
        this(buf.readByte());
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.writeByte(containerId);
    }

    @Override
    public void m_5797_(ServerGamePacketListenerImpl handler) {
        handler.m_5681_(this);
    }
}
