/*
 * Tests the extended hotbar's jobs in one Game started with 5 extras and the switch tip on.
 * config(extras, tip) rewrites the whole file and, once the game exists, reloads and ticks; tests
 * that change it put 5 and true back in finally. Before each test any screen is closed and the
 * server's inventory and 15 handler slots are emptied. Most checks compare the server player with
 * the local player after ticks, and frame() turns a rendered frame into strings so draws can be
 * matched by position.
 */
package com.cynonix.freebackpack.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.screen.BackpackScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** The extended-hotbar jobs with hotbar.extraSlots = 5: 3 extras on the left, 2 on the right. */
class ExtendedHotbarTest {
    /**
     * Key codes handed to pressKey, holdKey and releaseKey.
     */
    static final int Q = 81, E = 69, B = 66, ESC = 256, CTRL = 341;

    @TempDir
    static Path dir;
    static Game game;
    /**
     * The overlay message right after the first ticks, before any wheel turn.
     */
    static Component tipAfterJoin;

    @BeforeAll
    static void start() throws Exception {
        // Written while game is still null, so it is read at start with no reload.
        config(5, true);
        game = Game.start(dir);
        game.tick(3);
        tipAfterJoin = game.client().f_91065_.overlayMessage();
    }

    static void config(int extras, boolean tip) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/freebackpack-common.toml"),
                "[hotbar]\nextraSlots = " + extras + "\nshowSwitchTip = " + tip + "\n");
        if (game != null) {
            game.reloadConfig();
            game.tick(3);
        }
    }

    @BeforeEach
    void emptyHands() {
        if (game.client().f_91080_ != null) game.pressKey(ESC);
        game.serverPlayer().m_150109_().m_6211_();
        for (int i = 0; i < 15; i++) extra(game.serverPlayer()).setExtraHotbarItem(i, ItemStack.f_41583_);
        game.tick(3);
    }

    static ExtraInventory extra(Player player) {
        return player.getCapability(ModCapabilities.EXTRA_INVENTORY).orElseThrow(IllegalStateException::new);
    }

    static void put(int handlerSlot, Item item, int count) {
        extra(game.serverPlayer()).setExtraHotbarItem(handlerSlot, new ItemStack(item, count));
    }

    /** Wheels down, a notch per tick, until the client has the visual slot selected. */
    static void select(int visual) {
        // One tick per notch so each turn is handled before the next; 30 notches are more than the
        // 14 visual slots, so the loop reaches any slot.
        for (int i = 0; i < 30 && extra(game.localPlayer()).getSelectedHotbarSlot() != visual; i++) {
            game.scroll(200, 120, -1);
            game.tick();
        }
        // Two more ticks so the server also has the selection before a test reads it.
        game.tick(2);
    }

    static String held(Player player) {
        return player.m_21205_().toString();
    }

    static String slots(Player player, int from, int to) {
        StringBuilder active = new StringBuilder();
        // Indices 46 to 60 cover the 15 extra slots.
        for (int i = from; i < to; i++) active.append(player.f_36095_.f_38839_.get(i).m_6659_() ? 'A' : '-');
        return active.toString();
    }

    static List<String> frame() {
        return game.render().stream().map(Object::toString).toList();
    }

    @Test
    void extraSlotsComeFromTheConfigAroundTheVanillaNine() throws Exception {
        for (Player player : List.of(game.serverPlayer(), game.localPlayer())) {
            assertEquals("AAA-----AA-----", slots(player, 46, 61));
        }
        put(0, Items.APPLE, 10);
        put(2, Items.STICK, 5);
        put(8, Items.DIAMOND, 3);
        game.serverPlayer().m_150109_().f_35974_.set(0, new ItemStack(Items.DIRT, 2));
        game.tick(3);

        game.pressKey(E);
        game.tick();
        assertInstanceOf(InventoryScreen.class, game.client().f_91080_);
        List<String> survival = frame();
        for (int x : new int[] {114, 96, 78, 294, 312}) {
            assertTrue(survival.contains("blit minecraft:textures/gui/container/inventory.png at " + x + ",178 18x18 uv 7,141"), "frame at " + x);
        }
        // Items are drawn 1 px right of and below their frame.
        assertTrue(survival.containsAll(List.of("item 10 minecraft:apple at 115,179", "item 5 minecraft:stick at 79,179",
                "item 3 minecraft:diamond at 295,179")));

        game.pressKey(ESC);
        game.pressKey(B);
        game.tick(3);
        assertInstanceOf(BackpackScreen.class, game.client().f_91080_);
        List<String> backpack = frame();
        // The screen draws after the HUD, so its hotbar row holds the last dirt drawn.
        String dirt = backpack.stream().filter(s -> s.startsWith("item 2 minecraft:dirt at ")).reduce((a, b) -> b).orElseThrow();
        String[] at = dirt.substring("item 2 minecraft:dirt at ".length()).split(",");
        int x = Integer.parseInt(at[0]);
        int y = Integer.parseInt(at[1]);
        assertTrue(backpack.containsAll(List.of("item 5 minecraft:stick at " + (x - 54) + "," + y,
                "item 10 minecraft:apple at " + (x - 18) + "," + y, "item 3 minecraft:diamond at " + (x + 9 * 18) + "," + y)));

        game.pressKey(ESC);
        // Creative mode opens a different inventory screen, where the extras are drawn again on
        // row 164; finally leaves creative so later tests are in survival.
        game.setCreative(true);
        try {
            game.pressKey(E);
            game.tick();
            assertInstanceOf(CreativeModeInventoryScreen.class, game.client().f_91080_);
            game.click(116 + 27 + 13, 52 - 28 + 14);
            assertTrue(frame().containsAll(List.of("item 10 minecraft:apple at 107,164", "item 5 minecraft:stick at 71,164",
                    "item 3 minecraft:diamond at 287,164", "blit minecraft:textures/gui/container/inventory.png at 70,163 18x18 uv 7,141")));
        } finally {
            game.pressKey(ESC);
            game.setCreative(false);
        }

        // Two extras give one each side, handler 0 and 8; finally brings back 5.
        config(2, true);
        try {
            assertEquals(2, extra(game.localPlayer()).getExtraHotbarCount());
            assertEquals("A-------A------", slots(game.localPlayer(), 46, 61));
        } finally {
            config(5, true);
        }
    }

    /**
     * 5 extras give 14 visual slots, so +1 from visual 0 wraps to 13, and five -1 notches from 13
     * end on (13 + 5) mod 14 = 4.
     */
    @Test
    void theWheelSelectsEverySlotAndWraps() {
        select(0);
        game.scroll(200, 120, 1);
        game.tick(2);
        assertEquals(13, extra(game.localPlayer()).getSelectedHotbarSlot());
        assertEquals(13, extra(game.serverPlayer()).getSelectedHotbarSlot());
        for (int notch = 0; notch < 5; notch++) {
            game.scroll(200, 120, -1);
            game.tick();
        }
        game.tick();
        for (Player player : List.of(game.localPlayer(), game.serverPlayer())) {
            assertEquals(4, extra(player).getSelectedHotbarSlot());
            // Visual 4 is vanilla slot 1, as visual 3 is vanilla slot 0.
            assertEquals(1, player.m_150109_().f_35977_);
        }
    }

    /**
     * Visual 0 is handler 2, so the pickaxe is held and m_36281_ for stone gives 8.0 on the
     * server.
     */
    @Test
    void theSelectedExtraSlotIsTheHeldItem() {
        put(2, Items.DIAMOND_PICKAXE, 1);
        put(1, Items.APPLE, 10);
        game.serverPlayer().m_150109_().f_35974_.set(0, new ItemStack(Items.DIRT, 3));
        game.tick(3);
        select(0);
        assertEquals("1 minecraft:diamond_pickaxe", held(game.localPlayer()));
        assertEquals("1 minecraft:diamond_pickaxe", held(game.serverPlayer()));
        assertEquals(8.0F, game.serverPlayer().m_36281_(Blocks.STONE));

        select(1);
        // Q drops one apple and CTRL with Q drops the other 9, all from handler 1, the stack at
        // visual 1.
        game.pressKey(Q);
        game.tick(3);
        game.holdKey(CTRL);
        game.pressKey(Q);
        game.tick();
        game.releaseKey(CTRL);
        game.tick(2);
        assertEquals(List.of("1 minecraft:apple", "9 minecraft:apple"),
                game.serverPlayer().m_9236_().itemEntities().stream().map(ItemEntity::m_32055_).map(ItemStack::toString).toList());
        assertTrue(extra(game.localPlayer()).getExtraHotbarItem(1).m_41619_());
        // Setting the main hand while an extra is selected writes into that extra, handler 1.
        game.serverPlayer().m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.STICK, 4));
        assertEquals("4 minecraft:stick", extra(game.serverPlayer()).getExtraHotbarItem(1).toString());

        // Visual 3 is vanilla slot 0: the dirt is held, and the main hand now writes there,
        // leaving handler 1 alone.
        select(3);
        assertEquals("3 minecraft:dirt", held(game.serverPlayer()));
        assertEquals(1.0F, game.serverPlayer().m_36281_(Blocks.STONE));
        game.serverPlayer().m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND, 1));
        assertEquals("1 minecraft:diamond", game.serverPlayer().m_150109_().f_35974_.get(0).toString());
        assertEquals("4 minecraft:stick", extra(game.serverPlayer()).getExtraHotbarItem(1).toString());
    }

    /**
     * The bar starts at (427 - 282) / 2 = 72 with its right cap at 72 + 1 + 280 = 353; the 24x24
     * selection frame for visual 4 sits at 72 - 1 + 4 * 20 = 151, and items at 72 + 3 + 20 *
     * visual: pickaxe (visual 0) 75, dirt (visual 3) 135, stick (handler 9, visual 13) 335.
     */
    @Test
    void theHudDrawsNinePlusExtraSlots() {
        put(2, Items.DIAMOND_PICKAXE, 1);
        put(9, Items.STICK, 5);
        game.serverPlayer().m_150109_().f_35974_.set(0, new ItemStack(Items.DIRT, 3));
        game.serverPlayer().m_150109_().f_35976_.set(0, new ItemStack(Items.STONE, 2));
        game.tick(3);
        select(4);
        // The offhand frame, 29 px wide, ends where the bar starts (72 - 29 = 43), and the hotbar
        // attack icon sits 6 px past the bar's end at 354, at 360.
        game.client().f_91066_.m_232120_().m_231514_(AttackIndicatorStatus.HOTBAR);
        game.localPlayer().m_36334_();

        List<String> hud = frame();
        String widgets = "blit minecraft:textures/gui/widgets.png at ";
        // 14 slots of 20 px and two 1 px caps make a 282 px bar centred in the 427 px screen.
        assertEquals(14, hud.stream().filter(s -> s.startsWith(widgets) && s.endsWith(",218 20x22 uv 1,0")).count());
        assertFalse(hud.stream().anyMatch(s -> s.contains("182x22")));
        assertTrue(hud.containsAll(List.of(widgets + "72,218 1x22 uv 0,0", widgets + "353,218 1x22 uv 181,0",
                widgets + "151,217 24x24 uv 0,22", widgets + "43,217 29x24 uv 24,22",
                "item 1 minecraft:diamond_pickaxe at 75,221", "item 3 minecraft:dirt at 135,221",
                "item 5 minecraft:stick at 335,221", "item 2 minecraft:stone at 46,221",
                "blit minecraft:textures/gui/icons.png at 360,220 18x18 uv 0,94")));
    }

    /**
     * Pickup first tops up stacks of the same item, then takes an empty vanilla hotbar slot: 64
     * apples give 4 to vanilla 3, 2 to handler 1 and 1 to handler 8, and the 57 left take vanilla
     * slot 0.
     */
    @Test
    void pickupFillsRoomThenExtrasThenEmptyHotbarThenOneEmptyExtra() {
        var inventory = game.serverPlayer().m_150109_();
        inventory.f_35974_.set(3, new ItemStack(Items.APPLE, 60));
        put(1, Items.APPLE, 62);
        put(8, Items.APPLE, 63);
        assertTrue(inventory.m_36054_(new ItemStack(Items.APPLE, 64)));
        assertEquals("64 minecraft:apple", inventory.f_35974_.get(3).toString());
        assertEquals("64 minecraft:apple", extra(game.serverPlayer()).getExtraHotbarItem(1).toString());
        assertEquals("64 minecraft:apple", extra(game.serverPlayer()).getExtraHotbarItem(8).toString());
        assertEquals("57 minecraft:apple", inventory.f_35974_.get(0).toString());

        // With every vanilla hotbar slot taken, each new item takes one empty extra in handler
        // order, 0, 2 then 9, and the fourth, with no extra left, goes to main slot 9.
        for (int i = 1; i < 9; i++) if (i != 3) inventory.f_35974_.set(i, new ItemStack(Items.DIRT, 64));
        for (Item item : List.of(Items.DIAMOND, Items.STICK, Items.ENDER_PEARL, Items.COBBLESTONE)) {
            assertTrue(inventory.m_36054_(new ItemStack(item, 5)));
        }
        game.tick(3);
        ExtraInventory client = extra(game.localPlayer());
        assertEquals("5 minecraft:diamond", client.getExtraHotbarItem(0).toString());
        assertEquals("5 minecraft:stick", client.getExtraHotbarItem(2).toString());
        assertEquals("5 minecraft:ender_pearl", client.getExtraHotbarItem(9).toString());
        assertEquals("5 minecraft:cobblestone", inventory.f_35974_.get(9).toString());
    }

    @Test
    void extraSlotEditsSyncBothWays() {
        game.serverPlayer().m_150109_().f_35974_.set(0, new ItemStack(Items.APPLE, 10));
        game.tick(3);
        // In the creative inventory tab only slots 1 to 45 reach the server as slots, so the extra
        // slot gets there by the push alone.
        game.setCreative(true);
        game.pressKey(E);
        game.tick();
        game.click(150, 30);
        // These two clicks move the 10 apples from vanilla slot 0 into handler slot 0, as the
        // asserts below check.
        game.click(133, 172);
        game.tick(2);
        game.click(115, 172);
        game.tick(3);
        assertEquals("10 minecraft:apple", extra(game.serverPlayer()).getExtraHotbarItem(0).toString());
        assertTrue(game.serverPlayer().m_150109_().f_35974_.get(0).m_41619_());
        game.pressKey(ESC);
        game.setCreative(false);

        // What the client receives is not pushed back over a newer server change.
        var inventory = game.serverPlayer().m_150109_();
        // Handler 0 still holds the apples, so the sticks take handler 1 and the diamonds handler
        // 2; the single tick between the pickups lets the client receive the sticks before the
        // diamonds change the server again.
        for (int i = 0; i < 9; i++) inventory.f_35974_.set(i, new ItemStack(Items.DIRT, 64));
        inventory.m_36054_(new ItemStack(Items.STICK, 7));
        game.tick();
        inventory.m_36054_(new ItemStack(Items.DIAMOND, 2));
        game.tick(3);
        for (Player player : List.of(game.serverPlayer(), game.localPlayer())) {
            assertEquals("7 minecraft:stick", extra(player).getExtraHotbarItem(1).toString());
            assertEquals("2 minecraft:diamond", extra(player).getExtraHotbarItem(2).toString());
        }
    }

    /**
     * The first notch from visual 2 lands on visual 3, shown 1-based as "4/14".
     */
    @Test
    void switchingShowsTheSlotOfTotalUnlessTurnedOff() throws Exception {
        assertNull(tipAfterJoin);
        select(2);
        game.scroll(200, 120, -1);
        game.tick();
        assertEquals("4/14", game.client().f_91065_.overlayMessage().getString());

        config(5, false);
        try {
            // The 60 ticks let the earlier tip run out, so a null message shows the turn to visual
            // 4 made none.
            game.tick(60);
            game.scroll(200, 120, -1);
            game.tick();
            assertEquals(4, extra(game.localPlayer()).getSelectedHotbarSlot());
            assertNull(game.client().f_91065_.overlayMessage());
        } finally {
            config(5, true);
        }
    }
}
