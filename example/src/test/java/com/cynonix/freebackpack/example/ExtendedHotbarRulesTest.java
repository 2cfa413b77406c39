/*
 * Tests the rules of the extended hotbar in one Game. extras(count) replaces the whole config with
 * hotbar.extraSlots = count, reloads and ticks, so each test picks its own count. Menu slots 46 to
 * 60 of f_36095_ follow the 15 handler slots; activeExtraSlots reads each one's m_6659_ as 'A' or
 * '-', and the patterns put handler indices 0 to 7 on the left and 8 to 14 on the right. hudSlots
 * counts the 20x22 slot bodies, 9 + count with extras and none with 0.
 */
package com.cynonix.freebackpack.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** The rules the extended hotbar rests on: index mapping, the split, shrinking, vanilla's nine, pickup limits. */
class ExtendedHotbarRulesTest {
    /**
     * Tail of a draw's string for one 20x22 slot body at y 218; the x in front of it varies.
     */
    static final String BODY = ",218 20x22 uv 1,0";

    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        // The config directory exists before start so extras() can write into it.
        Files.createDirectories(dir.resolve("config"));
        game = Game.start(dir);
        game.tick(3);
    }

    static void extras(int count) throws Exception {
        Files.writeString(dir.resolve("config/freebackpack-common.toml"), "[hotbar]\nextraSlots = " + count + "\n");
        game.reloadConfig();
        game.tick(3);
    }

    @BeforeEach
    void emptyHands() {
        game.serverPlayer().m_150109_().m_6211_();
        // All 15 handler slots are emptied whatever the current count, since stacks past the count
        // stay in the handler.
        for (int i = 0; i < 15; i++) extra(game.serverPlayer()).setExtraHotbarItem(i, ItemStack.f_41583_);
        game.tick(3);
    }

    static ExtraInventory extra(Player player) {
        return player.getCapability(ModCapabilities.EXTRA_INVENTORY).orElseThrow(IllegalStateException::new);
    }

    static void notch(double delta) {
        // No test here opens a screen, so the wheel at 200,120 turns the hotbar.
        game.scroll(200, 120, delta);
        game.tick(2);
    }

    static void select(int visual) {
        // 30 notches exceed the 24 visual slots of the largest bar (9 + 15), so any slot can be
        // reached; the loop stops early once the client shows the target.
        for (int i = 0; i < 30 && extra(game.localPlayer()).getSelectedHotbarSlot() != visual; i++) notch(-1);
    }

    static String activeExtraSlots(Player player) {
        StringBuilder active = new StringBuilder();
        // Indices 46 to 60 are the 15 extra slots, in handler order.
        for (int i = 46; i < 61; i++) active.append(player.f_36095_.f_38839_.get(i).m_6659_() ? 'A' : '-');
        return active.toString();
    }

    static long hudSlots() {
        return game.render().stream().map(Object::toString).filter(s -> s.endsWith(BODY)).count();
    }

    @Test
    void withoutExtrasTheHotbarIsVanillas() throws Exception {
        extras(0);
        assertEquals("---------------", activeExtraSlots(game.localPlayer()));
        assertEquals(0, hudSlots());
        assertTrue(game.render().stream().anyMatch(d -> d.toString().equals("blit minecraft:textures/gui/widgets.png at 122,218 182x22 uv 0,0")));

        game.serverPlayer().m_150109_().f_35974_.set(1, new ItemStack(Items.DIRT, 3));
        game.tick(3);
        int selected = game.localPlayer().m_150109_().f_35977_;
        int extraSelected = extra(game.localPlayer()).getSelectedHotbarSlot();
        notch(-1);
        // The tip shows the 1-based slot out of 9, so index 1 shows as "2/9".
        assertEquals((selected + 1) % 9, game.localPlayer().m_150109_().f_35977_);
        assertEquals((selected + 1) % 9, game.serverPlayer().m_150109_().f_35977_);
        assertEquals((selected + 1) % 9 + 1 + "/9", game.client().f_91065_.overlayMessage().getString());
        // The extra selection stays where it was while extras are off.
        assertEquals(extraSelected, extra(game.localPlayer()).getSelectedHotbarSlot());

        // Stacks kept in the handler past the count take no part in pickup.
        extra(game.serverPlayer()).setExtraHotbarItem(0, new ItemStack(Items.APPLE, 10));
        // The pickup returns true and the 5 apples take vanilla slot 0; the 10 apples in handler
        // slot 0 are not topped up.
        assertTrue(game.serverPlayer().m_150109_().m_36054_(new ItemStack(Items.APPLE, 5)));
        assertEquals("10 minecraft:apple", extra(game.serverPlayer()).getExtraHotbarItem(0).toString());
        assertEquals("5 minecraft:apple", game.serverPlayer().m_150109_().f_35974_.get(0).toString());
    }

    /**
     * With 5 extras, 3 go left (handler 0 to 2) and 2 right (handler 8 and 9), 14 visual slots in
     * all. Visual 0 to 2 hold handler 2, 1, 0, so handler 0 sits next to vanilla slot 0; visual 3
     * to 11 are vanilla 0 to 8, and visual 12 and 13 are handler 8 and 9.
     */
    @Test
    void visualSlotsMapLeftExtrasOutwardThenVanillaThenRightExtrasFromEight() throws Exception {
        extras(5);
        Item[] extraItems = {Items.APPLE, Items.STICK, Items.DIAMOND, null, null, null, null, null, Items.ENDER_PEARL, Items.COBBLESTONE};
        for (int i = 0; i < extraItems.length; i++) {
            if (extraItems[i] != null) extra(game.serverPlayer()).setExtraHotbarItem(i, new ItemStack(extraItems[i], 1));
        }
        for (int i = 0; i < 9; i++) game.serverPlayer().m_150109_().f_35974_.set(i, new ItemStack(Items.DIRT, i + 1));
        game.tick(3);
        select(0);

        List<String> held = new ArrayList<>();
        List<Integer> vanilla = new ArrayList<>();
        for (int visual = 0; visual < 14; visual++) {
            assertEquals(visual, extra(game.serverPlayer()).getSelectedHotbarSlot());
            held.add(game.serverPlayer().m_21205_().toString());
            assertEquals(held.get(visual), game.localPlayer().m_21205_().toString());
            vanilla.add(game.serverPlayer().m_150109_().f_35977_);
            notch(-1);
        }
        assertEquals(List.of("1 minecraft:diamond", "1 minecraft:stick", "1 minecraft:apple", "1 minecraft:dirt", "2 minecraft:dirt",
                "3 minecraft:dirt", "4 minecraft:dirt", "5 minecraft:dirt", "6 minecraft:dirt", "7 minecraft:dirt", "8 minecraft:dirt",
                "9 minecraft:dirt", "1 minecraft:ender_pearl", "1 minecraft:cobblestone"), held);
        // On the right extras the vanilla index stays at 8.
        assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 8, 8), vanilla.subList(3, 14));
        // The 14th notch wraps from visual 13 back to 0.
        assertEquals(0, extra(game.localPlayer()).getSelectedHotbarSlot());

        // A wheel turn of zero moves nothing and shows no tip.
        game.tick(60);
        // The 60 ticks come first so that no tip left from the earlier notches can still be
        // showing.
        notch(0);
        assertEquals(0, extra(game.localPlayer()).getSelectedHotbarSlot());
        assertNull(game.client().f_91065_.overlayMessage());
    }

    /**
     * With one extra the odd slot goes left; 2 give one each side, handler 0 and 8; 15 split 8
     * left (0 to 7) and 7 right (8 to 14).
     */
    @Test
    void countsSplitWithTheOddSlotLeftAndShrinkingClampsTheSelection() throws Exception {
        String[] patterns = {"A--------------", "A-------A------", "AAAAAAAAAAAAAAA"};
        int[] counts = {1, 2, 15};
        for (int i = 0; i < counts.length; i++) {
            extras(counts[i]);
            assertEquals(patterns[i], activeExtraSlots(game.serverPlayer()));
            assertEquals(patterns[i], activeExtraSlots(game.localPlayer()));
            assertEquals(9 + counts[i], hudSlots());
        }

        // With 15 extras, visual 0 to 7 are the left extras, 8 to 16 vanilla and 17 to 23 handler
        // 8 to 14, so handler 14 is visual 23.
        extra(game.serverPlayer()).setExtraHotbarItem(14, new ItemStack(Items.DIAMOND, 4));
        game.tick(3);
        select(23);
        assertEquals("4 minecraft:diamond", game.serverPlayer().m_21205_().toString());
        // Shrinking to 2 extras leaves 11 visual slots, so the selection clamps to the last, 10;
        // the diamond stays in handler 14 while its slot 60 turns inactive.
        extras(2);
        for (Player player : List.of(game.serverPlayer(), game.localPlayer())) {
            assertEquals(10, extra(player).getSelectedHotbarSlot());
            assertEquals("4 minecraft:diamond", extra(player).getExtraHotbarItem(14).toString());
            assertFalse(player.f_36095_.f_38839_.get(60).m_6659_());
        }
    }

    @Test
    void pickupPlacesWhatFitsAndAnswersWhetherAnythingMoved() throws Exception {
        extras(5);
        var inventory = game.serverPlayer().m_150109_();
        for (int i = 0; i < 36; i++) inventory.f_35974_.set(i, new ItemStack(Items.DIRT, 64));
        for (int i : new int[] {0, 1, 2, 9}) extra(game.serverPlayer()).setExtraHotbarItem(i, new ItemStack(Items.STICK, 64));
        extra(game.serverPlayer()).setExtraHotbarItem(8, new ItemStack(Items.APPLE, 60));

        ItemStack apples = new ItemStack(Items.APPLE, 10);
        assertTrue(inventory.m_36054_(apples));
        assertEquals(6, apples.m_41613_());
        assertEquals("64 minecraft:apple", extra(game.serverPlayer()).getExtraHotbarItem(8).toString());

        ItemStack more = new ItemStack(Items.APPLE, 6);
        // Nothing fits now, so m_36054_ returns false and the stack keeps its 6.
        assertFalse(inventory.m_36054_(more));
        assertEquals(6, more.m_41613_());
        // Handler slots past the 3 left and 2 right stay empty.
        assertTrue(extra(game.serverPlayer()).getExtraHotbarItem(3).m_41619_());
        assertTrue(extra(game.serverPlayer()).getExtraHotbarItem(10).m_41619_());
    }
}
