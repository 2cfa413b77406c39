/*
 * Builds a chest-style container that shows one page of the backpack grid, then the 27 main player
 * slots, then a hotbar row mixing vanilla hotbar slots and the backpack's extra slots, in that
 * order. The page-grid slots are one fixed set whose inventory index follows the backpack's
 * current page, so scrolling changes what they show without rebuilding slots. storageEnd,
 * playerEnd and hotbarEnd mark where each group ends in the slot list, and shift-click uses
 * storageEnd to pick the direction of a move.
 */
package com.cynonix.freebackpack.inventory;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.util.PageLayout;

import invtweaks.api.container.ChestContainer;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

@ChestContainer(rowSize = 9, showButtons = true, isLargeChest = true)
public class BackpackContainer extends Container {
    private final EntityPlayer player;
    private final BackpackInventory backpack;
    private final int width;
    private final int height;
    private final int pageSize;
    private final int hotbarSize;

    public final int storageEnd;
    public final int playerEnd;
    public final int hotbarEnd;

    public BackpackContainer(EntityPlayer player, BackpackInventory inv, int cols, int rows) {
        this.player = player;
        this.backpack = inv;

        this.width = PageLayout.resolveWidth(cols);
        this.height = PageLayout.resolveHeight(rows);
        this.pageSize = PageLayout.pageSize(width, height);
        // The hotbar row is never narrower than nine positions, even if the backpack reports
        // fewer.
        this.hotbarSize = Math.max(9, inv.getHotbarSize());

        // Example: pageSize 54 and hotbarSize 12 give storageEnd 54, playerEnd 81 and hotbarEnd
        // 93, so slots 0–53 are the page, 54–80 the main inventory and 81–92 the hotbar row.
        this.storageEnd = pageSize;
        this.playerEnd = storageEnd + 27;
        this.hotbarEnd = playerEnd + hotbarSize;

        // Backpack slots: one set for the visible page, mapped to the current page by SlotBackpack.
        int gridX = PageLayout.gridX(width);
        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                // This index is the position within one page, 0 to width*height-1; SlotBackpack
                // adds the page offset when the index is read.
                int invIndex = r * width + c;
                this.func_75146_a(new SlotBackpack(inv, invIndex, gridX + c * 18, 18 + r * 18));
            }
        }
        InventoryPlayer playerInv = player.field_71071_by;
        int playerX = PageLayout.playerX(width);
        int playerY = PageLayout.playerY(height);

        // Player main inventory slots (3 rows)
        for (int py = 0; py < 3; py++) {
            for (int px = 0; px < 9; px++) {
                // Player inventory indices 9–35 are the main rows, since 0–8 belong to the hotbar.
                this.func_75146_a(new Slot(playerInv, px + py * 9 + 9,
                        playerX + px * 18, playerY + py * 18));
            }
        }
        // Hotbar slots: visual positions that are extra slots go to the backpack's extra
        // container, the others to the vanilla hotbar.
        for (int i = 0; i < hotbarSize; i++) {
            int sx = PageLayout.hotbarSlotX(width, hotbarSize, i);
            int sy = PageLayout.hotbarSlotY(height, width, hotbarSize, i);
            // Each visual position i is mapped by the backpack to either an extra-container index
            // or a vanilla hotbar index.
            if (inv.isExtraSlot(i)) {
                this.func_75146_a(new Slot(inv.getExtraContainer(), inv.extraIndexOf(i), sx, sy));
            } else {
                this.func_75146_a(new Slot(playerInv, inv.vanillaIndexOf(i), sx, sy));
            }
        }
    }

    public int getPageWidth() { return width; }

    public int getPageHeight() { return height; }

    public int getPageSize() { return pageSize; }

    public int getScreenPageCount() { return backpack.getScreenPageCount(); }

    public int getPage() { return backpack.getPage(); }

    public int getHotbarSize() { return hotbarSize; }

    public BackpackInventory getBackpack() { return backpack; }

    /**
     * Slot whose inventory index follows the backpack's current page, so one set of slots
     * shows every page.
     */
    private static class SlotBackpack extends Slot {
        private final BackpackInventory backpack;

        SlotBackpack(BackpackInventory inv, int invIndex, int x, int y) {
            super(inv, invIndex, x, y);
            this.backpack = inv;
        }

        @Override
        public int getSlotIndex() {
            // Offset uses the backpack's own page size: on page 2 with a page size of 54, grid
            // slot 5 reads index 113.
            return backpack.getPage() * backpack.getPageSize() + super.getSlotIndex();
        }

    }

    /**
     * Scroll the backpack to page {@code p} and send the changes.
     */
    public void scrollTo(int p) {
        backpack.setPage(p);
        // Unlike scrollToLocal, this follows the page change with func_75142_b.
        this.func_75142_b();
    }

    /**
     * Update the backpack's page without sending changes.
     */
    public void scrollToLocal(int p) {
        backpack.setPage(p);
    }

    @Override
    public boolean func_75145_c(EntityPlayer playerIn) {
        // Validity follows the player this container was built for, not the playerIn argument.
        return !this.player.field_70128_L;
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer playerIn, int index) {
        ItemStack result = ItemStack.field_190927_a;
        Slot slot = this.field_75151_b.get(index);
        // An absent or empty slot yields an empty result and nothing moves.
        if (slot == null || !slot.func_75216_d()) return result;
        ItemStack stack = slot.func_75211_c();
        // The copy keeps the count from before the merge, for the comparison below.
        result = stack.func_77946_l();
        boolean moved;
        // The end bound is the full slot list size rather than hotbarEnd, so any slots after the
        // hotbar row also receive items; the true flag fills from the end.
        if (index < storageEnd) {
            // Backpack -> player inventory and hotbar
            moved = this.func_75135_a(stack, storageEnd, field_75151_b.size(), true);
        } else {
            // Player -> backpack page
            moved = this.func_75135_a(stack, 0, storageEnd, false);
        }
        if (!moved) return ItemStack.field_190927_a;
        if (stack.func_190926_b()) {
            slot.func_75215_d(ItemStack.field_190927_a);
        } else {
            slot.func_75218_e();
        }
        // An unchanged count means nothing was actually moved, so an empty stack is returned.
        if (stack.func_190916_E() == result.func_190916_E()) return ItemStack.field_190927_a;
        slot.func_190901_a(playerIn, stack);
        return result;
    }

    /**
     * Tells Inventory Tweaks the row width of the backpack grid.
     */
    @ChestContainer.RowSizeCallback
    public int invTweaksRowSize() { return width; }

}
