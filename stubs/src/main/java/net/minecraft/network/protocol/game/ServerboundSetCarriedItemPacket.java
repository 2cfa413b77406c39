// Stand-in for the game's ServerboundSetCarriedItemPacket: the selected hotbar slot.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public record ServerboundSetCarriedItemPacket(int slot) implements Packet<ServerGamePacketListenerImpl> {
    public ServerboundSetCarriedItemPacket(FriendlyByteBuf buf) {
        this(buf.readByte());
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        // Written as a byte; the game writes a short.
        buf.writeByte(slot);
    }

    @Override
    public void m_5797_(ServerGamePacketListenerImpl handler) {
        handler.m_7798_(this);
    }
}
