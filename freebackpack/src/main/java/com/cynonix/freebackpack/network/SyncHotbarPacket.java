/*
 * Server-to-client message that copies the backpack layout and hotbar state (page width and
 * height, hotbar size, page count, current page and selection) into the client's capability, so
 * HotbarOverlay draws from matching values. of() takes a snapshot of a server-side backpack, and
 * the six ints travel in a fixed order.
 */
package com.cynonix.freebackpack.network;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncHotbarPacket {

    private final int width;
    private final int height;
    private final int hotbarSize;
    private final int hotbarPages;
    private final int hotbarPage;
    private final int hotbarSel;

    public SyncHotbarPacket(int width, int height, int hotbarSize, int hotbarPages, int hotbarPage, int hotbarSel) {
        this.width = width;
        this.height = height;
        this.hotbarSize = hotbarSize;
        this.hotbarPages = hotbarPages;
        this.hotbarPage = hotbarPage;
        this.hotbarSel = hotbarSel;
    }

    public static SyncHotbarPacket of(BackpackInventory backpack) {
        return new SyncHotbarPacket(
                backpack.getPageWidth(),
                backpack.getPageHeight(),
                backpack.getHotbarSize(),
                backpack.getHotbarPageCount(),
                backpack.getHotbarPage(),
                backpack.getHotbarSelection());
    }

    /**
     * Reads in the same order that encode writes; changing the order on only one side would mix up
     * the fields.
     */
    public SyncHotbarPacket(FriendlyByteBuf buf) {
        this.width = buf.readInt();
        this.height = buf.readInt();
        this.hotbarSize = buf.readInt();
        this.hotbarPages = buf.readInt();
        this.hotbarPage = buf.readInt();
        this.hotbarSel = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(width);
        buf.writeInt(height);
        buf.writeInt(hotbarSize);
        buf.writeInt(hotbarPages);
        buf.writeInt(hotbarPage);
        buf.writeInt(hotbarSel);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        // Applied on the client thread; this is a no-op when there is no player or no capability.
        ctx.enqueueWork(() -> {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            if (player == null) return;

            //get client side data
            BackpackInventory backpack = player.getCapability(ModCapabilities.BACKPACK).orElse(null);
            if (backpack == null) return;

            // Layout and shape are set first, then the page and the selection.
            backpack.setLayout(width, height);
            backpack.setHotbarShape(hotbarSize, hotbarPages);
            backpack.setHotbarPage(hotbarPage);
            backpack.setHotbarSelection(hotbarSel);
            // Copies the held slot, read after the new selection is set, into the player inventory
            // field f_35977_.
            player.m_150109_().f_35977_ = backpack.getHeldSlot();
        });

        ctx.setPacketHandled(true);
    }
}
