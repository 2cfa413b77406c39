// Stand-in for the game's ServerboundPlayerActionPacket: only the drop actions.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public record ServerboundPlayerActionPacket(Action action) implements Packet<ServerGamePacketListenerImpl> {
    /**
     * The game's packet has more actions, plus a block position and face.
     */
    public enum Action { DROP_ALL_ITEMS, DROP_ITEM }

    public ServerboundPlayerActionPacket(FriendlyByteBuf buf) {
        this(Action.values()[buf.readByte()]);
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.writeByte(action.ordinal());
    }

    @Override
    public void m_5797_(ServerGamePacketListenerImpl handler) {
        handler.m_7502_(this);
    }
}
