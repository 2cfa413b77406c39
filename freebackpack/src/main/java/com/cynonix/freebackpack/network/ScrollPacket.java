/*
 * Carries a container id and a target page to the server, where the handler calls scrollTo on the
 * sender's open BackpackMenu.
 */
package com.cynonix.freebackpack.network;

import com.cynonix.freebackpack.menu.BackpackMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: 请求背包菜单滚动到指定页
 * 只在玩家当前打开的是对应容器的菜单时才处理
 */
public class ScrollPacket {

    private final int containerId;
    private final int page;

    public ScrollPacket(int containerId, int page) {
        this.containerId = containerId;
        this.page = page;
    }

    public ScrollPacket(FriendlyByteBuf buf) {
        this.containerId = buf.readInt();
        this.page = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(containerId);
        buf.writeInt(page);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        ctx.enqueueWork(() -> {
            Player player = ctx.getSender();
            if (player == null) {
                return;
            }
            // Both checks must pass. A request made for a different menu instance, or arriving
            // after the player switched to a non-backpack menu, is ignored rather than applied to
            // whatever is open now.
            if (player.f_36096_ instanceof BackpackMenu menu && menu.f_38840_ == containerId) {
                menu.scrollTo(page);
            }
        });
        ctx.setPacketHandled(true);
    }
}
