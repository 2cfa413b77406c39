/*
 * Takes over hotbar drawing when more slots fit than HotbarLayout.VANILLA. onPre cancels the
 * HOTBAR element, and render() draws a bar sized to the visible window: background, offhand box,
 * selection frame and items. The window starts at HotbarLayout's shift, and stackAt maps each
 * hotbar index to a backpack extra stack or a vanilla inventory slot. All background drawing goes
 * through one shared Painter, whose z level is changed for the bar and then restored.
 */
package com.cynonix.freebackpack.client;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.util.HotbarLayout;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * 快捷栏窗口化渲染（客户端）：可见格数超过 9 时接管原版快捷栏绘制，只画可见窗口内的格子。
 */
@SideOnly(Side.CLIENT)
@Mod.EventBusSubscriber(modid = "freebackpack", value = Side.CLIENT)
public final class HotbarOverlay {

    private static final ResourceLocation WIDGETS =
            new ResourceLocation("textures/gui/widgets.png");

    /**
     * Slot k's background starts at barX + 1 + k * 20 and its item at barX + 3 + k * 20.
     */
    private static final int PITCH = 20;

    private static final int BAR_HEIGHT = 22;

    private static final float BAR_Z = -90.0F;

    private static final Painter GUI = new Painter();

    /**
     * Extends Gui only to reach its protected blit method and z field from static code.
     */
    private static final class Painter extends Gui {

        void blit(int x, int y, int u, int v, int width, int height) {
            func_73729_b(x, y, u, v, width, height);
        }

        float z() {
            return field_73735_i;
        }

        void z(float value) {
            field_73735_i = value;
        }
    }

    private HotbarOverlay() {
    }

    /**
     * 可见格数超过 9 时取消原版快捷栏绘制，改为自绘。
     */
    @SubscribeEvent
    public static void onPre(RenderGameOverlayEvent.Pre event) {
        if (event.getType() != RenderGameOverlayEvent.ElementType.HOTBAR) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc.field_71439_g;
        if (player == null) {
            return;
        }
        BackpackInventory backpack = current();
        if (backpack == null) {
            return;
        }
        int visible = HotbarView.visible(backpack);
        // At or below the vanilla count nothing is cancelled, so the normal hotbar draws.
        if (visible <= HotbarLayout.VANILLA) {
            return;
        }
        render(mc, player, backpack, visible);
        event.setCanceled(true);
    }

    private static void render(Minecraft mc, EntityPlayer player, BackpackInventory backpack, int visible) {
        int guiWidth = HotbarView.guiWidth();
        int guiHeight = HotbarView.guiHeight();
        int shift = HotbarLayout.windowShift(backpack.getHotbarSize(), visible);
        // The extra 2 pixels hold a one-pixel cap on each side; the bar is centred horizontally
        // and sits BAR_HEIGHT above the bottom.
        int barWidth = HotbarLayout.barWidth(visible) + 2;
        int barX = (guiWidth - barWidth) / 2;
        int barY = guiHeight - BAR_HEIGHT;

        GlStateManager.func_179147_l();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        mc.func_110434_K().func_110577_a(WIDGETS);

        EnumHandSide offhandSide = player.func_184591_cq().func_188468_a();
        ItemStack offhand = player.func_184582_a(EntityEquipmentSlot.OFFHAND);

        // 选中格落在可见窗口内时才画选中框
        int selected = backpack.getSelectedSlot();
        // Example: with shift 3 and 10 visible slots, slots 3 to 12 are shown. Selected slot 5
        // gets its frame at barX - 1 + 2 * 20, while selected slot 14 gets none.
        boolean selectionVisible = selected >= shift && selected < shift + visible;

        float previousZ = GUI.z();
        GUI.z(BAR_Z);
        // The left cap comes from u=0, then one 20-pixel segment per visible slot from u=1, then a
        // right cap from u=181 at barX + 1 + visible * 20.
        GUI.blit(barX, barY, 0, 0, 1, BAR_HEIGHT);
        for (int k = 0; k < visible; k++) {
            GUI.blit(barX + 1 + k * PITCH, barY, 1, 0, PITCH, BAR_HEIGHT);
        }
        GUI.blit(barX + 1 + visible * PITCH, barY, 181, 0, 1, BAR_HEIGHT);
        if (!offhand.func_190926_b()) {
            // The offhand box sits 29 pixels left of the bar, or directly after it, depending on
            // the offhand side.
            if (offhandSide == EnumHandSide.LEFT) {
                GUI.blit(barX - 29, barY - 1, 24, BAR_HEIGHT, 29, 24);
            } else {
                GUI.blit(barX + barWidth, barY - 1, 53, BAR_HEIGHT, 29, 24);
            }
        }
        if (selectionVisible) {
            GUI.blit(barX - 1 + (selected - shift) * PITCH, barY - 1, 0, BAR_HEIGHT, 24, BAR_HEIGHT);
        }
        // Restores the shared Painter's z so later uses start from the previous value.
        GUI.z(previousZ);

        RenderHelper.func_74520_c();
        GlStateManager.func_179126_j();
        for (int k = 0; k < visible; k++) {
            // stackAt receives the full hotbar index shift + k, not the window position k.
            ItemStack stack = stackAt(player, backpack, shift + k);
            if (stack.func_190926_b()) {
                continue;
            }
            int x = barX + 3 + k * PITCH;
            mc.func_175599_af().func_180450_b(stack, x, guiHeight - 19);
            mc.func_175599_af().func_180453_a(mc.field_71466_p, stack, x, guiHeight - 19, null);
        }
        if (!offhand.func_190926_b()) {
            int x = offhandSide == EnumHandSide.LEFT ? barX - 26 : barX + barWidth + 10;
            mc.func_175599_af().func_180450_b(offhand, x, guiHeight - 19);
            mc.func_175599_af().func_180453_a(mc.field_71466_p, offhand, x, guiHeight - 19, null);
        }

        RenderHelper.func_74518_a();
        GlStateManager.func_179097_i();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    }

    public static ItemStack stackAt(EntityPlayer player, BackpackInventory backpack, int visual) {
        if (backpack.isExtraSlot(visual)) {
            return backpack.getExtraStack(backpack.extraIndexOf(visual));
        }
        int vanilla = backpack.vanillaIndexOf(visual);
        // A negative vanilla index means the visual slot has no inventory slot, so an empty stack
        // is returned.
        return vanilla >= 0 ? player.field_71071_by.func_70301_a(vanilla) : ItemStack.field_190927_a;
    }

    private static BackpackInventory current() {
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        // Returns null when there is no local player.
        return player == null ? null : ModCapabilities.get(player);
    }

}
