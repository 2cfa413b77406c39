// Stand-in for the game's ClientPacketListener: the client's end of the connection and its
// handlers for the server's packets.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.IContainerFactory;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final Connection connection;

    public ClientPacketListener(Minecraft minecraft, Connection connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public void m_104955_(Packet<?> packet) {
        connection.m_129512_(packet);
    }

    public void tick() {
        connection.drain(this);
    }

    public void m_5735_(ClientboundContainerSetSlotPacket packet) {
        LocalPlayer player = minecraft.f_91074_;
        if (player == null) return;
        int id = packet.m_131962_();
        if (id == -1) {
            // In this stub, the carried stack is set even while the creative screen is open; the
            // game leaves it untouched then.
            player.f_36096_.m_142503_(packet.m_131966_());
        } else if (id == -2) {
            player.m_150109_().m_6836_(packet.m_131965_(), packet.m_131966_());
        } else if (id == 0) {
            player.f_36095_.m_182406_(packet.m_131965_(), packet.m_182716_(), packet.m_131966_());
        } else if (id == player.f_36096_.f_38840_) {
            player.f_36096_.m_182406_(packet.m_131965_(), packet.m_182716_(), packet.m_131966_());
        }
    }

    public void m_7257_(ClientboundContainerSetDataPacket packet) {
        LocalPlayer player = minecraft.f_91074_;
        if (player != null && player.f_36096_.f_38840_ == packet.containerId()) {
            player.f_36096_.m_7511_(packet.id(), packet.value());
        }
    }

    /** Builds the menu from its type and the opener's extra data, then shows its screen. */
    public void m_7628_(ClientboundOpenScreenPacket packet) {
        LocalPlayer player = minecraft.f_91074_;
        MenuType<?> type = ForgeRegistries.MENU_TYPES.getValue(packet.type());
        if (player == null || type == null) return;
        AbstractContainerMenu menu = type.supplier() instanceof IContainerFactory<?> factory
                ? factory.create(packet.containerId(), player.m_150109_(), new FriendlyByteBuf(packet.extraData()))
                : type.m_39985_(packet.containerId(), player.m_150109_());
        MenuScreens.open(menu, minecraft, Component.fromWire(packet.title()));
    }

    public void handleCustomPayload(ResourceLocation channel, byte[] data) {
        NetworkRegistry.dispatch(channel, data, NetworkDirection.PLAY_TO_CLIENT, null);
    }
}
