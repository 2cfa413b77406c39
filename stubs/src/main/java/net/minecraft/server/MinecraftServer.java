// Stand-in for the game's integrated MinecraftServer: its players, queued tasks and the tick that
// handles packets, ticks players and posts ServerTickEvent.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final PlayerList playerList;
    private final Deque<Runnable> tasks = new ArrayDeque<>();

    public MinecraftServer(Path worldDir) {
        this.playerList = new PlayerList(worldDir.resolve("playerdata"));
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    /** Work from other threads is queued for the server thread's next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (ServerPlayer player : new ArrayList<>(playerList.m_11314_())) player.f_8906_.tick();
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        for (ServerPlayer player : new ArrayList<>(playerList.m_11314_())) player.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }
}
