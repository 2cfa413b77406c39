package com.cynonix.freebackpack.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.mixin.ContainerScreenAccess;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.gui.GuiGraphics.Draw;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import standin.Game;

/** What the inventory-rows tests share: one game a JVM, the rows config, and what the screen shows. */
final class InventoryRowsPlay {
    static final int E = 69, B = 66, ESCAPE = 256;
    /** Slot numbers of the server-side inventory ticks of the counter item. */
    static final List<Integer> TICKED = new CopyOnWriteArrayList<>();
    static final Item COUNTER = BuiltInRegistries.f_257033_.register(new ResourceLocation("example", "counter"), new Item(64, 0, 0) {
        @Override
        public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
            if (entity instanceof ServerPlayer) TICKED.add(slot);
        }
    });

    static Path dir;
    static Game game;

    private InventoryRowsPlay() {}

    /** Writes inventory.rows to the game's config file. */
    static void writeRows(Path gameDir, int rows) throws Exception {
        dir = gameDir;
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/freebackpack-common.toml"), "[inventory]\nrows = " + rows + "\n");
    }

    /** Changes inventory.rows in the running game, as Forge reloads a changed config file, and ticks. */
    static void rows(int rows) throws Exception {
        writeRows(dir, rows);
        game.reloadConfig();
        game.tick(3);
    }

    static Game start(Path gameDir, int rows) throws Exception {
        writeRows(gameDir, rows);
        game = Game.start(gameDir);
        game.tick(3);
        return game;
    }

    static ExtraInventory extra(Player player) {
        return player.getCapability(ModCapabilities.EXTRA_INVENTORY).orElseThrow(IllegalStateException::new);
    }

    /** The main inventory size, the same on both sides. */
    static int size() {
        assertEquals(game.serverPlayer().m_150109_().f_35974_.size(), game.localPlayer().m_150109_().f_35974_.size());
        return game.serverPlayer().m_150109_().f_35974_.size();
    }

    /** The page both sides agree on. */
    static int page() {
        assertEquals(extra(game.serverPlayer()).getPage(), extra(game.localPlayer()).getPage());
        return extra(game.serverPlayer()).getPage();
    }

    /** The page bar's track as the frame shows it: {x, y}, or null. */
    static int[] bar() {
        return game.render().stream().filter(d -> d.kind().equals("fill") && d.width() == 12 && d.height() == 54)
                .map(d -> new int[] {d.x(), d.y()}).findFirst().orElse(null);
    }

    /** How many grid cells the frame covers. */
    static long covered() {
        return game.render().stream().filter(d -> d.kind().equals("fill") && d.color() == 0xFFC6C6C6 && d.width() == 18).count();
    }

    static ContainerScreenAccess screen() {
        return (ContainerScreenAccess) game.client().f_91080_;
    }

    /** The centre of the open screen's slot showing the given inventory index of the local player. */
    static double[] slot(int index) {
        for (Slot slot : ((AbstractContainerScreen<?>) game.client().f_91080_).m_6262_().f_38839_) {
            if (slot.f_40218_ instanceof Inventory && slot.getSlotIndex() == index && slot.f_40220_ > -1000) {
                return new double[] {screen().freebackpack$leftPos() + slot.f_40220_ + 8, screen().freebackpack$topPos() + slot.f_40221_ + 8};
            }
        }
        throw new AssertionError("no slot for " + index);
    }

    /** The stack the frame draws in that slot, as "count id", or "". */
    static String shown(int index) {
        double[] at = slot(index);
        return game.render().stream().filter(d -> d.kind().equals("item") && d.x() == (int) at[0] - 8 && d.y() == (int) at[1] - 8)
                .map(Draw::what).findFirst().orElse("");
    }
}
