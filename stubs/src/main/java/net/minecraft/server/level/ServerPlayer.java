// Stand-in for the game's ServerPlayer: its connection, container ids, the synchronizer that
// sends menu changes to its client, closing menus and dropping the held item.
package net.minecraft.server.level;

import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_;
    public final MinecraftServer f_8924_;
    private int containerCounter;
    private int stateId;

    private final ContainerSynchronizer synchronizer = new ContainerSynchronizer() {
        @Override
        public void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack) {
            if (f_8906_ != null) f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(menu.f_38840_, ++stateId, slot, stack));
        }

        @Override
        public void m_142145_(AbstractContainerMenu menu, ItemStack carried) {
            if (f_8906_ != null) f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(-1, ++stateId, -1, carried));
        }

        @Override
        public void m_142153_(AbstractContainerMenu menu, int id, int value) {
            if (f_8906_ != null) f_8906_.m_9829_(new ClientboundContainerSetDataPacket(menu.f_38840_, id, value));
        }
    };

    public ServerPlayer(MinecraftServer server, Level level) {
        super(level);
        this.f_8924_ = server;
        m_143399_(f_36095_);
    }

    /** nextContainerCounter: ids run 1 to 100, as the game's do. */
    public int m_9217_() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    public void m_143399_(AbstractContainerMenu menu) {
        menu.m_150416_(synchronizer);
    }

    /** closeContainer on the server: the open menu is dropped for the inventory menu. */
    @Override
    public void m_6915_() {
        m_9230_();
    }

    public void m_9230_() {
        f_36096_.m_6877_(this);
        f_36095_.m_38946_();
        f_36096_ = f_36095_;
    }

    /** drop(boolean): drops one or all of the held stack. */
    public boolean m_182294_(boolean all) {
        ItemStack removed = m_150109_().m_182403_(all);
        f_36096_.m_38946_();
        return m_7197_(removed, false, true) != null;
    }

    @Override
    public void tick() {
        super.tick();
        f_36096_.m_38946_();
        if (!f_36096_.m_6875_(this)) m_6915_();
    }
}
