// Stand-in for the game's ClientboundContainerSetSlotPacket: container -1 is the carried stack,
// -2 a slot of the player's inventory, else a slot of the open menu.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public class ClientboundContainerSetSlotPacket implements Packet<ClientPacketListener> {
    private final int containerId;
    private final int stateId;
    private final int slot;
    private final ItemStack itemStack;

    public ClientboundContainerSetSlotPacket(int containerId, int stateId, int slot, ItemStack itemStack) {
        this.containerId = containerId;
        this.stateId = stateId;
        this.slot = slot;
        this.itemStack = itemStack.m_41777_();
    }

    public ClientboundContainerSetSlotPacket(FriendlyByteBuf buf) {
        this.containerId = buf.readByte();
        this.stateId = buf.m_130242_();
        this.slot = buf.readShort();
        this.itemStack = buf.m_130267_();
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.writeByte(containerId);
        buf.m_130130_(stateId);
        buf.writeShort(slot);
        buf.m_130055_(itemStack);
    }

    @Override
    public void m_5797_(ClientPacketListener handler) {
        handler.m_5735_(this);
    }

    public int m_131962_() {
        return containerId;
    }

    public int m_131965_() {
        return slot;
    }

    public int m_182716_() {
        return stateId;
    }

    public ItemStack m_131966_() {
        return itemStack;
    }
}
