// Stand-in for the game's MultiPlayerGameMode: clicks run on the client and go to the server, and
// the selected hotbar slot is sent when it changes.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.network.protocol.game.ServerboundSetCreativeModeSlotPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private int carriedIndex;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void m_171799_(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu menu = player.f_36096_;
        if (containerId != menu.f_38840_) return;
        menu.m_150399_(slotId, button, type, player);
        // The packet sent here holds only the ids and the click, without the state id, changed
        // stacks and carried stack that the game's click packet carries.
        minecraft.m_91403_().m_104955_(new ServerboundContainerClickPacket(containerId, slotId, button, type));
    }

    /** handleCreativeModeItemAdd */
    public void m_105241_(ItemStack stack, int slot) {
        minecraft.m_91403_().m_104955_(new ServerboundSetCreativeModeSlotPacket(slot, stack));
    }

    /** ensureHasSentCarriedItem */
    public void m_105297_() {
        int selected = minecraft.f_91074_.m_150109_().f_35977_;
        if (selected != carriedIndex) {
            carriedIndex = selected;
            minecraft.m_91403_().m_104955_(new ServerboundSetCarriedItemPacket(selected));
        }
    }

    public boolean m_105290_() {
        return minecraft.f_91074_ != null && minecraft.f_91074_.m_7500_();
    }
}
