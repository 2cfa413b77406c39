/*
 * Writes a player file by hand before the game starts, then checks how the main inventory, armor
 * and offhand load from it and what is dropped and warned about. It also checks how a larger
 * inventory is saved and read back on rejoin, and how ticking splits a big main list into windows.
 * Entries carry a byte "Slot" key, an int key or both, and the int key wins when both are present.
 * The tests run in order and share the game, so the second starts with the rows and stacks the
 * first left. Warnings from the freebackpack logger are collected into WARNINGS.
 */
package com.cynonix.freebackpack.example;

import static com.cynonix.freebackpack.example.InventoryRowsPlay.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** Saving, loading and ticking large main inventories. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InventorySaveTest {
    static final String INT_KEY = "freebackpack:slot";
    static final List<String> WARNINGS = new CopyOnWriteArrayList<>();

    @TempDir
    static Path dir;

    static Path playerFile() {
        return dir.resolve("saves/world/playerdata/" + Game.PLAYER_ID + ".dat");
    }

    @BeforeAll
    static void start() throws Exception {
        Configurator.setLevel("freebackpack", Level.WARN);
        // Keeps only WARN events; the level set above keeps lower ones from reaching it.
        AbstractAppender appender = new AbstractAppender("warnings", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                if (event.getLevel() == Level.WARN) WARNINGS.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        ((Logger) LogManager.getLogger("freebackpack")).addAppender(appender);

        // Twenty rows make 9 + 180 = 189 main slots, indices 0 to 188.
        writeRows(dir, 20);
        // A saved player from before: byte keys only, and int keys from a configuration of more rows.
        ListTag list = new ListTag();
        // Byte key 3 only, so it loads into main index 3.
        list.add(entry(Items.STONE, 3, 3, null));
        // Byte keys 100 and 150 land in armor element 0 and offhand element 0, as the asserts
        // below check.
        list.add(entry(Items.DIAMOND_SWORD, 1, 100, null));
        list.add(entry(Items.ENDER_PEARL, 2, 150, null));
        // With both keys, int 180 wins and index 44 stays empty.
        list.add(entry(Items.DIRT, 4, 44, 180));
        // Int keys 300 and 189 are both past index 188, so these two stacks get dropped.
        list.add(entry(Items.APPLE, 5, null, 300));
        list.add(entry(Items.STICK, 6, null, 189));
        CompoundTag root = new CompoundTag();
        root.m_128365_("Inventory", list);
        Files.createDirectories(playerFile().getParent());
        Files.write(playerFile(), root.toBytes());
        game = Game.start(dir);
    }

    static CompoundTag entry(Item item, int count, Integer slot, Integer intSlot) {
        CompoundTag tag = new CompoundTag();
        // The cast keeps the low 8 bits, so 150 is stored as a negative byte.
        if (slot != null) tag.m_128344_("Slot", (byte) (int) slot);
        if (intSlot != null) tag.m_128405_(INT_KEY, intSlot);
        return new ItemStack(item, count).m_41739_(tag);
    }

    @Test
    @Order(1)
    void savesAndLoadsLargeInventories() throws Exception {
        Inventory inventory = game.serverPlayer().m_150109_();
        assertEquals(189, inventory.f_35974_.size());
        assertEquals("3 minecraft:stone", inventory.m_8020_(3).toString());
        assertEquals("4 minecraft:dirt", inventory.m_8020_(180).toString());
        assertTrue(inventory.m_8020_(44).m_41619_());
        assertEquals("1 minecraft:diamond_sword", inventory.f_35975_.get(0).toString());
        assertEquals("2 minecraft:ender_pearl", inventory.f_35976_.get(0).toString());
        List<ItemEntity> dropped = game.serverPlayer().m_9236_().itemEntities();
        // Nothing is dropped at load; the out-of-range stacks appear on the first tick.
        assertTrue(dropped.isEmpty());

        game.tick();
        assertEquals(List.of("5 minecraft:apple", "6 minecraft:stick"), dropped.stream().map(e -> e.m_32055_().toString()).toList());
        game.tick(3);
        assertEquals(2, dropped.size());
        // The two drops produce a single warning.
        assertEquals(1, WARNINGS.size(), WARNINGS::toString);

        // 300 rows: 9 + 2700 = 2709 main slots.
        rows(300);
        inventory.m_6836_(300, new ItemStack(Items.APPLE, 7));
        inventory.m_6836_(255, new ItemStack(Items.STICK, 8));
        // Main slots past 999 share int keys with armor and offhand; only those carry a byte key.
        inventory.m_6836_(1002, new ItemStack(Items.COBBLESTONE, 9));
        inventory.m_6836_(2001, new ItemStack(Items.DIAMOND, 10));
        inventory.f_35975_.set(3, new ItemStack(Items.DIAMOND_SWORD));
        // Rejoining writes the player file and reads it back, so the asserts below cover both
        // directions.
        game.rejoin();

        Map<Integer, CompoundTag> saved = new TreeMap<>();
        ListTag list = CompoundTag.fromBytes(Files.readAllBytes(playerFile())).m_128437_("Inventory", Tag.TAG_COMPOUND);
        // Keys the saved entries by int key; no two entries share one here, so all nine survive.
        for (int i = 0; i < list.size(); i++) saved.put(list.m_128728_(i).m_128451_(INT_KEY), list.m_128728_(i));
        // Armor uses 1000 + index and offhand 2000 + index, so armor 0 and 3 give 1000 and 1003
        // and offhand 0 gives 2000. Main 1002 and 2001 fall in the same ranges.
        assertEquals(List.of(3, 180, 255, 300, 1000, 1002, 1003, 2000, 2001), new ArrayList<>(saved.keySet()));
        assertEquals(3, saved.get(3).m_128445_("Slot"));
        // Index 255 keeps a byte key cut to 8 bits, while 300 gets none.
        assertEquals((byte) 255, saved.get(255).m_128445_("Slot"));
        assertFalse(saved.get(300).m_128441_("Slot"));
        // Byte keys 103 and 150 are what set armor and offhand apart from main 1002 and 2001.
        assertEquals(103, saved.get(1003).m_128445_("Slot"));
        assertEquals((byte) 150, saved.get(2000).m_128445_("Slot"));

        inventory = game.serverPlayer().m_150109_();
        assertEquals(2709, inventory.f_35974_.size());
        assertEquals("7 minecraft:apple", inventory.m_8020_(300).toString());
        assertEquals("9 minecraft:cobblestone", inventory.m_8020_(1002).toString());
        assertEquals("10 minecraft:diamond", inventory.m_8020_(2001).toString());
        assertEquals("8 minecraft:stick", inventory.m_8020_(255).toString());
        assertEquals("4 minecraft:dirt", inventory.m_8020_(180).toString());
        assertEquals("1 minecraft:diamond_sword", inventory.f_35975_.get(3).toString());
        assertEquals("2 minecraft:ender_pearl", inventory.f_35976_.get(0).toString());
        game.tick(2);
        // The reload drops nothing new and logs no new warning.
        assertEquals(2, dropped.size());
        assertEquals(1, WARNINGS.size());
    }

    @Test
    @Order(2)
    void largeInventoriesTickOneWindowAtATime() throws Exception {
        // 2000 rows: 9 + 18000 = 18009 slots; 18009 / 64 = 281 is below 16384, so each window is
        // 16384 slots.
        rows(2000);
        Inventory inventory = game.serverPlayer().m_150109_();
        assertEquals(18009, inventory.f_35974_.size());
        inventory.m_6836_(5, new ItemStack(COUNTER));
        inventory.m_6836_(17000, new ItemStack(COUNTER));
        inventory.f_35975_.set(0, new ItemStack(COUNTER));
        inventory.f_35976_.set(0, new ItemStack(COUNTER));

        List<TreeSet<Integer>> ticks = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            TICKED.clear();
            game.tick();
            ticks.add(new TreeSet<>(TICKED));
        }
        // Main slots [0, 16384) then [16384, 18009) in turn; armor (18009 + 0) and offhand (18009 + 4) every tick.
        int first = ticks.get(0).first();
        TreeSet<Integer> one = new TreeSet<>(List.of(first, 18009, 18013));
        TreeSet<Integer> other = new TreeSet<>(List.of(first == 5 ? 17000 : 5, 18009, 18013));
        // The two windows alternate, so four ticks show each one twice.
        assertEquals(List.of(one, other, one, other), ticks);
    }
}
