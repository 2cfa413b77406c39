// Stand-in for the game's Gui (Forge's HUD pass): each vanilla overlay is announced with
// RenderGuiOverlayEvent.Pre and drawn unless cancelled; then RenderGuiEvent.Post.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;

public class Gui {
    private static final ResourceLocation WIDGETS = new ResourceLocation("textures/gui/widgets.png");

    private final Minecraft minecraft;
    private Component overlayMessage;
    private int overlayMessageTime;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** setOverlayMessage: the action bar text, shown for 60 ticks. */
    public void m_93063_(Component message, boolean animate) {
        overlayMessage = message;
        overlayMessageTime = 60;
    }

    public Component overlayMessage() {
        return overlayMessageTime > 0 ? overlayMessage : null;
    }

    public void tick() {
        if (overlayMessageTime > 0) overlayMessageTime--;
    }

    public void render(GuiGraphics graphics, float partialTick) {
        // Every overlay kind gets its Pre and Post events, but only the hotbar and action bar draw
        // anything here.
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            var window = minecraft.m_91268_();
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, graphics, partialTick, overlay.type()))) continue;
            switch (overlay) {
                case HOTBAR -> renderHotbar(graphics);
                case RECORD_OVERLAY -> renderOverlayMessage(graphics);
            }
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, graphics, partialTick, overlay.type()));
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
    }

    /**
     * No offhand slot or attack indicator is drawn here, and spectators are not skipped, unlike
     * the game.
     */
    private void renderHotbar(GuiGraphics graphics) {
        LocalPlayer player = minecraft.f_91074_;
        if (player == null) return;
        int center = minecraft.m_91268_().m_85445_() / 2;
        int height = minecraft.m_91268_().m_85446_();
        graphics.m_280218_(WIDGETS, center - 91, height - 22, 0, 0, 182, 22);
        graphics.m_280218_(WIDGETS, center - 91 - 1 + player.m_150109_().f_35977_ * 20, height - 22 - 1, 0, 22, 24, 22);
        for (int i = 0; i < 9; i++) {
            ItemStack stack = player.m_150109_().f_35974_.get(i);
            graphics.m_280480_(stack, center - 90 + i * 20 + 2, height - 16 - 3);
            graphics.m_280370_(minecraft.f_91062_, stack, center - 90 + i * 20 + 2, height - 16 - 3);
        }
    }

    /**
     * Shown at full opacity with no fade-out here.
     */
    private void renderOverlayMessage(GuiGraphics graphics) {
        if (overlayMessage() == null) return;
        int center = minecraft.m_91268_().m_85445_() / 2;
        graphics.m_280653_(minecraft.f_91062_, overlayMessage, center, minecraft.m_91268_().m_85446_() - 68, 0xFFFFFF);
    }
}
