/*
 * Sends the server's settled page width and height to the client, where setLayout stores them on
 * the local player's BackpackInventory. HotbarSyncQueue builds it from the capability after a
 * LayoutPacket has been applied. The client therefore ends up with the values the server's
 * applyLayout produced, not with its own request.
 */
package com.cynonix.freebackpack.network;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C: 同步服务端确认的背包页宽高到客户端
 * 此处的布局也可称作“[最终布局]”
 */
public class SyncLayoutPacket {

    private final int width;
    private final int height;

    public SyncLayoutPacket(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Reads the capability's current getters, so it only reflects a new layout if it is built
     * after applyLayout has run.
     */
    public static SyncLayoutPacket of(BackpackInventory inv) {
        return new SyncLayoutPacket(inv.getPageWidth(), inv.getPageHeight());
    }

    public SyncLayoutPacket(FriendlyByteBuf buf) {
        this.width = buf.readInt();
        this.height = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(width);
        buf.writeInt(height);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        ctx.enqueueWork(() -> {
            LocalPlayer localPlayer = Minecraft.m_91087_().f_91074_;
            if (localPlayer == null) {
                return;
            }
            BackpackInventory backpackInv = localPlayer
                    .getCapability(ModCapabilities.BACKPACK).orElse(null);
            if (backpackInv == null) {
                return;
            }
            // Requests go through applyLayout on the server; confirmed values come back through
            // setLayout here. The client does not re-run the proposal step.
            backpackInv.setLayout(width, height);
        });
        ctx.setPacketHandled(true);
    }
}
