// Stand-in for Forge's SimpleChannel: messages by class and index, written as the index byte and
// the encoder's bytes, decoded and handed to their consumer on the receiving side.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.apache.logging.log4j.LogManager;

public class SimpleChannel {
    private record Message<M>(int index, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public int messageCount() {
        return byIndex.size();
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(type, index, direction);
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<M> entry = (Message<M>) byType.get(message.getClass());
        if (entry == null) throw new IllegalArgumentException("Unregistered message " + message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(entry.index());
        entry.encoder().accept(message, buf);
        target.send(name, buf.toByteArray());
    }

    /** A message that arrives on the wrong side is dropped, as Forge does. */
    public void dispatch(byte[] data, NetworkDirection direction, ServerPlayer sender) {
        FriendlyByteBuf buf = new FriendlyByteBuf(data);
        Message<?> entry = byIndex.get(buf.readByte() & 0xFF);
        if (entry == null || entry.direction() != direction) {
            LogManager.getLogger().warn("Dropped a message on channel {} received as {}", name, direction);
            return;
        }
        handle(entry, buf, new NetworkEvent.Context(sender));
    }

    private static <M> void handle(Message<M> entry, FriendlyByteBuf buf, NetworkEvent.Context context) {
        M message = entry.decoder().apply(buf);
        if (buf.readableBytes() != 0) throw new IllegalStateException(entry.type().getSimpleName() + " left " + buf.readableBytes() + " bytes unread");
        entry.consumer().accept(message, () -> context);
    }

    public final class MessageBuilder<M> {
        private final Class<M> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(Class<M> type, int index, NetworkDirection direction) {
            this.type = type;
            this.index = index;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /**
         * The consumer is stored and later called directly from dispatch, while Forge's
         * consumerMainThread also queues it on the main thread and marks the packet handled.
         */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            // An encoder or decoder that was never set stays null here, so send or dispatch then
            // fails with a NullPointerException, while Forge treats both as optional.
            Message<M> message = new Message<>(index, type, direction, encoder, decoder, consumer);
            if (byIndex.putIfAbsent(index, message) != null) throw new IllegalStateException("Duplicate message index " + index);
            byType.put(type, message);
        }
    }
}
