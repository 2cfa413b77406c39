// Stand-in for the game's ServerboundSetCreativeModeSlotPacket: a creative player sets one slot
// of its inventory menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps the given stack itself, where the game's packet stores a copy.
 */
public record ServerboundSetCreativeModeSlotPacket(int slot, ItemStack stack) implements Packet<ServerGamePacketListenerImpl> {
    public ServerboundSetCreativeModeSlotPacket(FriendlyByteBuf buf) {
        this(buf.readShort(), buf.m_130267_());
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.writeShort(slot);
        buf.m_130055_(stack);
    }

    @Override
    public void m_5797_(ServerGamePacketListenerImpl handler) {
        handler.m_5964_(this);
    }
}
