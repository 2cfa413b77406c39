// Stand-in for Forge's NetworkHooks.openScreen: opens a menu on the server under a new container
// id and tells the client its type, title and the opener's extra data.
package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.registries.ForgeRegistries;

public class NetworkHooks {
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.f_36096_ != player.f_36095_) player.m_6915_();
        int id = player.m_9217_();
        FriendlyByteBuf extra = new FriendlyByteBuf();
        extraDataWriter.accept(extra);
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        player.f_8906_.m_9829_(new ClientboundOpenScreenPacket(id, ForgeRegistries.MENU_TYPES.getKey(menu.m_6772_()),
                provider.m_5446_().toWire(), extra.toByteArray()));
        player.m_143399_(menu);
        player.f_36096_ = menu;
    }
}
