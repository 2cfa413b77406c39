/*
 * Starts a game in a temporary directory and checks that each of the mod's registrations took
 * effect: the menu type, the network messages, the config value and file, the screen factory, both
 * key mappings, and on both the server and the local player the two capabilities and the replaced
 * inventory and menu slots.
 */
package com.cynonix.freebackpack.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.client.ModKeyMappings;
import com.cynonix.freebackpack.config.BackpackConfig;
import com.cynonix.freebackpack.menu.ModMenuTypes;
import com.cynonix.freebackpack.network.ModMessages;
import com.cynonix.freebackpack.util.ResizableInventory;
import com.cynonix.freebackpack.util.SlotPosition;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

class ModLoadTest {
    /**
     * Static, so JUnit creates one directory that every test in the class shares, and the config
     * file check resolves against it.
     */
    @TempDir
    static Path gameDir;

    @Test
    void theModLoadsIntoTheGame() {
        Game game = Game.start(gameDir);

        // Looks up the menu type by the mod's id and name and expects the same object the mod
        // holds.
        assertEquals(ModMenuTypes.BACKPACK.get(), ForgeRegistries.MENU_TYPES.getValue(new ResourceLocation("freebackpack", "backpack")));
        // Expects exactly nine message types on the channel, so adding or removing a packet
        // changes this count.
        assertEquals(9, ModMessages.CHANNEL.messageCount());
        assertEquals(3, BackpackConfig.INVENTORY_ROWS.get());
        assertTrue(Files.exists(gameDir.resolve("config/freebackpack-common.toml")));
        assertNotNull(MenuScreens.getScreenFactory(ModMenuTypes.BACKPACK.get()));
        assertTrue(game.client().f_91066_.f_92059_.contains(ModKeyMappings.OPEN_BACKPACK));
        assertTrue(game.client().f_91066_.f_92059_.contains(ModKeyMappings.SORT_BACKPACK));
        for (Player player : new Player[] {game.serverPlayer(), game.localPlayer()}) {
            assertTrue(player.getCapability(ModCapabilities.BACKPACK).isPresent());
            assertTrue(player.getCapability(ModCapabilities.EXTRA_INVENTORY).isPresent());
            assertInstanceOf(ResizableInventory.class, player.m_150109_());
            assertInstanceOf(SlotPosition.class, player.f_36095_.f_38839_.get(0));
            // The 15 equals ExtraInventory.MAX_EXTRA_HOTBAR.
            assertEquals(46 + 15, player.f_36095_.f_38839_.size());
        }
    }
}
