/*
 * Pushes current config values into live backpacks. apply() rebuilds layout and selection for the
 * local player and, under an integrated server, for every server player. Server players are also
 * queued for hotbar sync, and cached fit results in ClientEvents are invalidated at the end.
 */
package com.cynonix.freebackpack.client;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.network.HotbarSyncQueue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * 配置变更后同步到当前世界。
 */
@SideOnly(Side.CLIENT)
public final class ConfigApplier {

    private ConfigApplier() {
    }

    /**
     * The local player may be null outside a world. func_71401_C is non-null only with an
     * integrated server, and then every player on it is updated too, on the server's thread.
     */
    public static void applyNow() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g != null) {
            apply(mc.field_71439_g);
        }

        MinecraftServer server = mc.func_71401_C();
        if (server != null) {
            // The server-side loop is scheduled rather than run inline, so it may not have run yet
            // when invalidateFit below is called.
            server.func_152344_a(() -> {
                List<EntityPlayerMP> players = server.func_184103_al().func_181057_v();
                for (EntityPlayerMP player : players) {
                    apply(player);
                }
            });
        }

        // 配置改完后让缓存的适配结果失效
        ClientEvents.invalidateFit();
    }

    private static void apply(EntityPlayer player) {
        BackpackInventory pages = ModCapabilities.get(player);
        if (pages == null) {
            return;
        }

        // applySelection runs after refreshLayout, so it uses the layout just rebuilt from config.
        pages.refreshLayout();
        pages.applySelection(player);

        // Only EntityPlayerMP instances are queued. The client-side player is only updated
        // locally, and on an integrated server its server-side counterpart is queued by the
        // scheduled loop.
        if (player instanceof EntityPlayerMP) {
            HotbarSyncQueue.mark((EntityPlayerMP) player);
        }
    }
}
