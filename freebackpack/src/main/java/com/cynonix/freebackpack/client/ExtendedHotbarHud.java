/*
 * Draws a hotbar wider than the vanilla one, using regions of widgets.png and icons.png, when the
 * player's extra inventory reports more slots than BASE_HOTBAR. render decides whether to take
 * over and returns true only when it has drawn. draw centres the bar at the bottom of the screen
 * and then paints the offhand panel, the selection outline, the items and the attack indicator in
 * that order, between enabling and disabling blend. Slot contents come from stackAt, which maps
 * each visual index to either a vanilla inventory slot or an extra stack.
 */
package com.cynonix.freebackpack.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;

import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ExtendedHotbarHud {
    private static final ResourceLocation WIDGETS = new ResourceLocation("textures/gui/widgets.png");
    private static final ResourceLocation ICONS = new ResourceLocation("textures/gui/icons.png");

    /**
     * Horizontal step per slot in pixels, and also the width of the slot slice cut from
     * widgets.png.
     */
    private static final int PITCH = 20;
    private static final int BAR_HEIGHT = 22;

    private ExtendedHotbarHud() {
    }

    /**
     * Draws the extended hotbar through vanilla UV regions. Returns false to allow the vanilla hotbar when no
     * extra HUD is needed.
     */
    public static boolean render(GuiGraphics graphics, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            return false;
        }
        ExtraInventory extra = player.getCapability(ModCapabilities.EXTRA_INVENTORY).orElse(null);
        if (extra == null) {
            return false;
        }
        // When the total does not exceed BASE_HOTBAR, false is returned so the caller keeps the
        // vanilla hotbar.
        int total = extra.getTotalHotbarCount();
        if (total <= ExtraInventory.BASE_HOTBAR) {
            return false;
        }
        draw(graphics, mc, player, extra, total);
        return true;
    }

    private static void draw(GuiGraphics graphics, Minecraft mc, Player player, ExtraInventory extra, int unlocked) {
        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();
        // One PITCH per slot plus a 1-pixel cap on each side: 12 slots give 12*20+2 = 242, and on
        // a 480-wide screen barX = (480-242)/2 = 119.
        int barWidth = unlocked * PITCH + 2;
        int barX = (screenWidth - barWidth) / 2;
        int barY = screenHeight - BAR_HEIGHT;
        int rightEdge = barX + barWidth;
        int itemY = screenHeight - 19;

        RenderSystem.enableBlend();

        // Hotbar body: left cap + unlocked slots + right cap from widgets.png.
        graphics.m_280218_(WIDGETS, barX, barY, 0, 0, 1, BAR_HEIGHT);
        for (int i = 0; i < unlocked; i++) {
            // Each slot repeats the same 20-pixel slice from u=1, so the bar can be longer than
            // the vanilla texture strip.
            graphics.m_280218_(WIDGETS, barX + 1 + i * PITCH, barY, 1, 0, PITCH, BAR_HEIGHT);
        }
        graphics.m_280218_(WIDGETS, barX + barWidth - 1, barY, 181, 0, 1, BAR_HEIGHT);

        // Offhand panel.
        HumanoidArm side = player.m_5737_().m_20828_();
        ItemStack offhand = player.m_21206_();
        if (!offhand.m_41619_()) {
            // The panel sits outside the bar, 29 pixels left of barX for LEFT or starting at
            // rightEdge otherwise, and one pixel higher than the bar because it is 24 tall.
            if (side == HumanoidArm.LEFT) {
                graphics.m_280218_(WIDGETS, barX - 29, barY - 1, 24, BAR_HEIGHT, 29, 24);
            } else {
                graphics.m_280218_(WIDGETS, rightEdge, barY - 1, 53, BAR_HEIGHT, 29, 24);
            }
        }

        // Selection outline only when the selected index is visible; never force slot 0.
        int selected = extra.getSelectedHotbarSlot();
        // The 24×24 outline is shifted by -1 on both axes so it frames the 20-pixel cell with a
        // one-pixel overhang.
        if (selected >= 0 && selected < unlocked) {
            graphics.m_280218_(WIDGETS, barX - 1 + selected * PITCH, barY - 1, 0, 22, 24, 24);
        }

        // Items.
        for (int i = 0; i < unlocked; i++) {
            ItemStack stack = stackAt(player, extra, i);
            if (stack.m_41619_()) {
                continue;
            }
            // The offset 3 is the 1-pixel left cap plus a 2-pixel inset inside the 20-pixel cell.
            int slotX = barX + 3 + i * PITCH;
            graphics.m_280480_(stack, slotX, itemY);
            graphics.m_280370_(mc.f_91062_, stack, slotX, itemY);
        }
        if (!offhand.m_41619_()) {
            // The offhand item x mirrors the panel placement chosen above for the same side.
            int slotX = side == HumanoidArm.LEFT ? barX - 26 : rightEdge + 10;
            graphics.m_280480_(offhand, slotX, itemY);
            graphics.m_280370_(mc.f_91062_, offhand, slotX, itemY);
        }

        // Attack indicator.
        if (mc.f_91066_.m_232120_().m_231551_() == AttackIndicatorStatus.HOTBAR) {
            float charge = player.m_36403_(0.0F);
            // The indicator is drawn only while the charge is below full.
            if (charge < 1.0F) {
                int attackX = side == HumanoidArm.RIGHT ? barX - 22 : rightEdge + 6;
                int attackY = screenHeight - 20;
                // With charge 0.5, progress is (int)9.5 = 9, so the second blit copies the 9
                // source rows ending at v=112 into the bottom 9 rows of the icon, filling upward
                // as the charge grows.
                int progress = (int) (charge * 19.0F);
                graphics.m_280218_(ICONS, attackX, attackY, 0, 94, 18, 18);
                graphics.m_280218_(ICONS, attackX, attackY + 18 - progress, 18, 112 - progress, 18, progress);
            }
        }

        RenderSystem.disableBlend();
    }

    private static ItemStack stackAt(Player player, ExtraInventory inventory, int visualIndex) {
        // A negative vanilla index means the visual slot is backed by extra storage rather than
        // the player's inventory.
        int vanillaIndex = inventory.vanillaIndexForVisual(visualIndex);
        return vanillaIndex >= 0
                ? player.m_150109_().m_8020_(vanillaIndex)
                : inventory.getExtraStackForVisual(visualIndex);
    }
}
