// Stand-in for the game's PlayerList: the players on the server and their saved data, one NBT
// file a player under <game dir>/playerdata.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Path playerDataDir;

    public PlayerList(Path playerDataDir) {
        this.playerDataDir = playerDataDir;
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(id)) return player;
        }
        return null;
    }

    public void add(ServerPlayer player) {
        players.add(player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }

    public void save(ServerPlayer player) {
        CompoundTag tag = new CompoundTag();
        player.m_7380_(tag);
        try {
            Files.createDirectories(playerDataDir);
            // Overwrites the file in place; the game writes a temporary file and keeps the
            // previous one as a .dat_old backup.
            Files.write(playerDataDir.resolve(player.m_20148_() + ".dat"), tag.toBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Loads the player's saved data, if there is any. */
    public boolean load(ServerPlayer player) {
        Path file = playerDataDir.resolve(player.m_20148_() + ".dat");
        if (!Files.isRegularFile(file)) return false;
        try {
            player.m_7378_(CompoundTag.fromBytes(Files.readAllBytes(file)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return true;
    }
}
