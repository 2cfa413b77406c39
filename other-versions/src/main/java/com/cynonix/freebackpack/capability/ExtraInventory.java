package com.cynonix.freebackpack.capability;

import com.cynonix.freebackpack.config.BackpackConfig;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Per-player inventory bookkeeping.
 *
 * <ul>
 *   <li>The main inventory row count and the row offset of the 3-row band shown in the menu.</li>
 *   <li>The number of extra hotbar slots (0..15) that follow the nine vanilla hotbar slots, together
 *       with their contents and the selected visual hotbar slot.</li>
 * </ul>
 *
 * <p>The whole object round-trips through NBT.
 */
public class ExtraInventory implements ICapabilitySerializable<CompoundTag> {

    public static final int SLOTS_PER_ROW = 9;

    /** Original (non-extra) hotbar — the same physical slots as {@code Inventory.items[0..8]}. */
    public static final int BASE_HOTBAR = 9;
    /** Maximum number of extra hotbar slots after the original hotbar. */
    public static final int MAX_EXTRA_HOTBAR = 15;
    /** Total visible slots in one horizontal hotbar strip. */
    public static final int MAX_HOTBAR = BASE_HOTBAR + MAX_EXTRA_HOTBAR;

    /** Rows shown at once — the vanilla inventory height. */
    public static final int ROWS_PER_PAGE = 3;
    /** Slots per page / per on-screen grid. */
    public static final int PAGE_SLOTS = ROWS_PER_PAGE * SLOTS_PER_ROW;

    /** Where the backpack rows start in the player's underlying {@code Inventory} list ({@code items[9]}). */
    public static final int MAIN_START = BASE_HOTBAR;
    /** Initial logical row count before the config is applied. */
    public static final int FALLBACK_ROWS = 3;

    private boolean dirty = true;
    /**
     * True while {@link #deserializeNBT} / {@link #applyPushedContents} replace the hotbar contents.
     * Keeps those changes from being queued as a client push.
     */
    private boolean applyingRemote;
    /**
     * Client-only: hotbar slots changed locally and should be pushed once to the server.
     */
    private boolean clientContentDirty;

    // ------------------------------------------------------------------
    // Extra saved hotbar slots. They follow vanilla's base hotbar,
    // i.e. visual 0..8 = slots 0..8 and visual 9..9+N-1 = the extra
    // slots 0..N-1.
    // ------------------------------------------------------------------
    private final ItemStackHandler extraHotbarHandler =
            new DirtyHandler(MAX_EXTRA_HOTBAR);

    private int rows = FALLBACK_ROWS;
    private int extraHotbar;
    private int rowOffset;
    private int selectedHotbar;
    private boolean initialised;

    public ExtraInventory() {
        resetFromConfig();
    }

    public void resetFromConfig() {
        initialised = true;
        this.rows = BackpackConfig.mainInventoryRows();
        this.extraHotbar = BackpackConfig.hotbarExtraSlots();
        this.selectedHotbar = Mth.m_14045_(selectedHotbar, 0, Math.max(0, getTotalHotbarCount() - 1));
        this.rowOffset = Mth.m_14045_(rowOffset, 0, getMaxRowOffset());
    }

    // ------------------------------------------------------------------
    // Backpack row band
    // ------------------------------------------------------------------

    /** Main inventory row count, loaded from the config on first use. */
    public int getMainRows() {
        if (!initialised) {
            resetFromConfig();
        }
        return rows;
    }

    /** Sets the row count (clamped) and marks the capability dirty if it changed. */
    public void setMainRows(int rows) {
        int value = Mth.m_14045_(rows, BackpackConfig.MIN_INVENTORY_ROWS, BackpackConfig.MAX_INVENTORY_ROWS);
        initialised = true;
        if (this.rows == value) {
            return;
        }
        this.rows = value;
        this.rowOffset = Mth.m_14045_(rowOffset, 0, getMaxRowOffset());
        dirty = true;
    }

    public int getMainSlots() {
        return getMainRows() * SLOTS_PER_ROW;
    }

    /** Number of pages = scrollbar stop count. */
    public int getPageCount() {
        return getMaxRowOffset() + 1;
    }

    public int getMaxRowOffset() {
        return Math.max(0, getMainRows() - ROWS_PER_PAGE);
    }

    /** Zero-based row offset of the visible band. */
    public int getPage() {
        return rowOffset;
    }

    public void setPage(int offset) {
        int value = Mth.m_14045_(offset, 0, getMaxRowOffset());
        if (this.rowOffset == value) {
            return;
        }
        this.rowOffset = value;
        dirty = true;
    }

    /** Rows visible in the band starting at the given row, at most {@link #ROWS_PER_PAGE}. */
    public int rowsOnPage(int page) {
        return Mth.m_14045_(getMainRows() - page, 0, ROWS_PER_PAGE);
    }

    public int activeSlotsOnPage() {
        return rowsOnPage(rowOffset) * SLOTS_PER_ROW;
    }

    // ------------------------------------------------------------------
    // Extra hotbar slot count
    // ------------------------------------------------------------------

    public int getExtraHotbarCount() {
        if (!initialised) {
            resetFromConfig();
        }
        return extraHotbar;
    }

    /** Sets the number of extra hotbar slots (clamped to 0..{@link #MAX_EXTRA_HOTBAR}). */
    public void setExtraHotbarCount(int count) {
        int value = Mth.m_14045_(count, 0, MAX_EXTRA_HOTBAR);
        initialised = true;
        if (extraHotbar == value) {
            return;
        }
        extraHotbar = value;
        selectedHotbar = Mth.m_14045_(selectedHotbar, 0, Math.max(0, getTotalHotbarCount() - 1));
        dirty = true;
    }

    public int getTotalHotbarCount() {
        return BASE_HOTBAR + getExtraHotbarCount();
    }

    /** No extra slots sit left of the base hotbar. */
    public int getLeftHotbarCount() {
        return 0;
    }

    /** All extra slots sit right of the base hotbar. */
    public int getRightHotbarCount() {
        return getExtraHotbarCount();
    }

    // ------------------------------------------------------------------
    // Extra hotbar handler
    // ------------------------------------------------------------------

    public IItemHandlerModifiable getExtraHotbarHandler() {
        return extraHotbarHandler;
    }

    public ItemStack getExtraHotbarItem(int index) {
        if (index < 0 || index >= extraHotbarHandler.getSlots()) {
            return ItemStack.f_41583_;
        }
        return extraHotbarHandler.getStackInSlot(index);
    }

    public void setExtraHotbarItem(int index, ItemStack stack) {
        if (index < 0 || index >= extraHotbarHandler.getSlots()) {
            return;
        }
        extraHotbarHandler.setStackInSlot(index, stack == null ? ItemStack.f_41583_ : stack);
    }

    /** Whether the visual hotbar index maps to an active extra slot. */
    public boolean isExtraVisual(int visualIndex) {
        return extraIndexForVisual(visualIndex) >= 0;
    }

    /** Visual hotbar index → extra slot index, or {@code -1} if it is not an active extra slot. */
    public int extraIndexForVisual(int visualIndex) {
        int idx = visualIndex - BASE_HOTBAR;
        return idx >= 0 && idx < getExtraHotbarCount() ? idx : -1;
    }

    /** Visual hotbar index → vanilla hotbar index 0..8, or {@code -1}. */
    public int vanillaIndexForVisual(int visualIndex) {
        return visualIndex >= 0 && visualIndex < BASE_HOTBAR ? visualIndex : -1;
    }

    public ItemStack getExtraStackForVisual(int visualIndex) {
        int extraIndex = extraIndexForVisual(visualIndex);
        if (extraIndex < 0) {
            return ItemStack.f_41583_;
        }
        return getExtraHotbarItem(extraIndex);
    }

    public int getSelectedHotbarSlot() {
        return selectedHotbar;
    }

    public void setSelectedHotbarSlot(int slot) {
        if (slot < 0 || slot >= getTotalHotbarCount()) {
            return;
        }
        selectedHotbar = slot;
        dirty = true;
    }

    public boolean consumeDirty() {
        boolean was = dirty;
        dirty = false;
        return was;
    }

    public void markDirty() {
        dirty = true;
    }

    /**
     * @return {@code true} if hotbar contents changed locally and should be pushed to the server
     *         (resets the flag).
     */
    public boolean consumeClientContentDirty() {
        boolean was = clientContentDirty;
        clientContentDirty = false;
        return was;
    }

    private class DirtyHandler extends ItemStackHandler {
        private DirtyHandler(int size) {
            super(size);
        }

        @Override
        protected void onContentsChanged(int slot) {
            ExtraInventory.this.markDirty();
            if (!ExtraInventory.this.applyingRemote) {
                // Local edits only; remote replacements must not be pushed back.
                ExtraInventory.this.clientContentDirty = true;
            }
        }
    }

    // ------------------------------------------------------------------
    // Capability plumbing
    // ------------------------------------------------------------------

    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        return ModCapabilities.EXTRA_INVENTORY.orEmpty(cap, LazyOptional.of(() -> this));
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128365_("ExtraHotbar", extraHotbarHandler.serializeNBT());
        nbt.m_128405_("Rows", getMainRows());
        nbt.m_128405_("HotbarExtra", getExtraHotbarCount());
        nbt.m_128405_("RowOffset", rowOffset);
        nbt.m_128405_("SelectedHotbar", selectedHotbar);
        return nbt;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        applyingRemote = true;
        try {
            if (nbt.m_128441_("ExtraHotbar")) {
                for (int i = 0; i < extraHotbarHandler.getSlots(); i++) {
                    extraHotbarHandler.setStackInSlot(i, ItemStack.f_41583_);
                }
                extraHotbarHandler.deserializeNBT(nbt.m_128469_("ExtraHotbar"));
            }
            if (nbt.m_128441_("RowOffset")) {
                rowOffset = Mth.m_14045_(nbt.m_128451_("RowOffset"), 0, getMaxRowOffset());
            } else if (nbt.m_128441_("Page")) {
                // Older NBT stored logical pages. Scale the page start to a row offset, then clamp it
                // to the current bounds.
                rowOffset = Mth.m_14045_(nbt.m_128451_("Page") * ROWS_PER_PAGE, 0, getMaxRowOffset());
            }
            if (nbt.m_128441_("SelectedHotbar")) {
                selectedHotbar = Mth.m_14045_(nbt.m_128451_("SelectedHotbar"), 0,
                        Math.max(0, getTotalHotbarCount() - 1));
            }
        } finally {
            applyingRemote = false;
        }
        dirty = true;
    }

    /**
     * Move any contents beyond the current hotbar count into the player's main inventory and clear the
     * disabled hotbar slots. Whatever does not fit is dropped by the player.
     *
     * @return {@code true} if anything was moved.
     */
    public boolean trimDisabledSlots(Inventory inventory) {
        if (inventory == null) {
            return false;
        }
        boolean moved = false;
        // Only slots beyond the current extra hotbar count need to be emptied.
        for (int i = getExtraHotbarCount(); i < extraHotbarHandler.getSlots(); i++) {
            ItemStack stack = extraHotbarHandler.getStackInSlot(i);
            if (stack.m_41619_()) {
                continue;
            }
            ItemStack remaining = storeInMain(inventory, stack);
            extraHotbarHandler.setStackInSlot(i, remaining.m_41619_() ? ItemStack.f_41583_ : remaining);
            moved = true;
        }
        if (moved) {
            dirty = true;
        }
        return moved;
    }

    private ItemStack storeInMain(Inventory inventory, ItemStack stack) {
        ItemStack remaining = stack.m_41777_();
        int mainEnd = Math.min(inventory.f_35974_.size(), MAIN_START + getMainSlots());
        for (int i = MAIN_START; i < mainEnd && !remaining.m_41619_(); i++) {
            ItemStack existing = inventory.f_35974_.get(i);
            if (existing.m_41619_() || !existing.m_41753_() || !ItemStack.m_150942_(existing, remaining)) {
                continue;
            }
            int room = existing.m_41741_() - existing.m_41613_();
            if (room <= 0) {
                continue;
            }
            int move = Math.min(room, remaining.m_41613_());
            existing.m_41769_(move);
            remaining.m_41774_(move);
        }
        for (int i = MAIN_START; i < mainEnd && !remaining.m_41619_(); i++) {
            if (inventory.f_35974_.get(i).m_41619_()) {
                inventory.f_35974_.set(i, remaining.m_41777_());
                remaining.m_41764_(0);
            }
        }
        if (!remaining.m_41619_() && inventory.f_35978_ != null) {
            inventory.f_35978_.m_7197_(remaining.m_41777_(), false, false);
            remaining.m_41764_(0);
        }
        inventory.m_6596_();
        return remaining;
    }

    /** Serialised extra-hotbar contents for the cross-side push. Drops rows and offsets. */
    public CompoundTag serializeHotbarContents() {
        return extraHotbarHandler.serializeNBT();
    }

    /** Apply a hotbar push from the other side. */
    public void applyPushedContents(CompoundTag handlerTag) {
        if (handlerTag == null) {
            return;
        }
        applyingRemote = true;
        try {
            for (int i = 0; i < extraHotbarHandler.getSlots(); i++) {
                extraHotbarHandler.setStackInSlot(i, ItemStack.f_41583_);
            }
            extraHotbarHandler.deserializeNBT(handlerTag);
        } finally {
            applyingRemote = false;
        }
        dirty = true;
    }

    /**
     * Apply a synced row count / offset / hotbar count, leaving the selected hotbar slot as it is
     * except for clamping.
     */
    public void applySyncedLayout(CompoundTag nbt) {
        if (nbt.m_128441_("Rows")) {
            setMainRows(nbt.m_128451_("Rows"));
        }
        if (nbt.m_128441_("HotbarExtra")) {
            setExtraHotbarCount(nbt.m_128451_("HotbarExtra"));
        }
        if (nbt.m_128441_("RowOffset")) {
            rowOffset = Mth.m_14045_(nbt.m_128451_("RowOffset"), 0, getMaxRowOffset());
        }
    }

    /** Copy state from another storage. */
    public void copyFrom(ExtraInventory other) {
        deserializeNBT(other.serializeNBT());
    }
}
