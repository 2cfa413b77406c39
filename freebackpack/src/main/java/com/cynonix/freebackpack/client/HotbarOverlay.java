/*
 * Draws the backpack hotbar on the client. A pre-overlay handler cancels the vanilla hotbar
 * whenever the local player's backpack reports a hotbar size other than 9. A post-render handler
 * then redraws the bar as a row of that many cells, and it adds a page label when the config
 * enables it and there is more than one page. Both handlers get the backpack through current(), so
 * they do nothing when there is no client player or no capability. Cells inside the nine-wide
 * window show the player's inventory; the other cells read the backpack handler.
 */
package com.cynonix.freebackpack.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.config.BackpackConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side hotbar rendering: replaces the vanilla hotbar when the backpack hotbar size
 * differs from 9 and draws the hotbar page indicator.
 */
@Mod.EventBusSubscriber(modid = "freebackpack", value = Dist.CLIENT)
public final class HotbarOverlay {

    /**
     * PITCH is the horizontal spacing from one cell to the next and also the side of the selection
     * frame; CELL is the inner square drawn for each slot.
     */
    private static final int PITCH = 20;
    private static final int CELL = 16;

    private static final int SLOT_FILL = 0xFF8B8B8B;
    private static final int SLOT_DARK = 0xFF373737;
    private static final int SLOT_LIGHT = 0xFFFFFFFF;
    private static final int SELECTION = 0xFFFFFFFF;

    private HotbarOverlay() {}


    @SubscribeEvent
    public static void onHotbarOverlay(RenderGuiOverlayEvent.Pre event) {
        NamedGuiOverlay overlay = event.getOverlay();
        // Every overlay except the hotbar passes through untouched.
        if (!VanillaGuiOverlay.HOTBAR.type().equals(overlay)) return;
        
        BackpackInventory backpack = current();
        // With size 9 the vanilla hotbar still draws, and onRenderGui only adds the page label on
        // top of it.
        if ((backpack != null) && (backpack.getHotbarSize() != 9)) {
            //non-vanilla hotbar size: hide the vanilla hotbar, it is drawn in onRenderGui instead
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        BackpackInventory backpack = current();
        if (backpack == null) return;

        GuiGraphics guiGraphics = event.getGuiGraphics();
        int width = mc.m_91268_().m_85445_();
        int height = mc.m_91268_().m_85446_();
        
        if (backpack.getHotbarSize() != 9) {
            //rebuild hot bar
            renderExtendedHotbar(guiGraphics, mc, player, backpack, width, height);
        }
        // The label needs both the config flag and at least two pages.
        if (BackpackConfig.showPageIndicator() && (backpack.getHotbarPageCount() > 1)) {
            renderPageIndicator(guiGraphics, mc, backpack, width, height);
        }
    }

    private static void renderPageIndicator(GuiGraphics guiGraphics, Minecraft mc, BackpackInventory backpack,
            int width, int height) {
        // The page index is zero-based and is shown plus one, so page 0 of 3 passes the arguments
        // 1 and 3.
        Component text = Component.m_237110_("key.freebackpack.hotbar.page",
                backpack.getHotbarPage() + 1, backpack.getHotbarPageCount());
        // Centres the text horizontally; 34 above the bottom puts it above the bar, which starts
        // at height - 22.
        int x = (width - mc.f_91062_.m_92852_(text)) / 2;
        int y = height - 34;
        // The dark copy is drawn first, one pixel down and right, as a shadow under the white
        // text.
        guiGraphics.m_280614_(mc.f_91062_, text, x + 1, y + 1, 0xFF3F3F3F, false);
        guiGraphics.m_280614_(mc.f_91062_, text, x, y, 0xFFFFFFFF, false);
    }

    private static void renderExtendedHotbar(GuiGraphics guiGraphics, Minecraft mc, Player player,
            BackpackInventory backpack, int width, int height) {
        int size = backpack.getHotbarSize();
        int windowStart = backpack.getWindowStart();
        int selected = backpack.getHotbarSelection();
        int barTop = height - 22;
        int cellY = height - 19;
        // Centres the row: with width 400 and size 12, originX = 200 - 120 = 80. Cell k is drawn
        // at 80 + 20k + 2, inset 2 px inside its pitch, and its selection frame starts at 80 +
        // 20k.
        int originX = width / 2 - size * PITCH / 2;

        ItemStack offhand = player.m_6844_(EquipmentSlot.OFFHAND);
        if (!offhand.m_41619_()) {
            // The offhand cell sits one pitch plus 3 px left of the row and is drawn only when
            // that stack is not empty.
            drawCell(guiGraphics, originX - PITCH - 3, cellY);
            renderStack(guiGraphics, mc, offhand, originX - PITCH - 3, cellY);
        }

        RenderSystem.enableBlend();
        for (int k = 0; k < size; k++) {
            int x = originX + k * PITCH + 2;
            drawCell(guiGraphics, x, cellY);
            renderStack(guiGraphics, mc, stackAt(player, backpack, k, windowStart), x, cellY);
            // The selection is a position within the row, so it is compared with k and not with an
            // inventory index.
            if (k == selected) {
                drawOutline(guiGraphics, originX + k * PITCH, barTop);
            }
        }
    }

    private static ItemStack stackAt(Player player, BackpackInventory backpack, int k, int windowStart) {
        // Row positions inside [windowStart, windowStart + 9) map to inventory slots 0 to 8. For
        // example, windowStart 3 and k 5 give slot 2. All other positions read the backpack
        // handler at hotbarBase(page) + k, and an index outside the handler yields an empty stack.
        if ((k >= windowStart) && (k < windowStart + 9) && (k < backpack.getHotbarSize())) {
            return player.m_150109_().m_8020_(k - windowStart);
        }
        int idx = backpack.hotbarBase(backpack.getHotbarPage()) + k;
        if ((idx >= 0) && (idx < backpack.getHandler().getSlots())) {
            return backpack.getHandler().getStackInSlot(idx);
        }
        return ItemStack.f_41583_;
    }

    private static void drawCell(GuiGraphics guiGraphics, int x, int y) {
        // Dark 1 px border, grey fill, dark top and left edges, and light bottom and right edges,
        // which gives the cell its sunken look.
        guiGraphics.m_280509_(x - 1, y - 1, x + CELL + 1, y + CELL + 1, SLOT_DARK);
        guiGraphics.m_280509_(x, y, x + CELL, y + CELL, SLOT_FILL);
        guiGraphics.m_280509_(x, y, x + CELL, y + 1, SLOT_DARK);
        guiGraphics.m_280509_(x, y, x + 1, y + CELL, SLOT_DARK);
        guiGraphics.m_280509_(x, y + CELL - 1, x + CELL, y + CELL, SLOT_LIGHT);
        guiGraphics.m_280509_(x + CELL - 1, y, x + CELL, y + CELL, SLOT_LIGHT);
    }

    private static void drawOutline(GuiGraphics guiGraphics, int x, int y) {
        // Four 1 px lines form a PITCH-sized square frame whose top-left corner is (x, y); the
        // caller passes barTop, so the frame is taller than the cell.
        guiGraphics.m_280509_(x, y, x + PITCH, y + 1, SELECTION);
        guiGraphics.m_280509_(x, y + PITCH - 1, x + PITCH, y + PITCH, SELECTION);
        guiGraphics.m_280509_(x, y, x + 1, y + PITCH, SELECTION);
        guiGraphics.m_280509_(x + PITCH - 1, y, x + PITCH, y + PITCH, SELECTION);
    }

    private static void renderStack(GuiGraphics guiGraphics, Minecraft mc, ItemStack stack, int x, int y) {
        // Empty stacks draw nothing, which leaves just the bare cell.
        if (stack.m_41619_()) return;
        guiGraphics.m_280480_(stack, x, y);
        guiGraphics.m_280370_(mc.f_91062_, stack, x, y);
    }

    private static BackpackInventory current() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return null;
        // Returns null when there is no player or no capability; both callers treat that as
        // nothing to do.
        return player.getCapability(ModCapabilities.BACKPACK).orElse(null);
    }
}
