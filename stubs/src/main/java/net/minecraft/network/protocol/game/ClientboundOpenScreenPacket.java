// Stand-in for the open-screen message (Forge's, with extra data): the menu type, the container
// id, the title key and the bytes the opener wrote.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

public class ClientboundOpenScreenPacket implements Packet<ClientPacketListener> {
    private final int containerId;
    private final ResourceLocation type;
    private final String title;
    private final byte[] extraData;

    public ClientboundOpenScreenPacket(int containerId, ResourceLocation type, String title, byte[] extraData) {
        this.containerId = containerId;
        this.type = type;
        this.title = title;
        this.extraData = extraData;
    }

    public ClientboundOpenScreenPacket(FriendlyByteBuf buf) {
        this.containerId = buf.m_130242_();
        this.type = new ResourceLocation(buf.m_130277_());
        this.title = buf.m_130277_();
        this.extraData = buf.readBytes(buf.m_130242_());
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130130_(containerId);
        // Menu type and title go out as strings here; the game writes the type's registry id as a
        // VarInt and the title as a JSON text component.
        buf.m_130070_(type.toString());
        buf.m_130070_(title);
        buf.m_130130_(extraData.length);
        buf.writeBytes(extraData);
    }

    @Override
    public void m_5797_(ClientPacketListener handler) {
        handler.m_7628_(this);
    }

    public int containerId() {
        return containerId;
    }

    public ResourceLocation type() {
        return type;
    }

    public String title() {
        return title;
    }

    public byte[] extraData() {
        return extraData;
    }
}
