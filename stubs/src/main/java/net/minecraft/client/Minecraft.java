// Stand-in for the game's Minecraft client: its window, input handlers, screen, HUD, resources,
// connection and the client tick (packets, ClientTickEvent, screen tick, key bindings).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.nio.file.Path;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    public final Path f_91069_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final Gui f_91065_ = new Gui(this);
    public final MouseHandler f_91067_ = new MouseHandler(this);
    public final KeyboardHandler f_91068_ = new KeyboardHandler(this);
    public final MultiPlayerGameMode f_91072_ = new MultiPlayerGameMode(this);
    /**
     * Fixed at 854 by 480 with scale 2, so screens are 427 by 240, where the game sizes it from
     * the display.
     */
    private final Window window = new Window(854, 480, 2);
    private final ReloadableResourceManager resourceManager;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    private ClientPacketListener connection;

    public Minecraft(Path gameDir) {
        this.f_91069_ = gameDir;
        this.resourceManager = new ReloadableResourceManager(gameDir.resolve("resourcepacks"));
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public Window m_91268_() {
        return window;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public ReloadableResourceManager reloadableResourceManager() {
        return resourceManager;
    }

    /** reloadResourcePacks */
    public void m_91391_() {
        resourceManager.reload();
    }

    public ClientPacketListener m_91403_() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    /**
     * A null screen simply clears the screen here, where the game may open the title or death
     * screen instead and Forge posts opening and closing events.
     */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) {
            KeyMapping.m_90847_();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** resizeDisplay: a new window size or gui scale re-inits the open screen. */
    public void resize(int width, int height, int guiScale) {
        window.resize(width, height, guiScale);
        if (f_91080_ != null) f_91080_.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    public void m_91398_() {
        if (connection != null) connection.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        f_91065_.tick();
        if (f_91080_ != null) f_91080_.m_86600_();
        if (f_91074_ != null) {
            if (f_91080_ == null) handleKeybinds();
            f_91072_.m_105297_();
            f_91074_.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * Only the inventory and drop keys are handled here, and a spectator can still drop.
     */
    private void handleKeybinds() {
        while (f_91066_.f_92092_.m_90859_()) {
            m_91152_(new InventoryScreen(f_91074_));
        }
        while (f_91066_.f_92094_.m_90859_()) {
            f_91074_.m_108700_(Screen.m_96637_());
        }
    }

    /** One frame: the HUD, then the open screen over it. */
    public GuiGraphics render() {
        GuiGraphics graphics = new GuiGraphics();
        if (f_91074_ != null) f_91065_.render(graphics, 0.0F);
        if (f_91080_ != null) {
            f_91080_.m_88315_(graphics, (int) f_91067_.guiX(), (int) f_91067_.guiY(), 0.0F);
        }
        return graphics;
    }
}
