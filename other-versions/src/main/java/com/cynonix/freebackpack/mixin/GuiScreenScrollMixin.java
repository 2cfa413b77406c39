package com.cynonix.freebackpack.mixin;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.client.GuiBackpack;
import com.cynonix.freebackpack.client.InventoryRowBar;
import com.cynonix.freebackpack.client.InventoryRowPager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Slot;

import org.lwjgl.input.Mouse;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injected at the head, so this runs before the screen's own mouse handling on every GuiScreen,
 * not only inventory screens.
 */
@Mixin(GuiScreen.class)
public abstract class GuiScreenScrollMixin {

    @Inject(method = "handleMouseInput", at = @At("HEAD"))
    private void freebackpack$scrollRows(CallbackInfo ci) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc.field_71439_g;
        if (player == null) {
            return;
        }
        // Only page the rows while a backpack or the player inventory is on screen.
        if (!((Object) this instanceof GuiBackpack)
                && !freebackpack$showsPlayerInventory(player)) {
            return;
        }
        ExtraInventory extra = ModCapabilities.getExtra(player);
        if (extra == null || !InventoryRowBar.visible(extra)) {
            return;
        }
        // Reading the wheel consumes its movement since the last read, so the checks above must
        // stay first or wheel scrolling in unrelated screens would be swallowed.
        int wheel = Mouse.getDWheel();
        if (wheel == 0) {
            return;
        }
        // Wheel up pages to the previous row, wheel down to the next one.
        InventoryRowPager.step(extra, wheel > 0 ? -1 : 1);
    }

    /**
     * True when a player-inventory slot (main-inventory raw index 9..35) is present in the
     * open container. Hotbar slots (0..8) are not counted.
     */
    private static boolean freebackpack$showsPlayerInventory(EntityPlayer player) {
        if (player == null || player.field_71070_bA == null) {
            return false;
        }
        // 9 + 27 = 36 as an exclusive end, the same 9..35 range that SlotRowOffsetMixin shifts.
        final int firstRaw = 9;
        final int lastRaw = firstRaw + 27; // exclusive
        for (Slot slot : player.field_71070_bA.field_75151_b) {
            if (!(slot.field_75224_c instanceof InventoryPlayer)) {
                continue;
            }
            int raw = slot.getSlotIndex();
            if (raw >= firstRaw && raw < lastRaw) {
                return true;
            }
        }
        return false;
    }
}
