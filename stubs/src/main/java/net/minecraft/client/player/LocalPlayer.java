// Stand-in for the game's LocalPlayer: the client's player, which closes menus and drops items
// by telling the server.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public final ClientPacketListener f_108617_;
    private final Minecraft minecraft;

    /**
     * Unlike the game's LocalPlayer, built here from just the client, a level and the connection,
     * with no stats counter or recipe book.
     */
    public LocalPlayer(Minecraft minecraft, Level level, ClientPacketListener connection) {
        super(level);
        this.minecraft = minecraft;
        this.f_108617_ = connection;
    }

    @Override
    public void m_6915_() {
        f_108617_.m_104955_(new ServerboundContainerClosePacket(f_36096_.f_38840_));
        m_108763_();
    }

    /** clientSideCloseContainer */
    public void m_108763_() {
        super.m_6915_();
        minecraft.m_91152_(null);
    }

    /** drop(boolean): predicted here, done by the server. */
    public boolean m_108700_(boolean all) {
        ItemStack removed = m_150109_().m_182403_(all);
        f_108617_.m_104955_(new ServerboundPlayerActionPacket(all
                ? ServerboundPlayerActionPacket.Action.DROP_ALL_ITEMS : ServerboundPlayerActionPacket.Action.DROP_ITEM));
        return !removed.m_41619_();
    }
}
