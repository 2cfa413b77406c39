// Stand-in for the game's ClientboundCustomPayloadPacket: a mod channel's bytes.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class ClientboundCustomPayloadPacket extends CustomPayloadPacket<ClientPacketListener> {
    /**
     * Takes raw bytes, where the game's packet takes a FriendlyByteBuf.
     */
    public ClientboundCustomPayloadPacket(ResourceLocation channel, byte[] data) {
        super(channel, data);
    }

    public ClientboundCustomPayloadPacket(FriendlyByteBuf buf) {
        super(buf);
    }

    @Override
    public void m_5797_(ClientPacketListener handler) {
        handler.handleCustomPayload(channel, data);
    }
}
