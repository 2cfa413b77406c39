// Stand-in for the game's ServerGamePacketListenerImpl: the server's end of a player's
// connection and its handlers for the client's packets.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.network.protocol.game.ServerboundSetCreativeModeSlotPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;

public class ServerGamePacketListenerImpl {
    private final Connection connection;
    public ServerPlayer f_9743_;

    public ServerGamePacketListenerImpl(Connection connection, ServerPlayer player) {
        this.connection = connection;
        this.f_9743_ = player;
        player.f_8906_ = this;
    }

    public void m_9829_(Packet<?> packet) {
        connection.m_129512_(packet);
    }

    public void tick() {
        connection.drain(this);
    }

    public void m_5914_(ServerboundContainerClickPacket packet) {
        // Unlike the game, the packet's state id and slot index go unchecked here, so a stale
        // click still runs and an out-of-range slot can throw.
        if (f_9743_.f_36096_.f_38840_ != packet.containerId() || !f_9743_.f_36096_.m_6875_(f_9743_)) return;
        f_9743_.f_36096_.m_150399_(packet.slot(), packet.button(), packet.clickType(), f_9743_);
        f_9743_.f_36096_.m_38946_();
    }

    public void m_5681_(ServerboundContainerClosePacket packet) {
        f_9743_.m_9230_();
    }

    public void m_7798_(ServerboundSetCarriedItemPacket packet) {
        if (packet.slot() >= 0 && packet.slot() < 9) f_9743_.m_150109_().f_35977_ = packet.slot();
    }

    public void m_7502_(ServerboundPlayerActionPacket packet) {
        // Every action reaches m_182294_, with true only for DROP_ALL_ITEMS; the game handles
        // digging and hand swaps apart.
        f_9743_.m_182294_(packet.action() == ServerboundPlayerActionPacket.Action.DROP_ALL_ITEMS);
    }

    /** Only slots 1 to 45 of the inventory menu can be set this way, as in the game. */
    public void m_5964_(ServerboundSetCreativeModeSlotPacket packet) {
        if (!f_9743_.m_7500_() || packet.slot() < 1 || packet.slot() > 45) return;
        f_9743_.f_36095_.m_38853_(packet.slot()).m_5852_(packet.stack());
        f_9743_.f_36095_.m_38946_();
    }

    public void handleCustomPayload(ResourceLocation channel, byte[] data) {
        NetworkRegistry.dispatch(channel, data, NetworkDirection.PLAY_TO_SERVER, f_9743_);
    }
}
