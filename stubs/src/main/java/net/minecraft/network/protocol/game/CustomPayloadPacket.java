// Stand-in for what the game's two custom payload packets share: a mod channel's name and bytes.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

public abstract class CustomPayloadPacket<T> implements Packet<T> {
    protected final ResourceLocation channel;
    protected final byte[] data;

    protected CustomPayloadPacket(ResourceLocation channel, byte[] data) {
        this.channel = channel;
        this.data = data;
    }

    protected CustomPayloadPacket(FriendlyByteBuf buf) {
        this.channel = new ResourceLocation(buf.m_130277_());
        this.data = buf.readBytes(buf.m_130242_());
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130070_(channel.toString());
        // The bytes are length-prefixed here; the game sends them unprefixed, up to the buffer's
        // end.
        buf.m_130130_(data.length);
        buf.writeBytes(data);
    }
}
