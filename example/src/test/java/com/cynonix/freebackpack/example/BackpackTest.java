/*
 * Tests the backpack's player-facing jobs in one Game per class, started with the default config.
 * Before each test reset() closes any screen and empties both players' backpacks, pages and first
 * 36 inventory slots. Helpers map menu slot indices to gui points through LEFT, TOP and each
 * slot's offsets, then send keys, clicks and wheel turns and tick three times so server and client
 * both hold the result before an assertion. BackpackRulesTest imports these helpers and assigns
 * game as well.
 */
package com.cynonix.freebackpack.example;

import static org.junit.jupiter.api.Assertions.*;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.menu.BackpackMenu;
import com.cynonix.freebackpack.screen.BackpackScreen;
import com.cynonix.freebackpack.util.PageLayout;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiGraphics.Draw;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** The backpack's jobs in a game with the default config (a 9x4 page at 854x480, scale 2). */
class BackpackTest {
    /**
     * Key codes handed to pressKey.
     */
    static final int B = 66, R = 82, E = 69, ESC = 256;
    /**
     * (427 - 204) / 2 = 111.5, taken as 111, and (240 - 210) / 2 = 15; slot points and expected
     * draw positions in these tests add these two.
     */
    static final int LEFT = 111, TOP = 15; // the 204x210 panel, centred in the 427x240 gui

    @TempDir
    static Path dir;
    /**
     * Also assigned by BackpackRulesTest through its static import, so the helpers act on
     * whichever game was started last.
     */
    static Game game;

    @BeforeAll
    static void start() {
        game = Game.start(dir);
        game.tick(3);
    }

    @BeforeEach
    void reset() {
        if (game.client().f_91080_ != null) game.pressKey(ESC);
        game.tick(3);
        // The server player and the local player are both cleared directly, so no test waits on a
        // sync to start empty.
        for (Player p : new Player[] {game.serverPlayer(), game.localPlayer()}) {
            BackpackInventory bag = bag(p);
            // getTotalSlots bounds the loop, so it covers whatever capacity the config gave.
            for (int i = 0; i < bag.getTotalSlots(); i++) bag.getHandler().setStackInSlot(i, ItemStack.f_41583_);
            bag.setPage(0);
            for (int i = 0; i < 36; i++) p.m_150109_().m_6836_(i, ItemStack.f_41583_);
        }
    }

    /**
     * Throws IllegalStateException when the player has no backpack capability, as a player left
     * behind by a respawn has none.
     */
    static BackpackInventory bag(Player player) {
        return player.getCapability(ModCapabilities.BACKPACK).orElseThrow(IllegalStateException::new);
    }

    static ItemStack stack(Item item, int count) {
        return new ItemStack(item, count);
    }

    /**
     * Writes only the server's copy; tests that read the client's copy tick first.
     */
    static void put(int slot, Item item, int count) {
        bag(game.serverPlayer()).getHandler().setStackInSlot(slot, stack(item, count));
    }

    /** A stack as "count item", or "-" when empty. */
    static String show(ItemStack s) {
        // The item's id without its "minecraft:" prefix, so 5 apples show as "5 apple".
        return s.m_41619_() ? "-" : s.m_41613_() + " " + s.m_41720_().toString().replace("minecraft:", "");
    }

    static String at(Player player, int slot) {
        return show(bag(player).getHandler().getStackInSlot(slot));
    }

    /**
     * Returns the client's menu after checking it is a BackpackMenu; tests compare it with the
     * server's f_36096_ where the two must agree.
     */
    static BackpackMenu open() {
        game.pressKey(B);
        game.tick(3);
        return assertInstanceOf(BackpackMenu.class, game.localPlayer().f_36096_);
    }

    /** The gui point at the centre of a slot of the open menu. */
    static double[] slot(int index) {
        // f_40220_ and f_40221_ are added to LEFT and TOP, so they are taken as offsets within the
        // panel.
        var s = game.localPlayer().f_36096_.f_38839_.get(index);
        return new double[] {LEFT + s.f_40220_ + 8, TOP + s.f_40221_ + 8};
    }

    static void click(int index) {
        double[] p = slot(index);
        game.click(p[0], p[1]);
        game.tick(3);
    }

    static void shiftClick(int index) {
        double[] p = slot(index);
        game.shiftClick(p[0], p[1]);
        game.tick(3);
    }

    /** Clicks a button of the column right of the grid: 0 is ▲, 1 ▼, 2 S. */
    static void button(int index) {
        // PageLayout.buttonX(9) places the column for a 9-column grid, and the click lands 10 px
        // into the button, so it hits only while the page is 9 wide.
        game.click(LEFT + PageLayout.buttonX(9) + 10, TOP + PageLayout.buttonY(index) + 10);
        game.tick(3);
    }

    static String show(BackpackMenu menu, int index) {
        // Reads the stack a menu slot shows, which on later pages is a backpack slot further in.
        return show(menu.f_38839_.get(index).m_7993_());
    }

    static List<Draw> draws(String kind, String what) {
        // Renders a new frame on each call, so it reflects the state after the last tick.
        return game.render().stream().filter(d -> d.kind().equals(kind) && d.what().contains(what)).toList();
    }

    /**
     * E opens another screen first, and B must leave that screen in place.
     */
    @Test
    void bOpensTheBackpackFittedToTheWindow() {
        game.pressKey(E);
        game.pressKey(B);
        game.tick(3);
        assertInstanceOf(InventoryScreen.class, game.client().f_91080_, "B does nothing over another screen");
        game.pressKey(ESC);

        BackpackMenu menu = open();
        assertInstanceOf(BackpackScreen.class, game.client().f_91080_);
        BackpackMenu server = assertInstanceOf(BackpackMenu.class, game.serverPlayer().f_36096_);
        assertEquals(server.f_38840_, menu.f_38840_);
        // 9 columns (the config's) by 4 rows (what fits 240 gui pixels): 720 slots on 20 pages
        assertEquals(List.of(9, 4, 20), List.of(server.getPageWidth(), server.getPageHeight(), server.getScreenPageCount()));
        assertEquals(List.of(9, 4, 20), List.of(menu.getPageWidth(), menu.getPageHeight(), menu.getScreenPageCount()));

        assertEquals(List.of("▲", "▼", "S", "Backpack", "Page 1/20", "Inventory", "Hotbar"), game.renderText());
        Draw page = draws("text", "Page").get(0);
        assertEquals(LEFT + PageLayout.gridRight(9), page.x() + page.width(), "right-aligned to the grid");
        // slot frames: 36 of the page, 27 of the inventory, 9 of the hotbar
        assertEquals(72, game.render().stream().filter(d -> d.kind().equals("blit") && d.u() == 7 && d.v() == 141).count());
        assertEquals(3, game.render().stream().filter(d -> d.kind().equals("fill") && d.width() == 20 && d.height() == 20).count());

        // A second B must leave both menus as the same objects rather than open the screen again.
        game.pressKey(B);
        game.tick(3);
        assertSame(server, game.serverPlayer().f_36096_, "B with the backpack open does nothing");
        assertSame(menu, game.localPlayer().f_36096_);
    }

    /**
     * Page 2 holds backpack slots 36 to 71, so menu slots 0, 1 and 35 show slots 36, 37 and 71.
     */
    @Test
    void theWheelAndTheArrowsPageTheBackpack() {
        put(0, Items.STONE, 3);
        put(36, Items.STONE, 3); // as on page 1: page 2 must still show it
        put(37, Items.DIAMOND, 5);
        put(71, Items.APPLE, 7);
        BackpackMenu menu = open();
        assertEquals("3 stone", show(menu, 0));

        // A negative delta turns one page forward; the point 200,60 lies over the grid.
        game.scroll(200, 60, -1.0);
        game.tick(3);
        assertEquals(1, bag(game.serverPlayer()).getPage());
        assertEquals(1, menu.getPage());
        assertTrue(game.renderText().contains("Page 2/20"));
        assertEquals(List.of("3 stone", "5 diamond", "7 apple"), List.of(show(menu, 0), show(menu, 1), show(menu, 35)));
        // The first slot's item is drawn 8 px right of and 18 px below the panel's corner.
        assertEquals(List.of(LEFT + 8, TOP + 18), List.of(draws("item", "stone").get(0).x(), draws("item", "stone").get(0).y()));

        button(0);
        assertEquals(0, menu.getPage());
        assertEquals("3 stone", show(menu, 0));
        button(0); // past the first page: it stays
        assertEquals(0, bag(game.serverPlayer()).getPage());
        assertTrue(game.renderText().contains("Page 1/20"));
        // Two ▼ from page 0 land on page index 2, on both sides.
        button(1);
        button(1);
        assertEquals(2, bag(game.serverPlayer()).getPage());
        assertEquals(2, menu.getPage());
    }

    /**
     * Sorting spans all 720 slots, so the stacks in 200 and 719 join the rest at the front. The
     * expected order is by item name, same items merge up to their stack size (40 + 40 dirt become
     * 64 and 16; 10 + 10 ender pearls become 16 and 4), and the sword given m_41721_(5) comes
     * after the other one.
     */
    @Test
    void rAndTheSButtonSortTheBackpack() {
        put(0, Items.STONE, 10);
        put(3, Items.DIRT, 40);
        put(200, Items.DIRT, 40);
        put(5, Items.APPLE, 1);
        put(719, Items.DIAMOND_SWORD, 1);
        bag(game.serverPlayer()).getHandler().getStackInSlot(719).m_41721_(5);
        put(40, Items.DIAMOND_SWORD, 1);
        put(41, Items.ENDER_PEARL, 10);
        put(42, Items.ENDER_PEARL, 10);
        game.pressKey(R);
        game.tick(3);
        BackpackInventory bag = bag(game.serverPlayer());
        assertEquals(List.of("1 apple", "1 diamond_sword", "1 diamond_sword", "64 dirt", "16 dirt",
                "16 ender_pearl", "4 ender_pearl", "10 stone", "-"),
                IntStream.range(0, 9).mapToObj(i -> at(game.serverPlayer(), i)).toList());
        assertEquals(List.of(0, 5), List.of(bag.getHandler().getStackInSlot(1).m_41773_(), bag.getHandler().getStackInSlot(2).m_41773_()));
        assertTrue(IntStream.range(8, 720).allMatch(i -> bag.getHandler().getStackInSlot(i).m_41619_()));

        // S sorts the same way: the cobblestone from slot 30 goes right after the apple, and the
        // client copy follows.
        put(30, Items.COBBLESTONE, 2);
        BackpackMenu menu = open();
        button(2);
        assertEquals("2 cobblestone", show(menu, 1));
        assertEquals("-", show(menu, 30));
        assertEquals("2 cobblestone", at(game.localPlayer(), 1));

        reset(); // an empty backpack sorts to itself
        game.pressKey(R);
        game.tick(3);
        assertTrue(IntStream.range(0, 720).allMatch(i -> bag.getHandler().getStackInSlot(i).m_41619_()));
    }

    /**
     * The menu lists 36 page slots, then the main slots from 36 (player slot 9 onward) and the
     * hotbar from 63 (player slot 0 onward).
     */
    @Test
    void clicksMoveStacksBetweenThePageAndThePlayer() {
        var inventory = game.serverPlayer().m_150109_();
        inventory.m_6836_(9, stack(Items.COBBLESTONE, 20));
        inventory.m_6836_(0, stack(Items.APPLE, 5));
        put(40, Items.DIAMOND, 3);
        BackpackMenu menu = open();
        click(36); // the first main slot: picks the cobblestone up
        click(3); // places it in the page
        assertEquals("20 cobblestone", at(game.serverPlayer(), 3));
        assertEquals("20 cobblestone", at(game.localPlayer(), 3));
        assertTrue(inventory.m_8020_(9).m_41619_());

        game.scroll(200, 60, -1.0);
        game.tick(3);
        // Page 2 is shown now, so the apples take backpack slot 36, the page's first empty slot,
        // and not one on page 1.
        shiftClick(63); // the hotbar's apples go into the visible page
        assertEquals("5 apple", at(game.serverPlayer(), 36));
        assertEquals("5 apple", at(game.localPlayer(), 36));
        assertTrue(inventory.m_8020_(0).m_41619_());
        click(4); // page 2's diamonds (backpack slot 40) into a main slot
        // Menu slot 45 is main slot 45 - 36 + 9 = 18 of the player's inventory.
        click(45);
        assertEquals("3 diamond", show(menu, 45));
        assertEquals("3 diamond", show(inventory.m_8020_(18)));
        assertEquals("-", at(game.serverPlayer(), 40));
        shiftClick(0); // back to the player's slots, from the end: the last hotbar slot
        // Hotbar slot 8, the last one, is taken before any main slot.
        assertEquals("5 apple", show(inventory.m_8020_(8)));
        assertEquals("-", at(game.serverPlayer(), 36));
        assertEquals("-", at(game.localPlayer(), 36));
    }

    /**
     * The page's width and height follow the gui size on both sides, up to the config's caps.
     */
    @Test
    void aResizedWindowRefitsThePage() {
        BackpackInventory server = bag(game.serverPlayer()), client = bag(game.localPlayer());
        try {
            game.resize(1920, 1080, 2); // 50 columns and 21 rows fit: the config caps them at 9 x 10
            game.tick(3);
            assertEquals(List.of(9, 10, 9, 10), List.of(server.getPageWidth(), server.getPageHeight(), client.getPageWidth(), client.getPageHeight()));
            game.resize(854, 480, 4); // 213 x 120 gui pixels: 8 columns, 1 row
            game.tick(3);
            assertEquals(List.of(8, 1, 8, 1), List.of(server.getPageWidth(), server.getPageHeight(), client.getPageWidth(), client.getPageHeight()));
        } finally {
            game.resize(854, 480, 2);
            game.tick(3);
        }
        // Back at 854x480 and scale 2 the page is again the default 9x4.
        assertEquals(List.of(9, 4), List.of(client.getPageWidth(), client.getPageHeight()));
    }

    /**
     * A slot on a far page (500 lies on page 14) and the open page index must survive both a
     * rejoin and a respawn.
     */
    @Test
    void theBackpackIsKeptAcrossRejoinAndRespawn() {
        put(0, Items.STONE, 10);
        put(500, Items.DIAMOND, 3);
        open();
        // Two ▼ leave page index 2, which the rejoin must keep.
        button(1);
        button(1);
        game.pressKey(ESC);
        game.tick(3);
        game.rejoin();
        game.tick(3);
        BackpackInventory bag = bag(game.serverPlayer());
        assertEquals(List.of("10 stone", "3 diamond"), List.of(at(game.serverPlayer(), 0), at(game.serverPlayer(), 500)));
        assertEquals(List.of(2, 9, 4, 720), List.of(bag.getPage(), bag.getPageWidth(), bag.getPageHeight(), bag.getTotalSlots()));

        Player old = game.serverPlayer();
        // The respawn makes a new server player; its backpack must carry over, while the old
        // player's capability is no longer present.
        game.respawn();
        game.tick(3);
        assertNotSame(old, game.serverPlayer());
        assertEquals(List.of("10 stone", "3 diamond"), List.of(at(game.serverPlayer(), 0), at(game.serverPlayer(), 500)));
        assertEquals(2, bag(game.serverPlayer()).getPage());
        assertFalse(old.getCapability(ModCapabilities.BACKPACK).isPresent(), "the dead player's capabilities stay invalid");
    }

    /**
     * With no pack texture the panel is drawn from inventory.png at uv 173,60; a pack's
     * inventory_bg.png takes that draw's place.
     */
    @Test
    void aResourcePackTexturePaintsThePanel() throws Exception {
        Path png = dir.resolve("resourcepacks/bg/assets/freebackpack/textures/gui/inventory_bg.png");
        open();
        assertEquals(List.of(), draws("blit", "freebackpack:"));
        assertEquals(1, draws("blit", "inventory.png").stream().filter(d -> d.u() == 173 && d.v() == 60).count(), "the drawn panel");
        try {
            Files.createDirectories(png.getParent());
            // 64x32 is smaller than the panel, yet the default mode draws it over all of 204x210.
            ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB), "png", png.toFile());
            game.reloadResources();
            Draw bg = draws("blit", "freebackpack:textures/gui/inventory_bg.png").get(0);
            assertEquals(List.of(LEFT, TOP, 204, 210, 0, 0), List.of(bg.x(), bg.y(), bg.width(), bg.height(), bg.u(), bg.v()), "stretched over the panel");
            assertEquals(0, draws("blit", "inventory.png").stream().filter(d -> d.u() == 173 && d.v() == 60).count());
        } finally {
            // Removed and reloaded in finally so other tests see the default panel.
            Files.deleteIfExists(png);
            game.reloadResources();
        }
    }
}
