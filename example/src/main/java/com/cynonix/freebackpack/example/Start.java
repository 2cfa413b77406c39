/*
 * Boots a Game with the mod, puts three stacks into the server player's backpack, presses B and
 * prints the game directory, the open screen's class, the gui size and every draw of one rendered
 * frame except blits. The ticks between steps give the game time to attach the capability before
 * it is read and to open the screen before the frame is rendered.
 */
package com.cynonix.freebackpack.example;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import standin.Game;

/**
 * Starts the stand-in game with the mod, puts a few stacks into the player's backpack, presses B
 * and prints what the backpack screen shows.
 */
public final class Start {
    /**
     * Key code handed to pressKey; the backpack screen opens on it.
     */
    private static final int KEY_B = 66;

    private Start() {
    }

    public static void main(String[] args) throws IOException {
        // With no argument a new temp directory is made, so nothing saved by an earlier run is
        // loaded.
        Path gameDir = args.length > 0 ? Path.of(args[0]) : Files.createTempDirectory("freebackpack-game");
        Game game = Game.start(gameDir);
        game.tick(2);

        BackpackInventory backpack = game.serverPlayer().getCapability(ModCapabilities.BACKPACK).orElseThrow(IllegalStateException::new);
        backpack.getHandler().setStackInSlot(0, new ItemStack(Items.DIAMOND, 12));
        backpack.getHandler().setStackInSlot(1, new ItemStack(Items.STONE, 64));
        backpack.getHandler().setStackInSlot(5, new ItemStack(Items.DIAMOND_PICKAXE));

        game.pressKey(KEY_B);
        game.tick(3);

        System.out.println("Game dir: " + gameDir);
        System.out.println("Screen: " + game.client().f_91080_.getClass().getSimpleName()
                + " (" + game.client().m_91268_().m_85445_() + "x" + game.client().m_91268_().m_85446_() + " gui)");
        // Slot frames and panels come through as blits, so leaving those out keeps the printed
        // list short.
        game.render().stream().filter(draw -> !draw.kind().equals("blit")).forEach(System.out::println);
    }
}
