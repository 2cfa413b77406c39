/*
 * Drives one shared game through the survival screen, the creative inventory tab and the backpack
 * screen. The game starts with seven rows and with stone, dirt and apples placed in the first grid
 * cell of each page. Each test checks that the page bar, the wheel and drags move the page, and
 * that server and client agree on it. Each test opens its own screen by key. The after-each step
 * returns to page 0 through the survival wheel, so every test starts on page one whatever order
 * JUnit runs them in.
 */
package com.cynonix.freebackpack.example;

import static com.cynonix.freebackpack.example.InventoryRowsPlay.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cynonix.freebackpack.screen.BackpackScreen;

import java.nio.file.Path;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Seven rows (pages of 27, 27 and 9 slots) in the survival, creative and backpack screens. */
class InventoryPagingTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        // Seven rows give 9 + 63 = 72 main slots; the 63 past the hotbar split into pages of 27,
        // 27 and 9 grid cells.
        InventoryRowsPlay.start(dir, 7);
        Inventory inventory = game.serverPlayer().m_150109_();
        // Indices 9, 36 and 63 are the first grid cell of pages 0, 1 and 2, so shown(9) tells the
        // pages apart.
        inventory.m_6836_(9, new ItemStack(Items.STONE, 5));
        inventory.m_6836_(36, new ItemStack(Items.DIRT, 6));
        inventory.m_6836_(63, new ItemStack(Items.APPLE, 7));
        // Lets the placed stacks reach the client before any screen opens.
        game.tick(3);
    }

    @AfterEach
    void backToPageOne() {
        // Through the survival screen's wheel, which the first test proves.
        game.setCreative(false);
        game.client().m_91152_(null);
        game.pressKey(E);
        // Three upward steps reach page 0 from any of the three pages.
        for (int i = 0; i < 3; i++) {
            game.scroll(200, 150, 1);
            game.tick(2);
        }
        game.pressKey(ESCAPE);
    }

    /** Clicks the bar at the height of the page, then lets the request cross. */
    static void clickBar(int[] bar, int page) {
        // The track is 12 wide and 54 high, with one 18-pixel band per page; x + 6 is its centre
        // column and y + 9 + 18 × page the middle of that band, e.g. y + 45 for page 2.
        game.click(bar[0] + 6, bar[1] + 9 + 18 * page);
        game.tick(3);
    }

    @Test
    void survivalInventoryPagesTheRows() {
        game.pressKey(E);
        game.tick(2);
        assertInstanceOf(InventoryScreen.class, game.client().f_91080_);
        assertTrue(game.renderText().contains("Page 1/3"));
        assertEquals("5 minecraft:stone", shown(9));
        int[] bar = bar();

        // Armor and offhand slots (36-40) reach their own lists, not main indices 36-40.
        Inventory inventory = game.serverPlayer().m_150109_();
        // Armor element 2 shows in screen slot 38 (36 + 2).
        inventory.f_35975_.set(2, new ItemStack(Items.DIAMOND_SWORD));
        inventory.m_6836_(40, new ItemStack(Items.STICK, 4));
        inventory.m_6836_(1, new ItemStack(Items.ENDER_PEARL, 3));
        game.tick(3);
        assertEquals("1 minecraft:diamond_sword", shown(38));
        // Main index 40 holds the stick, yet screen slot 40 stays empty because it shows the
        // offhand.
        assertEquals("", shown(40));
        game.click(slot(1)[0], slot(1)[1]);
        game.click(slot(40)[0], slot(40)[1]);
        game.tick(3);
        // The pearl reaches the offhand list on both sides while main index 40 keeps its stick.
        assertEquals("3 minecraft:ender_pearl", inventory.f_35976_.get(0).toString());
        assertEquals("3 minecraft:ender_pearl", game.localPlayer().m_150109_().f_35976_.get(0).toString());
        assertEquals("4 minecraft:stick", inventory.f_35974_.get(40).toString());

        clickBar(bar, 1);
        assertEquals(1, page());
        assertTrue(game.renderText().contains("Page 2/3"));
        assertEquals("6 minecraft:dirt", shown(9));

        // A stack carried from the hotbar into the grid's 12th cell lands at 36 + 11.
        game.serverPlayer().m_150109_().m_6836_(0, new ItemStack(Items.DIAMOND, 16));
        game.tick(3);
        game.click(slot(0)[0], slot(0)[1]);
        // Screen slot 20 is the grid's 12th cell (9 + 11); on page 1 it maps to main 36 + 11 = 47,
        // so main 20 stays empty.
        game.click(slot(20)[0], slot(20)[1]);
        game.tick(3);
        assertEquals("16 minecraft:diamond", game.serverPlayer().m_150109_().m_8020_(47).toString());
        assertTrue(game.serverPlayer().m_150109_().m_8020_(20).m_41619_());

        // The drag ends at y + 50, inside the last band (36 to 54), so it lands on page 2, where 9
        // of the 27 cells exist and 18 are covered.
        game.drag(bar[0] + 6, bar[1] + 9, bar[0] + 6, bar[1] + 50);
        game.tick(3);
        assertEquals(2, page());
        assertEquals("7 minecraft:apple", shown(9));
        assertEquals(18, covered());

        // Wheel +1 goes back one page.
        game.scroll(200, 150, 1);
        game.tick(3);
        assertEquals(1, page());
        assertEquals("16 minecraft:diamond", shown(20));
        // Three steps down from page 1 stop at the last page, 2.
        for (int i = 0; i < 3; i++) {
            game.scroll(200, 150, -1);
            game.tick(3);
        }
        assertEquals(2, page());
        // x + 30 lies outside the 12-wide track, so the click changes nothing.
        game.click(bar[0] + 30, bar[1] + 9);
        game.tick(3);
        assertEquals(2, page());
    }

    @Test
    void creativeInventoryTabPagesTheRows() {
        game.setCreative(true);
        game.pressKey(E);
        game.tick(2);
        CreativeModeInventoryScreen creative = assertInstanceOf(CreativeModeInventoryScreen.class, game.client().f_91080_);
        // This spot above the screen picks the tab with the inventory grid, the only creative tab
        // that gets a bar.
        game.click(screen().freebackpack$leftPos() + 30, screen().freebackpack$topPos() - 14);
        assertTrue(creative.m_258017_());
        assertTrue(game.renderText().contains("Page 1/3"));
        int[] bar = bar();

        clickBar(bar, 2);
        assertEquals(2, page());
        assertEquals(18, covered());
        assertEquals("7 minecraft:apple", shown(9));
        // The wheel works over the grid, 80 pixels left of the bar, not only on the track.
        game.scroll(bar[0] - 80, bar[1] + 20, 1);
        game.tick(3);
        assertEquals(1, page());
        // Dragging from page 1's band up to the track top ends on page 0.
        game.drag(bar[0] + 6, bar[1] + 27, bar[0] + 6, bar[1]);
        game.tick(3);
        assertEquals(0, page());
        assertEquals("5 minecraft:stone", shown(9));
        // y + 70 is below the 54-high track, so the page stays.
        game.click(bar[0] + 6, bar[1] + 70);
        game.tick(3);
        assertEquals(0, page());

        // Another tab: no bar, no covering, and the wheel leaves the rows alone.
        game.click(screen().freebackpack$leftPos() + 3, screen().freebackpack$topPos() - 14);
        assertFalse(creative.m_258017_());
        assertNull(bar());
        assertEquals(0, covered());
        // The old bar coordinates still point at the grid area, so this checks that this tab
        // ignores the wheel.
        game.scroll(bar[0] - 80, bar[1] + 20, -1);
        game.tick(3);
        assertEquals(0, page());
    }

    @Test
    void backpackScreenPagesTheRows() {
        game.pressKey(B);
        game.tick(3);
        assertInstanceOf(BackpackScreen.class, game.client().f_91080_);
        assertTrue(game.renderText().contains("Page 1/3"));
        int[] bar = bar();

        clickBar(bar, 1);
        assertEquals(1, page());
        assertEquals("6 minecraft:dirt", shown(9));
        game.drag(bar[0] + 6, bar[1] + 27, bar[0] + 6, bar[1] + 50);
        game.tick(3);
        assertEquals(2, page());
        assertEquals("7 minecraft:apple", shown(9));
        double[] block = slot(13);
        game.scroll(block[0], block[1], 1);
        game.tick(3);
        assertEquals(1, page());
        game.scroll(block[0], block[1], -1);
        game.scroll(block[0], block[1], -1);
        game.tick(3);
        assertEquals(2, page());
    }
}
