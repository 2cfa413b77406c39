/*
 * Tests the config-driven rules of the backpack in one game, started with maxSlots 5000000 and
 * shared by all tests of the class. game is BackpackTest's static field, brought in by the static
 * import, so the helpers bag, put, at, open, slot and button act on the game this class starts. A
 * log4j appender on the "freebackpack" logger stores each WARN message so the clamp warning can be
 * counted. Order(1) runs the capacity test before the others change the config, and the tests that
 * change it leave a file holding maxSlots = 72.
 */
package com.cynonix.freebackpack.example;

import static com.cynonix.freebackpack.example.BackpackTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.menu.BackpackMenu;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiGraphics.Draw;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** The rules the backpack's jobs rest on, in a game started with a capacity past the hard limit. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BackpackRulesTest {
    /**
     * Filled by the appender and streamed by clampWarnings; a CopyOnWriteArrayList lets a message
     * be added while the list is being read without a ConcurrentModificationException.
     */
    static final List<String> WARNINGS = new CopyOnWriteArrayList<>();

    /**
     * One directory for the whole class, since the game is started once in start() and kept for
     * every test.
     */
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void start() throws Exception {
        // Keeps the formatted text of each event that reaches it; with no filter and no layout it
        // takes every event the logger passes on.
        var appender = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                WARNINGS.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        LoggerContext context = LoggerContext.getContext(false);
        // Additivity false keeps these WARN events from also going to the root logger's appenders;
        // updateLoggers then applies the added logger to loggers that already exist.
        LoggerConfig logger = new LoggerConfig("freebackpack", Level.WARN, false);
        logger.addAppender(appender, Level.WARN, null);
        context.getConfiguration().addLogger("freebackpack", logger);
        context.updateLoggers();
        // Written before Game.start, so the clamp to 1000000 and its warning happen during start,
        // while the appender already listens.
        config("[capacity]\nmaxSlots = 5000000\n");
        game = Game.start(gameDir);
        game.tick(3);
    }

    /** Writes the config file; the game reads it again when it runs. */
    static void config(String toml) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/freebackpack-common.toml"), toml);
        if (game != null) game.reloadConfig();
    }

    /**
     * The clamp warning is the one naming both the configured 5000000 and the 1000000 the capacity
     * was cut to.
     */
    static long clampWarnings() {
        return WARNINGS.stream().filter(w -> w.contains("5000000") && w.contains("1000000")).count();
    }

    /**
     * Used where a capacity change must take effect; the three ticks let both sides settle after
     * the rejoin.
     */
    static void rejoin() {
        game.rejoin();
        game.tick(3);
    }

    /**
     * Runs before each test and is also called directly; ESC is pressed only while the client's
     * f_91080_ is set, and the server page goes back to 0 so no test inherits another's page.
     */
    @BeforeEach
    void close() {
        if (game.client().f_91080_ != null) game.pressKey(ESC);
        game.tick(3);
        bag(game.serverPlayer()).setPage(0);
    }

    /**
     * 1,000,000 slots on a 9x4 page give 1,000,000 / 36 = 27777.8, shown as 27778 pages; a rejoin
     * must not log the clamp warning a second time.
     */
    @Test
    @Order(1)
    void theCapacityFollowsTheConfig() throws Exception {
        BackpackInventory bag = bag(game.serverPlayer());
        assertEquals(1_000_000, bag.getTotalSlots());
        assertEquals(1, clampWarnings(), WARNINGS.toString());
        open();
        assertTrue(game.renderText().contains("Page 1/27778"));
        rejoin();
        assertEquals(1, clampWarnings(), "one warning a run");

        put(50, Items.STONE, 5);
        put(150, Items.DIAMOND, 2);
        // maxSlots 0 falls back to unlimitedSlots: 100 slots, and 100 / 36 = 2.8 rounds up to 3
        // pages.
        config("[capacity]\nmaxSlots = 0\nunlimitedSlots = 100\n");
        rejoin(); // the configured capacity wins: the saved slot 150 is not loaded
        bag = bag(game.serverPlayer());
        assertEquals(List.of(100, 100), List.of(bag.getTotalSlots(), bag.getHandler().getSlots()));
        assertEquals("5 stone", at(game.serverPlayer(), 50));
        open();
        assertTrue(game.renderText().contains("Page 1/3"));

        // A negative maxSlots also takes unlimitedSlots; 27 slots fit on a single 36-slot page.
        config("[capacity]\nmaxSlots = -1\nunlimitedSlots = 27\n");
        rejoin();
        assertEquals(27, bag(game.serverPlayer()).getTotalSlots());
        open();
        assertTrue(game.renderText().contains("Page 1/1"));
    }

    /**
     * 72 slots on a 9x4 page make 2 pages, index 0 and 1; a negative wheel delta pages forward, as
     * ▼ does.
     */
    @Test
    void pagingStaysOrWrapsAtTheEnds() throws Exception {
        config("[capacity]\nmaxSlots = 72\n[inventory]\nrows = 6\n");
        rejoin();
        BackpackMenu menu = open();
        button(1);
        button(1); // past the last page: it stays
        assertEquals(1, bag(game.serverPlayer()).getPage());
        game.scroll(200, 60, -3.0);
        game.tick(3);
        assertEquals(1, menu.getPage());

        // loopPages takes effect on the reload alone, without a rejoin: ▼ on the last page wraps
        // to 0, and +1 on the wheel from page 0 wraps back to the last page, shown as "Page 2/2".
        config("[capacity]\nmaxSlots = 72\n[gui]\nloopPages = true\n[inventory]\nrows = 6\n");
        button(1);
        assertEquals(0, bag(game.serverPlayer()).getPage());
        assertEquals(0, menu.getPage());
        game.scroll(200, 60, 1.0);
        game.tick(3);
        assertEquals(1, bag(game.serverPlayer()).getPage());
        assertTrue(game.renderText().contains("Page 2/2"));

        // over the inventory block the wheel pages the 6 rows of the inventory, not the backpack
        var extra = game.localPlayer().getCapability(ModCapabilities.EXTRA_INVENTORY).orElseThrow(IllegalStateException::new);
        // storageEnd + 4 is a slot of the inventory block, so the wheel there moves extra's page
        // and leaves the backpack on page 1.
        double[] inventory = slot(menu.storageEnd + 4);
        game.scroll(inventory[0], inventory[1], -1.0);
        game.tick(3);
        assertEquals(1, bag(game.serverPlayer()).getPage());
        assertEquals(1, extra.getPage());
        // Restores the plain 72-slot config and rejoins so later tests start without loopPages and
        // rows.
        config("[capacity]\nmaxSlots = 72\n");
        rejoin();
    }

    /**
     * Page 1 shows slots 0 to 35: 0 to 34 are full of dirt and 35 holds 60 apples, so a
     * shift-click from the player can only merge into slot 35.
     */
    @Test
    void shiftClicksFillTheVisiblePageOrThePlayerFromTheEnd() throws Exception {
        var inventory = game.serverPlayer().m_150109_();
        for (int i = 0; i < 35; i++) put(i, Items.DIRT, 64);
        put(35, Items.APPLE, 60);
        put(36, Items.STONE, 1); // on page 2, which is not shown
        // Player slots 9 and 10 are menu slots storageEnd and storageEnd + 1, the first two main
        // slots.
        inventory.m_6836_(9, new ItemStack(Items.APPLE, 10));
        inventory.m_6836_(10, new ItemStack(Items.STONE, 3));
        BackpackMenu menu = open();
        shiftClick(menu.storageEnd); // tops the apples up to 64; 6 stay
        assertEquals("64 apple", at(game.serverPlayer(), 35));
        assertEquals(6, inventory.m_8020_(9).m_41613_());
        shiftClick(menu.storageEnd + 1); // the visible page is full: the stones stay
        assertEquals(3, inventory.m_8020_(10).m_41613_());
        // Slot 36 holds stone but lies off the shown page, so the three stones are not merged into
        // it.
        assertEquals("1 stone", at(game.serverPlayer(), 36));

        for (int i = 0; i < 9; i++) inventory.m_6836_(i, new ItemStack(Items.STICK, 64));
        shiftClick(0); // the hotbar is full: the dirt goes to the last main slot
        assertEquals(64, inventory.m_8020_(35).m_41613_());
        assertEquals("-", at(game.serverPlayer(), 0));
        assertEquals("-", at(game.localPlayer(), 0));
        // Clears all 36 player slots; the backpack keeps its stacks, since close() only resets the
        // page.
        for (int i = 0; i < 36; i++) inventory.m_6836_(i, ItemStack.f_41583_);
    }

    /**
     * columns and rowsPerScreen cap what the window would fit, and each edge stays at least 1.
     */
    @Test
    void thePageEdgesFollowTheWindowWithinTheConfigAndOne() throws Exception {
        config("[capacity]\nmaxSlots = 72\n[gui]\ncolumns = 12\nrowsPerScreen = 3\n");
        BackpackInventory server = bag(game.serverPlayer()), client = bag(game.localPlayer());
        BackpackMenu menu = open(); // the window is unchanged: B carries the fitted 20 x 4 to the new caps
        assertEquals(List.of(12, 3), List.of(menu.getPageWidth(), menu.getPageHeight()));
        close();
        try {
            game.resize(1920, 1080, 2);
            game.tick(3);
            assertEquals(List.of(12, 3, 12, 3), List.of(server.getPageWidth(), server.getPageHeight(), client.getPageWidth(), client.getPageHeight()));
            game.resize(60, 60, 1); // not even one slot fits
            game.tick(3);
            assertEquals(List.of(1, 1, 1, 1), List.of(server.getPageWidth(), server.getPageHeight(), client.getPageWidth(), client.getPageHeight()));
            // With a 1x1 page each of the 72 slots is a screen page of its own.
            assertEquals(72, server.getScreenPageCount());
        } finally {
            // Restored in finally so a failed assertion leaves neither the 12x3 caps nor the 60x60
            // window to later tests.
            config("[capacity]\nmaxSlots = 72\n");
            game.resize(854, 480, 2);
            game.tick(3);
        }
    }

    /**
     * The expected rectangles agree with a 256x128 texture on the 204x210 panel: fill scales by
     * max(204/256, 210/128) = 1.64 to 420x210 and skips (420 - 204) / 2 / 1.64 = 66 texels of u;
     * contain scales by 204/256 = 0.797 to 204x102 and centres at 15 + (210 - 102) / 2 = 69; crop
     * keeps the texture's size up to the panel's, 204x128; stretch covers the panel.
     */
    @Test
    void theBackgroundTextureIsDrawnByTheConfiguredMode() throws Exception {
        Path png = gameDir.resolve("resourcepacks/bg/assets/freebackpack/textures/gui/inventory_bg.png");
        Files.createDirectories(png.getParent());
        // Text where PNG data belongs, so the file exists but cannot be read as an image.
        Files.writeString(png, "not a png");
        game.reloadResources();
        open();
        assertEquals(List.of(), draws("blit", "freebackpack:"), "an unreadable texture counts as missing");
        ImageIO.write(new BufferedImage(256, 128, BufferedImage.TYPE_INT_ARGB), "png", png.toFile());
        game.reloadResources();
        // the 204x210 panel at 111,15
        for (String[] mode : new String[][] {{"crop", "111,15 204x128 uv 0,0"}, {"fill", "111,15 204x210 uv 66,0"},
                {"contain", "111,69 204x102 uv 0,0"}, {"stretch", "111,15 204x210 uv 0,0"}}) {
            // Each mode takes effect on a reload alone, with the screen still open from the
            // earlier open().
            config("[capacity]\nmaxSlots = 72\n[gui]\nbackgroundMode = \"" + mode[0] + "\"\n");
            Draw bg = draws("blit", "freebackpack:textures/gui/inventory_bg.png").get(0);
            assertEquals(mode[1], bg.x() + "," + bg.y() + " " + bg.width() + "x" + bg.height() + " uv " + bg.u() + "," + bg.v(), mode[0]);
        }
        // Deleted and reloaded so later tests draw the default panel again.
        Files.delete(png);
        game.reloadResources();
    }
}
