// Stand-in for the game's ClientboundContainerSetDataPacket: one data slot of the open menu.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;

public class ClientboundContainerSetDataPacket implements Packet<ClientPacketListener> {
    private final int containerId;
    private final int id;
    private final int value;

    public ClientboundContainerSetDataPacket(int containerId, int id, int value) {
        this.containerId = containerId;
        this.id = id;
        this.value = value;
    }

    public ClientboundContainerSetDataPacket(FriendlyByteBuf buf) {
        this(buf.readByte(), buf.readInt(), buf.readInt());
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.writeByte(containerId);
        // Id and value go out as four-byte ints here; the game writes each as a short.
        buf.writeInt(id);
        buf.writeInt(value);
    }

    @Override
    public void m_5797_(ClientPacketListener handler) {
        handler.m_7257_(this);
    }

    public int containerId() {
        return containerId;
    }

    public int id() {
        return id;
    }

    public int value() {
        return value;
    }
}
