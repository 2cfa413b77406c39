/*
 * Client-to-server message that carries a scroll direction as one int. On the server it steps the
 * backpack hotbar selection, changes page when the step crosses an edge, reloads the hotbar into
 * the player, and sends a SyncHotbarPacket back.
 */
package com.cynonix.freebackpack.network;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.config.BackpackConfig;
import com.cynonix.freebackpack.util.HotbarScroll;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class HotbarScrollPacket {

    private final int dir;

    public HotbarScrollPacket(int dir) { 
        this.dir = dir; 
    }

    /**
     * Must read exactly what encode writes.
     */
    public HotbarScrollPacket(FriendlyByteBuf buf) {
        this.dir = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(dir);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        // The work runs later on the server thread, while the packet is marked handled straight
        // away below.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            BackpackInventory backpack = player.getCapability(ModCapabilities.BACKPACK).orElse(null);
            if (backpack == null) return;

            int pages = backpack.getHotbarPageCount();
            int size = backpack.getHotbarSize();
            int slot = backpack.getHotbarSelection();
            int page = backpack.getHotbarPage();

            // Integer.compare reduces any dir to -1, 0 or 1, so a large scroll value still moves
            // only one slot.
            HotbarScroll.Result result = HotbarScroll.compute(Integer.compare(this.dir, 0), page, slot, pages, size,
                    BackpackConfig.hotbarLoopPages());
            if (result.page != page) {
                // The current page is stored before the page index changes, so its contents are
                // saved under the old page. loadHotbar then runs even when only the slot moved.
                backpack.storeHotbar(player);
                backpack.setHotbarPage(result.page);
            }
            backpack.setHotbarSelection(result.slot);
            backpack.loadHotbar(player);

            //sync the new hotbar state to the client
            ModMessages.sendToPlayer(SyncHotbarPacket.of(backpack), player);
        });
        ctx.setPacketHandled(true);
    }
}
