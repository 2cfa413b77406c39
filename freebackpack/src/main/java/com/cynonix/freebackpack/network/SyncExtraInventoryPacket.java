/*
 * Delivers a server snapshot of ExtraInventory as one CompoundTag and loads it into the local
 * player's capability on the client. The order of steps is fixed. deserializeNBT replaces the
 * state, consumeClientContentDirty runs straight after it, and then applySyncedLayout reads the
 * layout from the same tag. Finally the resulting main row count is pushed into the player's
 * inventory if it implements ResizableInventory.
 */
package com.cynonix.freebackpack.network;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.util.ResizableInventory;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C: 同步额外背包的数据与布局
 * 客户端据此更新本地Capability，并更新背包ResizableInventory行数布局
 */
public class SyncExtraInventoryPacket {

    /** 序列化的额外背包数据 */
    private final CompoundTag data;

    /**
     * 创建同步包直接通过CompoundTag
     */
    public SyncExtraInventoryPacket(CompoundTag data) {
        this.data = data;
    }

    /** 工厂：从ExtraInventory 取 */
    public static SyncExtraInventoryPacket of(ExtraInventory inv) {
        // The whole payload is the serializeNBT output, so anything the client reads in
        // applySyncedLayout must be included in that tag.
        return new SyncExtraInventoryPacket(inv.serializeNBT());
    }

    public SyncExtraInventoryPacket(FriendlyByteBuf buf) {
        this.data = buf.m_130260_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130079_(data);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        ctx.enqueueWork(() -> {
            LocalPlayer localPlayer = Minecraft.m_91087_().f_91074_;
            if (localPlayer == null || data == null) {
                return;
            }
            ExtraInventory inv = localPlayer.getCapability(ModCapabilities.EXTRA_INVENTORY)
                    .orElse(null);
            if (inv == null) {
                return;
            }
            inv.deserializeNBT(data);
            // The menu slot updates that arrived with this snapshot are not pushed back either.
            inv.consumeClientContentDirty();
            // Runs after deserializeNBT so the layout is applied on top of the freshly loaded
            // contents.
            inv.applySyncedLayout(data);
            if (localPlayer.m_150109_() instanceof ResizableInventory ri) {
                // The row count is read back from the capability after the sync rather than from
                // the raw tag, with false passed as the second argument of
                // freebackpack$setMainRows.
                ri.freebackpack$setMainRows(inv.getMainRows(), false);
            }
        });
        ctx.setPacketHandled(true);
    }
}
