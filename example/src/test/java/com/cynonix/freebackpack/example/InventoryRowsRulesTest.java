/*
 * Runs one game started with three rows, where the grid fits on a single page, and checks the edge
 * cases. These are: no bar and no page change at three rows, sizes at the lowest and highest row
 * counts, server tick windows over a huge inventory, and clamping when the row count shrinks. All
 * tests share the game, and the after-each step only resets creative mode and the screen. Tests
 * that change the rows therefore end by setting three again.
 */
package com.cynonix.freebackpack.example;

import static com.cynonix.freebackpack.example.InventoryRowsPlay.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the inventory-rows jobs rest on: one page, rows from 1 to 200000, pages clamped. */
class InventoryRowsRulesTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        InventoryRowsPlay.start(dir, 3);
    }

    @AfterEach
    void close() {
        game.setCreative(false);
        game.client().m_91152_(null);
    }

    @Test
    void threeRowsShowNoBarAndTheWheelTurnsNothing() throws Exception {
        // E opens the survival screen and B the backpack screen.
        for (int key : new int[] {E, B}) {
            game.pressKey(key);
            game.tick(3);
            assertNull(bar());
            // The backpack screen labels its own pages.
            assertEquals(key == E ? 0 : 1, game.renderText().stream().filter(s -> s.startsWith("Page ")).count());
            // With a single page, scrolling down over a grid cell must leave page 0.
            game.scroll(slot(13)[0], slot(13)[1], -1);
            game.tick(3);
            assertEquals(0, page());
            game.pressKey(ESCAPE);
        }
        game.setCreative(true);
        game.pressKey(E);
        game.tick();
        game.click(screen().freebackpack$leftPos() + 30, screen().freebackpack$topPos() - 14);
        assertNull(bar());
        assertEquals(0, covered());
    }

    @Test
    void rowsRunFromOneToTwoHundredThousand() throws Exception {
        rows(1);
        // One row: 9 hotbar + 9 = 18 slots.
        assertEquals(18, size());
        assertEquals(1, extra(game.localPlayer()).getMainRows());
        game.pressKey(E);
        game.tick(2);
        assertNull(bar());
        // The grid's 27 cells minus the 9 real ones leaves 18 covered, and one page means no bar.
        assertEquals(18, covered());
        assertFalse(game.localPlayer().f_36095_.f_38839_.get(18).m_6659_());
        game.pressKey(ESCAPE);

        rows(200000);
        // 9 + 9 × 200000 = 1,800,009; the 1,800,000 grid slots make ceil(1,800,000 / 27) = 66667
        // pages.
        assertEquals(1_800_009, size());
        game.pressKey(E);
        game.tick(2);
        assertTrue(game.renderText().contains("Page 1/66667"));
        // The last page: slots far past what a slot packet's short can address, one holding the
        // stack the same grid cell showed on page 1.
        Inventory inventory = game.serverPlayer().m_150109_();
        inventory.m_6836_(9, new ItemStack(Items.APPLE, 3));
        // The last page starts at 9 + 66666 × 27 = 1,799,991, the same grid cell as index 9;
        // 1,800,008 is the last main index.
        inventory.m_6836_(1_799_991, new ItemStack(Items.APPLE, 3));
        inventory.m_6836_(1_800_008, new ItemStack(Items.DIAMOND, 4));
        game.tick(2);
        int[] bar = bar();
        // Dragging past the track's bottom clamps to page 66666, which holds 1,800,000 − 1,799,982
        // = 18 slots and leaves 9 cells covered.
        game.drag(bar[0] + 6, bar[1], bar[0] + 6, bar[1] + 60);
        game.tick(3);
        assertEquals(66666, page());
        assertEquals(9, covered());
        assertTrue(game.renderText().contains("Page 66667/66667"));
        assertEquals("3 minecraft:apple", shown(9));
        List<ItemStack> client = game.localPlayer().m_150109_().f_35974_;
        // Compares every main slot one by one, so the whole list must match on both sides.
        for (int i = 0; i < inventory.f_35974_.size(); i++) {
            assertTrue(ItemStack.m_41728_(inventory.f_35974_.get(i), client.get(i)), "slot " + i + ": " + client.get(i));
        }

        // One tick window is size / 64 = 28125 slots once that is above 16384.
        for (int index : new int[] {0, 28124, 28125, 1_800_008}) inventory.m_6836_(index, new ItemStack(COUNTER));
        List<TreeSet<Integer>> ticks = new ArrayList<>();
        // 65 ticks visit each window once, so exactly three ticks see a counter.
        for (int i = 0; i < 65; i++) {
            TICKED.clear();
            game.tick();
            if (!TICKED.isEmpty()) ticks.add(new TreeSet<>(TICKED));
        }
        assertEquals(3, ticks.size(), ticks::toString);
        assertTrue(ticks.containsAll(List.of(new TreeSet<>(List.of(0, 28124)), new TreeSet<>(List.of(28125)),
                new TreeSet<>(List.of(1_800_008)))), ticks::toString);
        // Restores three rows for the other tests sharing this game.
        rows(3);
        assertEquals(36, size());
    }

    @Test
    void shrinkingClampsThePageAndTheBarClampsThePointer() throws Exception {
        rows(7);
        game.pressKey(E);
        game.tick(2);
        int[] bar = bar();
        // A drag far below the track clamps to the last page, 2.
        game.drag(bar[0] + 6, bar[1] + 9, bar[0] + 6, bar[1] + 300);
        game.tick(3);
        assertEquals(2, page());

        rows(4);
        // Four rows leave 36 grid slots in pages of 27 and 9, so page 2 is clamped to 1 and 18
        // cells are covered.
        assertEquals(1, page());
        assertTrue(game.renderText().contains("Page 2/2"));
        assertEquals(18, covered());
        // A drag far above the track clamps to page 0, a full page with nothing covered.
        game.drag(bar[0] + 6, bar[1] + 40, bar[0] + 6, bar[1] - 300);
        game.tick(3);
        assertEquals(0, page());
        assertEquals(0, covered());
        rows(3);
    }
}
