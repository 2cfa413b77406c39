// Stand-in for the game's ServerboundContainerClickPacket: a click the client already ran.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.ClickType;

public record ServerboundContainerClickPacket(int containerId, int slot, int button, ClickType clickType)
        implements Packet<ServerGamePacketListenerImpl> {
    public ServerboundContainerClickPacket(FriendlyByteBuf buf) {
        this(buf.readByte(), buf.readShort(), buf.readByte(), ClickType.values()[buf.readByte()]);
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        // There is no state id, changed-slot map or carried stack here; the game's packet carries
        // all three.
        buf.writeByte(containerId);
        buf.writeShort(slot);
        buf.writeByte(button);
        buf.writeByte(clickType.ordinal());
    }

    @Override
    public void m_5797_(ServerGamePacketListenerImpl handler) {
        handler.m_5914_(this);
    }
}
