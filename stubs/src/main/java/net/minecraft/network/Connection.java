// Stand-in for the game's Connection: one end of an in-process link. A sent packet is written to
// bytes with its id and queued at the other end, which reads and handles it when drained.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.network.protocol.game.ServerboundSetCreativeModeSlotPacket;

public class Connection {
    private record Type(Class<?> type, Function<FriendlyByteBuf, Packet<?>> reader) {}

    /**
     * Only these ten packet classes can be sent here; the game's protocol registers many more, and
     * sending another class runs past the end of this list.
     */
    private static final List<Type> TYPES = List.of(
            new Type(ClientboundContainerSetSlotPacket.class, ClientboundContainerSetSlotPacket::new),
            new Type(ClientboundContainerSetDataPacket.class, ClientboundContainerSetDataPacket::new),
            new Type(ClientboundOpenScreenPacket.class, ClientboundOpenScreenPacket::new),
            new Type(ClientboundCustomPayloadPacket.class, ClientboundCustomPayloadPacket::new),
            new Type(ServerboundContainerClickPacket.class, ServerboundContainerClickPacket::new),
            new Type(ServerboundContainerClosePacket.class, ServerboundContainerClosePacket::new),
            new Type(ServerboundCustomPayloadPacket.class, ServerboundCustomPayloadPacket::new),
            new Type(ServerboundPlayerActionPacket.class, ServerboundPlayerActionPacket::new),
            new Type(ServerboundSetCarriedItemPacket.class, ServerboundSetCarriedItemPacket::new),
            new Type(ServerboundSetCreativeModeSlotPacket.class, ServerboundSetCreativeModeSlotPacket::new));

    private final Deque<byte[]> inbound = new ArrayDeque<>();
    private Connection peer;
    private long bytesSent;

    public static Connection[] pair() {
        Connection a = new Connection();
        Connection b = new Connection();
        a.peer = b;
        b.peer = a;
        return new Connection[] {a, b};
    }

    /**
     * Encodes the packet at once and queues the bytes on the peer, which handles them only when
     * drain is called; the game's Connection hands packets to a network channel instead.
     */
    public void m_129512_(Packet<?> packet) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        int id = 0;
        while (TYPES.get(id).type() != packet.getClass()) id++;
        buf.m_130130_(id);
        packet.m_5779_(buf);
        byte[] bytes = buf.toByteArray();
        bytesSent += bytes.length;
        peer.inbound.add(bytes);
    }

    public long bytesSent() {
        return bytesSent;
    }

    /** Reads and handles every queued packet, including ones queued while handling. */
    @SuppressWarnings("unchecked")
    public <T> void drain(T handler) {
        byte[] bytes;
        while ((bytes = inbound.poll()) != null) {
            FriendlyByteBuf buf = new FriendlyByteBuf(bytes);
            Packet<T> packet = (Packet<T>) TYPES.get(buf.m_130242_()).reader().apply(buf);
            if (buf.readableBytes() != 0) throw new IllegalStateException(packet.getClass().getSimpleName() + " left " + buf.readableBytes() + " bytes unread");
            packet.m_5797_(handler);
        }
    }
}
