// The stand-in game's facade (not part of the game's API): starts a client with an integrated
// server and the mods on the class path, and plays it as a person would: ticks, keys, the mouse
// in gui coordinates, frames, and the player's life (respawn, dimension change, rejoin).
package standin;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Game {
    public static final String PLAYER_NAME = "Dev";
    public static final UUID PLAYER_ID = UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes());
    public static final ResourceLocation OVERWORLD = new ResourceLocation("overworld");
    public static final ResourceLocation NETHER = new ResourceLocation("the_nether");

    private static Game instance;

    private final Path gameDir;
    private final Minecraft minecraft;
    private final MinecraftServer server;
    private final List<String> modIds;
    private final Level overworld = new Level(false, OVERWORLD);
    private final Level nether = new Level(false, NETHER);
    private ServerPlayer serverPlayer;
    private boolean creative;

    private Game(Path gameDir) {
        this.gameDir = gameDir;
        this.minecraft = new Minecraft(gameDir);
        this.server = new MinecraftServer(gameDir.resolve("saves/world"));
        this.modIds = ModLoader.load(gameDir, minecraft);
        ServerLifecycleHooks.setCurrentServer(server);
        join();
    }

    /** Starts the game once per JVM, as the game itself runs once; the mods load with it. */
    public static synchronized Game start(Path gameDir) {
        if (instance != null) throw new IllegalStateException("The game is already running in " + instance.gameDir);
        instance = new Game(gameDir);
        return instance;
    }

    public Path gameDir() {
        return gameDir;
    }

    public List<String> modIds() {
        return modIds;
    }

    public Minecraft client() {
        return minecraft;
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public LocalPlayer localPlayer() {
        return minecraft.f_91074_;
    }

    public Level level(ResourceLocation dimension) {
        // Only the overworld and the nether exist, so any other dimension name, the end included,
        // maps to the overworld.
        return dimension.equals(NETHER) ? nether : overworld;
    }

    // ---- The player's life -------------------------------------------

    private void join() {
        Connection[] link = Connection.pair();
        serverPlayer = newServerPlayer(overworld);
        new ServerGamePacketListenerImpl(link[0], serverPlayer);
        server.m_6846_().load(serverPlayer);
        server.m_6846_().add(serverPlayer);

        ClientPacketListener connection = new ClientPacketListener(minecraft, link[1]);
        minecraft.setConnection(connection);
        LocalPlayer local = newLocalPlayer(new Level(true, OVERWORLD), connection);
        local.m_150109_().f_35977_ = serverPlayer.m_150109_().f_35977_;
        minecraft.f_91074_ = local;

        serverPlayer.f_36095_.m_150429_();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
    }

    private ServerPlayer newServerPlayer(Level level) {
        ServerPlayer player = new ServerPlayer(server, level);
        player.m_20084_(PLAYER_ID);
        player.setCreative(creative);
        return player;
    }

    private LocalPlayer newLocalPlayer(Level level, ClientPacketListener connection) {
        LocalPlayer player = new LocalPlayer(minecraft, level, connection);
        player.m_20084_(PLAYER_ID);
        player.setCreative(creative);
        return player;
    }

    /** Leaves the world (the player is saved) and joins it again (the player is loaded). */
    public void rejoin() {
        server.m_6846_().save(serverPlayer);
        server.m_6846_().remove(serverPlayer);
        serverPlayer.m_146870_();
        minecraft.m_91152_(null);
        minecraft.f_91074_ = null;
        minecraft.setConnection(null);
        join();
    }

    /** Death and respawn: the inventory drops, a new player takes the old one's place. */
    public void respawn() {
        ServerPlayer old = serverPlayer;
        dropAll(old);
        old.m_146870_();
        server.m_6846_().remove(old);
        serverPlayer = newServerPlayer(old.m_9236_() == nether ? overworld : old.m_9236_());
        old.f_8906_.f_9743_ = serverPlayer;
        serverPlayer.f_8906_ = old.f_8906_;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(serverPlayer, old));
        server.m_6846_().add(serverPlayer);
        serverPlayer.f_36095_.m_150429_();

        LocalPlayer local = newLocalPlayer(minecraft.f_91074_.m_9236_(), minecraft.m_91403_());
        minecraft.m_91152_(null);
        minecraft.f_91074_ = local;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(serverPlayer));
    }

    /**
     * Drops every stack whatever the keepInventory rule says, and items with Curse of Vanishing
     * drop too, where the game destroys them.
     */
    private static void dropAll(ServerPlayer player) {
        var inventory = player.m_150109_();
        for (var list : List.of(inventory.f_35974_, inventory.f_35975_, inventory.f_35976_)) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                if (!stack.m_41619_()) {
                    player.m_7197_(stack, true, false);
                    list.set(i, ItemStack.f_41583_);
                }
            }
        }
    }

    /** Moves the player between the overworld and the nether. */
    public void changeDimension() {
        Level from = serverPlayer.m_9236_();
        Level to = from == nether ? overworld : nether;
        serverPlayer.setLevel(to);
        // The same LocalPlayer moves to a fresh client level, while the game's client builds a new
        // LocalPlayer on a dimension change.
        minecraft.f_91074_.setLevel(new Level(true, to.dimension()));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(serverPlayer));
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
        serverPlayer.setCreative(creative);
        minecraft.f_91074_.setCreative(creative);
    }

    /** Reads the config files again, as Forge does when they change. */
    public void reloadConfig() {
        ConfigTracker.reload(gameDir);
    }

    public void reloadResources() {
        minecraft.m_91391_();
    }

    public void resize(int width, int height, int guiScale) {
        minecraft.resize(width, height, guiScale);
    }

    // ---- Time and input ----------------------------------------------

    /** One game tick: the client's, then the server's. */
    public void tick() {
        // Client and server tick in turn on the calling thread, whereas the game runs its
        // integrated server on its own thread, so the order here is fixed.
        minecraft.m_91398_();
        server.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    public void pressKey(int key) {
        holdKey(key);
        releaseKey(key);
    }

    public void holdKey(int key) {
        minecraft.f_91068_.m_90893_(0L, key, 0, 1, 0);
    }

    public void releaseKey(int key) {
        minecraft.f_91068_.m_90893_(0L, key, 0, 0, 0);
    }

    public void moveMouse(double guiX, double guiY) {
        var window = minecraft.m_91268_();
        minecraft.f_91067_.m_91561_(0L, guiX * window.m_85443_() / window.m_85445_(), guiY * window.m_85444_() / window.m_85446_());
    }

    public void pressMouse(int button) {
        minecraft.f_91067_.m_91530_(0L, button, 1, 0);
    }

    public void releaseMouse(int button) {
        minecraft.f_91067_.m_91530_(0L, button, 0, 0);
    }

    public void click(double guiX, double guiY, int button) {
        moveMouse(guiX, guiY);
        pressMouse(button);
        releaseMouse(button);
    }

    public void click(double guiX, double guiY) {
        click(guiX, guiY, 0);
    }

    public void shiftClick(double guiX, double guiY) {
        holdKey(InputConstants.KEY_LSHIFT);
        click(guiX, guiY, 0);
        releaseKey(InputConstants.KEY_LSHIFT);
    }

    /** Presses the left button at the start, drags to the end and releases there. */
    public void drag(double fromX, double fromY, double toX, double toY) {
        moveMouse(fromX, fromY);
        pressMouse(0);
        moveMouse(toX, toY);
        releaseMouse(0);
    }

    public void scroll(double guiX, double guiY, double delta) {
        moveMouse(guiX, guiY);
        minecraft.f_91067_.m_91526_(0L, 0.0D, delta);
    }

    /** One frame: the HUD and the open screen, as recorded draw calls. */
    public List<GuiGraphics.Draw> render() {
        return minecraft.render().draws();
    }

    /** The strings the frame shows, in draw order. */
    public List<String> renderText() {
        return render().stream().filter(d -> d.kind().equals("text")).map(GuiGraphics.Draw::what).toList();
    }
}
