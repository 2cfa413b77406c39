// Stand-in for the game's ClientboundCustomPayloadPacket: a mod channel's bytes.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

public class ClientboundCustomPayloadPacket implements Packet<ClientPacketListener> {
    private final ResourceLocation channel;
    private final byte[] data;

    public ClientboundCustomPayloadPacket(ResourceLocation channel, byte[] data) {
        this.channel = channel;
        this.data = data;
    }

    public ClientboundCustomPayloadPacket(FriendlyByteBuf buf) {
        this.channel = new ResourceLocation(buf.m_130277_());
        this.data = buf.readBytes(buf.m_130242_());
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130070_(channel.toString());
        buf.m_130130_(data.length);
        buf.writeBytes(data);
    }

    @Override
    public void m_5797_(ClientPacketListener handler) {
        handler.handleCustomPayload(channel, data);
    }
}
