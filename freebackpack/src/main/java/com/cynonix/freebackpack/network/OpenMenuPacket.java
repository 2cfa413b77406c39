/*
 * Asks the server to open the backpack menu with a proposed column and row limit. The server runs
 * applyLayout on the proposal first. It then reads page width, page height and total slot count
 * back from the capability, and those values, not the request, size the menu. The three ints are
 * written into the open-screen buffer in the order width, height, total, and any reader of that
 * buffer must consume them in the same order.
 */
package com.cynonix.freebackpack.network;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.menu.BackpackMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * C2S: 请求打开背包Menu
 * 打开前会应用请求携带的布局并同步页尺寸
 */
public class OpenMenuPacket {

    private final int maxColumns;
    private final int maxRows;

    /**
     * 客户端→服务端：请求打开菜单，携带客户端提案布局
     */
    public OpenMenuPacket(int maxColumns, int maxRows) {
        this.maxColumns = maxColumns;
        this.maxRows = maxRows;
    }

    public OpenMenuPacket(FriendlyByteBuf buf) {
        this.maxColumns = buf.readInt();
        this.maxRows = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(maxColumns);
        buf.writeInt(maxRows);
    }

    /**
     * 服务端：应用提案布局 → 以最终布局打开菜单
     */
    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }
            BackpackInventory backpackInv = player
                    .getCapability(ModCapabilities.BACKPACK).orElse(null);
            if (backpackInv == null) {
                return;
            }
            // 应用提案布局
            backpackInv.applyLayout(maxColumns, maxRows);
            // 菜单创建所依赖的数值从应用后的布局读取
            final int w = backpackInv.getPageWidth();
            final int h = backpackInv.getPageHeight();
            final int total = backpackInv.getTotalSlots();
            // The server-side BackpackMenu receives the capability object itself. The client only
            // gets w, h and total through the buffer, so swapping two writes would make it read
            // width as height.
            NetworkHooks.openScreen(player, new SimpleMenuProvider(
                    (id, inv, p) -> new BackpackMenu(id, inv, backpackInv),
                    Component.m_237115_("container.freebackpack")
            ), buf -> {
                buf.writeInt(w);
                buf.writeInt(h);
                buf.writeInt(total);
            });
        });
        ctx.setPacketHandled(true);
    }
}
