/*
 * After each container GUI draws its background, this adds the client player's extra-inventory
 * features. It covers unused main-inventory slots, moves the vanilla and extra hotbar slots into
 * one row centred on the screen, and, when the row bar is visible, draws it beside the player
 * inventory and turns left-button drags into row-offset requests. Each GUI instance keeps the
 * first vanilla hotbar position it saw and its own drag flag. The shared drag state lives in
 * InventoryRowPager.
 */
package com.cynonix.freebackpack.mixin;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.client.GuiBackpack;
import com.cynonix.freebackpack.client.InventoryPanelPainter;
import com.cynonix.freebackpack.client.InventoryRowBar;
import com.cynonix.freebackpack.client.InventoryRowPager;
import com.cynonix.freebackpack.client.PlayerInventoryView;
import com.cynonix.freebackpack.inventory.ExtraHotbarSlot;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;

import org.lwjgl.input.Mouse;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiContainer.class)
public abstract class GuiInventoryRowsMixin {

    @Shadow protected int field_147003_i;
    @Shadow protected int field_147009_r;
    @Shadow public Container field_147002_h;

    /**
     * Records that this GUI took part in a drag, so the shared pager flag is cleared on release.
     */
    @Unique private boolean freebackpack$wasDragging;
    /**
     * Pixel step between neighbouring hotbar slots.
     */
    @Unique private static final int HOTBAR_PITCH = 18;

    @Inject(method = "drawScreen",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/client/gui/inventory/GuiContainer;drawGuiContainerBackgroundLayer(FII)V",
                     shift = At.Shift.AFTER))
    private void freebackpack$drawRows(int mouseX, int mouseY, float partialTicks, CallbackInfo ci) {
        ExtraInventory inv = freebackpack$extra();
        if (inv == null) return;

        // A null box means no player inventory area was found in this container, and the frame
        // ends here.
        PlayerInventoryView.Box box = PlayerInventoryView.of(field_147002_h, field_147003_i, field_147009_r);
        if (box == null) return;

        freebackpack$maskUnusedSlots(inv, box);
        freebackpack$layoutHotbarRow();

        if (!InventoryRowBar.visible(inv)) return;

        // The bar sits 8 pixels right of the inventory box, top-aligned with it.
        int barX = box.x + box.width + 8;
        int barY = box.y;
        InventoryRowBar.render(barX, barY, inv);
        freebackpack$handleBarDrag(inv, barX, barY, mouseX, mouseY);
    }

    // Original hotbar position, captured the first time the row is laid out.
    @Unique private int freebackpack$hotbarSlots = -1;
    /**
     * MIN_VALUE means not yet captured. The position is taken once, before slots move, so later
     * frames still know where the original hotbar frame was.
     */
    @Unique private int freebackpack$bakedHotbarX = Integer.MIN_VALUE;
    @Unique private int freebackpack$bakedHotbarY = Integer.MIN_VALUE;

    /**
     * Lays out the vanilla hotbar slots and the extra hotbar slots as one row centered on the
     * screen, covers the original hotbar frame and draws slot frames at the new positions.
     */
    @Unique
    private void freebackpack$layoutHotbarRow() {
        // The backpack screen lays out its own hotbar row in BackpackContainer.
        if ((Object) this instanceof GuiBackpack) return;

        // Count the extra hotbar slots.
        int ext = 0;
        for (Slot slot : field_147002_h.field_75151_b) {
            if (slot instanceof ExtraHotbarSlot) ext++;
        }
        int total = 9 + ext;
        if (ext <= 0) return;

        // Center the (9 + ext)-wide row on the screen, relative to the GUI's left edge.
        int screenW = new ScaledResolution(Minecraft.func_71410_x()).func_78326_a();
        // Slot x values are relative to the GUI's left edge. Example: screen width 427 and 3
        // extras give total 12 and a row width of 216; (427-216)/2 is 105, and with a GUI left of
        // 90 the row starts at 15.
        int rowStartRel = (screenW - total * HOTBAR_PITCH) / 2 - field_147003_i;

        for (Slot slot : field_147002_h.field_75151_b) {
            // Vanilla hotbar slots are player-inventory indices 0–8.
            boolean isVanilla = slot.field_75224_c instanceof InventoryPlayer && slot.getSlotIndex() < 9;
            boolean isExtra = slot instanceof ExtraHotbarSlot;
            if (!isVanilla && !isExtra) continue;
            // Remember the first vanilla hotbar position seen before moving anything.
            if (isVanilla && freebackpack$bakedHotbarX == Integer.MIN_VALUE) {
                freebackpack$bakedHotbarX = slot.field_75223_e;
                freebackpack$bakedHotbarY = slot.field_75221_f;
            }
            // Extra slot i takes visual position 9+i, to the right of vanilla slot 8.
            int vIdx = isVanilla ? slot.getSlotIndex() : 9 + ((ExtraHotbarSlot) slot).extraIndex();
            slot.field_75223_e = rowStartRel + vIdx * HOTBAR_PITCH;
            slot.field_75221_f = freebackpack$bakedHotbarY;
        }

        // Cover the original 9-slot hotbar frame.
        if (freebackpack$bakedHotbarX != Integer.MIN_VALUE) {
            int x = field_147003_i + freebackpack$bakedHotbarX - 1;
            int y = field_147009_r + freebackpack$bakedHotbarY - 1;
            // Tiles a 162-by-18 area, nine slot widths, starting one pixel up and left of the
            // original first slot. This hides the old frame every frame.
            InventoryPanelPainter.fillBody(x, y, x + 162, y + 18);
        }

        // Slot frames at the new positions.
        for (Slot slot : field_147002_h.field_75151_b) {
            boolean isVanilla = slot.field_75224_c instanceof InventoryPlayer && slot.getSlotIndex() < 9;
            if (!isVanilla && !(slot instanceof ExtraHotbarSlot)) continue;
            // Frames are drawn in screen coordinates, one pixel up and left of each slot position.
            InventoryPanelPainter.drawVanillaSlot(field_147003_i + slot.field_75223_e - 1,
                    field_147009_r + slot.field_75221_f - 1);
        }
    }

    @Unique
    private void freebackpack$handleBarDrag(ExtraInventory inv, int barX, int barY, int mouseX, int mouseY) {
        // The button state is polled once per frame.
        final boolean dragging = Mouse.isButtonDown(0);
        if (dragging) {
            boolean onTrack = InventoryRowBar.isHovered(barX, barY, mouseX, mouseY);
            boolean ongoing = InventoryRowPager.isDragging();
            // A drag can start only on the bar's track, but once the pager flag is set it
            // continues wherever the mouse goes.
            if (onTrack || ongoing) {
                InventoryRowPager.setDragging(true);
                freebackpack$wasDragging = true;
                // The requested row is recomputed from the mouse height on every frame of the
                // drag.
                InventoryRowPager.request(inv, InventoryRowBar.rowForMouse(barY, mouseY, inv.getMaxRowOffset()));
            }
        } else if (freebackpack$wasDragging || InventoryRowPager.isDragging()) {
            InventoryRowPager.setDragging(false);
            freebackpack$wasDragging = false;
        }
    }

    /**
     * Paint a body-color tile over each of the 27 main inventory slots from
     * {@code activeSlotsInView} on, hiding the slots that are not in use.
     */
    @Unique
    private void freebackpack$maskUnusedSlots(ExtraInventory inv, PlayerInventoryView.Box box) {
        // Example: an active limit of 20 masks view slots 20–26, columns 2–8 of the third row. A
        // limit of 27 or more masks nothing.
        final int activeLimit = inv.activeSlotsInView();
        for (int viewIdx = activeLimit; viewIdx < 27; viewIdx++) {
            int col = viewIdx % 9;
            int row = viewIdx / 9;
            int sx = box.slotLeft(col);
            int sy = box.slotTop(row);
            InventoryPanelPainter.fillBody(sx, sy, sx + 18, sy + 18);
        }
    }

    @Unique
    private ExtraInventory freebackpack$extra() {
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        return player == null ? null : ModCapabilities.getExtra(player);
    }
}
