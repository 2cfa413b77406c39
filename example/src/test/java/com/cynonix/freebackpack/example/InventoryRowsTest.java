/*
 * Starts its own game with seven rows and walks the main inventory size through config reloads, a
 * dimension change and a respawn. Each time it checks both sides' sizes and the client's row
 * count. Stacks past a shrunk end are dropped as item entities in the player's level and do not
 * come back when the rows grow.
 */
package com.cynonix.freebackpack.example;

import static com.cynonix.freebackpack.example.InventoryRowsPlay.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** inventory.rows sizes the main inventory on both sides, through the player's life. */
class InventoryRowsTest {
    @TempDir
    static Path dir;

    static List<String> dropped() {
        // Lists each item entity's stack as "count id", the same form the asserts use.
        return game.serverPlayer().m_9236_().itemEntities().stream().map(e -> e.m_32055_().toString()).toList();
    }

    @Test
    void rowsFollowTheConfigOnBothSides() throws Exception {
        start(dir, 7);
        // Sizes follow 9 + 9 × rows: 72 here.
        assertEquals(72, size());
        Inventory inventory = game.serverPlayer().m_150109_();
        inventory.m_6836_(40, new ItemStack(Items.STONE, 4));
        inventory.m_6836_(50, new ItemStack(Items.DIRT, 5));
        inventory.m_6836_(71, new ItemStack(Items.APPLE, 6));

        rows(4);
        // 45 slots keep index 40 but not 50 or 71, which end up on the ground.
        assertEquals(45, size());
        assertEquals(4, extra(game.localPlayer()).getMainRows());
        assertEquals("4 minecraft:stone", inventory.m_8020_(40).toString());
        assertEquals(List.of("5 minecraft:dirt", "6 minecraft:apple"), dropped());

        rows(10);
        assertEquals(99, size());
        assertEquals(10, extra(game.localPlayer()).getMainRows());
        assertEquals("4 minecraft:stone", inventory.m_8020_(40).toString());
        // Growing to 99 brings nothing back, and the two drops stay.
        assertEquals(2, dropped().size());

        // A dimension change applies a reload still waiting for the server thread.
        writeRows(dir, 5);
        game.reloadConfig();
        game.changeDimension();
        // The server holds 54 slots before any tick; the client follows only after ticking.
        assertEquals(54, game.serverPlayer().m_150109_().f_35974_.size());
        game.tick(3);
        assertEquals(54, size());
        assertEquals(5, extra(game.localPlayer()).getMainRows());

        // Respawned players are built with the configured rows.
        rows(2);
        game.respawn();
        game.tick(3);
        assertEquals(27, size());
        assertEquals(2, extra(game.localPlayer()).getMainRows());
    }
}
