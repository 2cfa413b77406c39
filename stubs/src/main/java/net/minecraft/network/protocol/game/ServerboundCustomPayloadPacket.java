// Stand-in for the game's ServerboundCustomPayloadPacket: a mod channel's bytes.
package net.minecraft.network.protocol.game;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class ServerboundCustomPayloadPacket extends CustomPayloadPacket<ServerGamePacketListenerImpl> {
    /**
     * Takes raw bytes, where the game's packet takes a FriendlyByteBuf.
     */
    public ServerboundCustomPayloadPacket(ResourceLocation channel, byte[] data) {
        super(channel, data);
    }

    public ServerboundCustomPayloadPacket(FriendlyByteBuf buf) {
        super(buf);
    }

    @Override
    public void m_5797_(ServerGamePacketListenerImpl handler) {
        handler.handleCustomPayload(channel, data);
    }
}
