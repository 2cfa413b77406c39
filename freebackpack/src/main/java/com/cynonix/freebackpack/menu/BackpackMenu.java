/*
 * Container menu for the backpack screen, with slots added in a fixed order. First come pageSize
 * backpack slots (indices 0 to storageEnd), then 27 main-inventory slots up to playerEnd, then 9
 * hotbar slots and 15 extra hotbar slots (8 left, 7 right) up to hotbarEnd. The backpack slots
 * show only the current page, and the page number is kept in a DataSlot that scrollTo updates.
 * repositionHotbar moves the hotbar and extra slots according to how many left extra slots are in
 * use.
 */
package com.cynonix.freebackpack.menu;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.inventory.ExtraSlot;
import com.cynonix.freebackpack.util.PageLayout;
import com.cynonix.freebackpack.util.SlotPosition;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class BackpackMenu extends AbstractContainerMenu {
    private static final int HOTBAR_SLOTS = 9;
    private static final int EXTRA_HOTBAR_SLOTS = 15;
    private static final int LEFT_CAPACITY = 8;

    private final Player player;
    private final BackpackInventory backpack;
    private final DataSlot pageData;
    private final int width;
    private final int height;
    private final int pageSize;
    private final int totalSlots;
    private final int screenPageCount;
    /**
     * These boundaries split the menu into the ranges that m_7648_ moves stacks between.
     */
    public final int storageEnd;
    public final int playerEnd;
    public final int hotbarEnd;

    /**
     * Reads width, height and total slots from the buffer in that order, so the writer must send
     * them in the same order.
     */
    public BackpackMenu(int id, Inventory playerInventory, FriendlyByteBuf data) {
        this(id, playerInventory, getBackpack(playerInventory.f_35978_),
                data.readInt(), data.readInt(), data.readInt());
    }

    public BackpackMenu(int id, Inventory playerInventory, BackpackInventory backpack) {
        this(id, playerInventory, backpack,
                backpack.getPageWidth(), backpack.getPageHeight(), backpack.getTotalSlots());
    }

    private BackpackMenu(int id, Inventory playerInventory, BackpackInventory backpack, int width, int height, int totalSlots) {
        super(ModMenuTypes.BACKPACK.get(), id);
        this.player = playerInventory.f_35978_;
        this.backpack = backpack;
        this.width = PageLayout.clampEdge(width);
        this.height = PageLayout.clampEdge(height);
        this.pageSize = PageLayout.pageSize(this.width, this.height);
        // Total slots are never fewer than one page.
        this.totalSlots = Math.max(this.pageSize, totalSlots);
        // Ceiling division. For example, pageSize 27 and totalSlots 60 give (60+26)/27 = 3 pages,
        // with at least 1 page in any case.
        this.screenPageCount = Math.max(1, (this.totalSlots + this.pageSize - 1) / this.pageSize);
        // The page is registered as a data slot so that page changes reach the client's copy of
        // the menu.
        this.pageData = m_38895_(DataSlot.m_39401_());
        this.pageData.m_6422_(backpack.getPage());

        this.storageEnd = this.pageSize;
        this.playerEnd = this.storageEnd + 27;
        this.hotbarEnd = this.playerEnd + HOTBAR_SLOTS + EXTRA_HOTBAR_SLOTS;

        int gridX = PageLayout.gridX(this.width);

        for (int row = 0; row < this.height; ++row) {
            for (int col = 0; col < this.width; ++col) {
                // Each slot stores only its visible index, and BackpackSlot adds the page offset
                // when it is read.
                m_38897_(new BackpackSlot(backpack, row * this.width + col, gridX + col * PageLayout.SLOT, PageLayout.GRID_Y + row * PageLayout.SLOT));
            }
        }

        int playerX = PageLayout.playerX(this.width);
        int playerY = PageLayout.playerY(this.height);
        for (int row = 0; row < PageLayout.PLAYER_ROWS; ++row) {
            for (int col = 0; col < 9; ++col) {
                // The main-inventory index skips the first 9 indices. For example, row 1, col 2
                // gives 2 + 9 + 9 = 20.
                m_38897_(new Slot(playerInventory, col + row * 9 + 9, playerX + col * PageLayout.SLOT, playerY + row * PageLayout.SLOT));
            }
        }

        int hotbarY = PageLayout.hotbarY(this.height);
        for (int i = 0; i < HOTBAR_SLOTS; ++i) {
            // This position is only provisional, because repositionHotbar at the end of the
            // constructor moves these slots.
            m_38897_(new Slot(playerInventory, i, gridX + i * PageLayout.SLOT, hotbarY));
        }

        ExtraInventory extra = getExtra(playerInventory.f_35978_);
        // The left extra slots use handler indices 0 to 7, and the right ones use 8 to 14. Each
        // lambda reads its count live, so changing the counts switches slots on or off without
        // rebuilding the menu.
        for (int i = 0; i < LEFT_CAPACITY; ++i) {
            final int index = i;
            m_38897_(new ExtraSlot(extra.getExtraHotbarHandler(), index,
                    gridX + i * PageLayout.SLOT, hotbarY, () -> index < extra.getLeftHotbarCount()));
        }
        for (int j = 0; j < EXTRA_HOTBAR_SLOTS - LEFT_CAPACITY; ++j) {
            final int index = j;
            m_38897_(new ExtraSlot(extra.getExtraHotbarHandler(), LEFT_CAPACITY + index,
                    gridX + (HOTBAR_SLOTS + j) * PageLayout.SLOT, hotbarY, () -> index < extra.getRightHotbarCount()));
        }

        repositionHotbar(extra);
    }

    /**
     * Shifts the vanilla hotbar right by the left count. Left extra slots are then filled outward
     * from the hotbar: slot 0 sits next to it and higher slots sit further left. With a left count
     * of 3, the hotbar occupies columns 3 to 11 and left slots 0, 1, 2 sit at columns 2, 1, 0.
     * Left slots 3 to 7 go off-screen, and right slot 0 lands at column 12.
     */
    public void repositionHotbar(ExtraInventory extra) {
        int y = PageLayout.hotbarY(this.height);
        int gridX = PageLayout.gridX(this.width);
        int left = extra.getLeftHotbarCount();
        for (int i = 0; i < HOTBAR_SLOTS; i++) {
            freebackpack$moveSlot(playerEnd + i, gridX + (left + i) * PageLayout.SLOT, y);
        }
        for (int i = 0; i < LEFT_CAPACITY; i++) {
            int visual = left - 1 - i;
            // Unused left slots are moved far off-screen
            int x = visual >= 0 ? gridX + visual * PageLayout.SLOT : gridX - 1800;
            freebackpack$moveSlot(playerEnd + HOTBAR_SLOTS + i, x, y);
        }
        for (int j = 0; j < EXTRA_HOTBAR_SLOTS - LEFT_CAPACITY; j++) {
            int visual = left + HOTBAR_SLOTS + j;
            freebackpack$moveSlot(playerEnd + HOTBAR_SLOTS + LEFT_CAPACITY + j, gridX + visual * PageLayout.SLOT, y);
        }
    }

    /**
     * Indices outside the slot list are ignored, and so are slots that do not implement
     * SlotPosition.
     */
    private void freebackpack$moveSlot(int menuIndex, int x, int y) {
        if (menuIndex < 0 || menuIndex >= this.f_38839_.size()) return;
        if (this.f_38839_.get(menuIndex) instanceof SlotPosition position) {
            position.freebackpack$setPos(x, y);
        }
    }

    private static BackpackInventory getBackpack(Player player) {
        return player.getCapability(ModCapabilities.BACKPACK).orElseThrow(() -> new IllegalStateException("Backpack capability missing"));
    }

    private static ExtraInventory getExtra(Player player) {
        return player.getCapability(ModCapabilities.EXTRA_INVENTORY).orElseThrow(() -> new IllegalStateException("Extra inventory capability missing"));
    }

    public int getPageWidth() { return width; }
    public int getPageHeight() { return height; }
    public int getPageSize() { return pageSize; }
    public int getScreenPageCount() { return screenPageCount; }
    public int getPage() { return pageData.m_6501_(); }
    public BackpackInventory getBackpack() { return backpack; }

    public void scrollTo(int page) {
        // The page is clamped to the valid range, so with 3 pages a request for 5 becomes 2. A
        // page equal to the current one returns early and triggers nothing.
        int p = Math.max(0, Math.min(screenPageCount - 1, page));
        if (p == pageData.m_6501_()) return;
        backpack.setPage(p);
        pageData.m_6422_(p);
        this.m_150429_();
    }

    /**
     * Unlike scrollTo, this changes only the backpack's page and leaves the data slot untouched.
     */
    public void scrollToLocal(int page) {
        backpack.setPage(Math.max(0, Math.min(screenPageCount - 1, page)));
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            result = stack.m_41777_();
            if (index < storageEnd) {
                if (!this.m_38903_(stack, storageEnd, hotbarEnd, true)) return ItemStack.f_41583_;
            } else {
                if (!this.m_38903_(stack, 0, storageEnd, false)) return ItemStack.f_41583_;
            }
            if (stack.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
            if (stack.m_41613_() == result.m_41613_()) return ItemStack.f_41583_;
            slot.m_142406_(player, stack);
        }
        return result;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Validity depends only on the player who opened the menu, not on the argument.
        return !this.player.m_213877_() && this.player.m_6084_();
    }

    private static class BackpackSlot extends Slot {
        private final BackpackInventory backpack;

        BackpackSlot(BackpackInventory backpack, int visibleIndex, int x, int y) {
            super(backpack, visibleIndex, x, y);
            this.backpack = backpack;
        }

        // Maps the visible slot to its index on the current page
        @Override
        public int getSlotIndex() {
            // For example, on page 2 with a page size of 27, visible slot 5 maps to backpack index
            // 59.
            return backpack.getPage() * backpack.getPageSize() + super.getSlotIndex();
        }
    }
}
