package com.cynonix.freebackpack.capability;

import com.cynonix.freebackpack.config.BackpackConfig;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The player's extra inventory: a paged main storage grid and an extra hotbar
 * expansion, both driven by config.
 */
public class ExtraInventory implements ICapabilitySerializable<CompoundTag> {

    public static final int SLOTS_PER_ROW = 9;
    /** Vanilla hotbar size (slot index 0 is leftmost). */
    public static final int BASE_HOTBAR = 9;
    /** Maximum supported extra hotbar slots. */
    public static final int MAX_EXTRA_HOTBAR = 15;
    /** Maximum supported full hotbar slots. */
    public static final int MAX_HOTBAR = BASE_HOTBAR + MAX_EXTRA_HOTBAR;
    /** Rows shown per main-storage page. */
    public static final int ROWS_PER_PAGE = 3;
    /**
     * 9 x 3 = 27 slots per page.
     */
    public static final int PAGE_SLOTS = SLOTS_PER_ROW * ROWS_PER_PAGE;
    /** Inventory index of the first main-storage row. */
    public static final int MAIN_START = BASE_HOTBAR;
    /** Rows used when the config has not yet been read. */
    public static final int FALLBACK_ROWS = 3;

    /**
     * Always holds the maximum number of slots, so stacks in slots past the current extra count
     * are kept when that count shrinks.
     */
    private final ItemStackHandler extraHotbarHandler = new DirtyHandler(MAX_EXTRA_HOTBAR);

    private int rows = FALLBACK_ROWS;
    private int extraHotbar;
    private int page;
    /** Selected slot in the full hotbar. */
    private int selectedHotbar;
    private boolean initialised;
    /**
     * Starts dirty so the first consumeDirty reports a change.
     */
    private boolean dirty = true;
    private boolean applyingRemote;
    /**
     * Set by extra-hotbar content changes that were not applied from a
     * received snapshot.
     */
    private boolean clientContentDirty;

    public ExtraInventory() {
        resetFromConfig();
    }

    // ---- Configured shape ----------------------------------------------

    public void resetFromConfig() {
        initialised = true;
        rows = BackpackConfig.mainInventoryRows();
        extraHotbar = BackpackConfig.hotbarExtraSlots();
        // The shape may have changed, so the selection and page are re-clamped to stay in range.
        selectedHotbar = Mth.m_14045_(selectedHotbar, 0, Math.max(0, getTotalHotbarCount() - 1));
        page = Mth.m_14045_(page, 0, getPageCount() - 1);
    }

    public int getMainRows() {
        if (!initialised) resetFromConfig();
        return rows;
    }

    public void setMainRows(int rows) {
        // Kept to at least one row, which keeps the page count at least 1.
        int clamped = Mth.m_14045_(rows, BackpackConfig.MIN_INVENTORY_ROWS, BackpackConfig.MAX_INVENTORY_ROWS);
        initialised = true;
        if (this.rows == clamped) return;
        this.rows = clamped;
        page = Mth.m_14045_(page, 0, getPageCount() - 1);
        dirty = true;
    }

    public int getMainSlots() {
        return getMainRows() * SLOTS_PER_ROW;
    }

    public int getPageCount() {
        // Ceiling division: 10 rows give 4 pages, and the last page holds 1 row.
        return Math.max(1, (getMainRows() + ROWS_PER_PAGE - 1) / ROWS_PER_PAGE);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        int clamped = Mth.m_14045_(page, 0, getPageCount() - 1);
        if (this.page == clamped) return;
        // A page change alone does not mark the inventory dirty.
        this.page = clamped;
    }

    /** Real rows shown on a page (last page may be partial). */
    public int rowsOnPage(int page) {
        // With 10 rows, page 3 shows 10 - 9 = 1 row, and pages past the end show 0.
        int remaining = getMainRows() - page * ROWS_PER_PAGE;
        return Mth.m_14045_(remaining, 0, ROWS_PER_PAGE);
    }

    /** Number of real slots on the current page (at most {@link #PAGE_SLOTS}). */
    public int activeSlotsOnPage() {
        // With 10 rows (90 slots), page 3 has 90 - 81 = 9 real slots.
        return Math.min(PAGE_SLOTS, Math.max(0, getMainSlots() - page * PAGE_SLOTS));
    }

    // ---- Extra hotbar ----------------------------------------------------

    public int getExtraHotbarCount() {
        if (!initialised) resetFromConfig();
        return extraHotbar;
    }

    public void setExtraHotbarCount(int count) {
        int clamped = Mth.m_14045_(count, 0, MAX_EXTRA_HOTBAR);
        initialised = true;
        if (extraHotbar == clamped) return;
        extraHotbar = clamped;
        selectedHotbar = Mth.m_14045_(selectedHotbar, 0, Math.max(0, getTotalHotbarCount() - 1));
        dirty = true;
    }

    public int getTotalHotbarCount() {
        return BASE_HOTBAR + getExtraHotbarCount();
    }

    public int getLeftHotbarCount() {
        // An odd extra count puts the spare slot on the left: 5 extras give 3 on the left and 2 on
        // the right.
        return (getExtraHotbarCount() + 1) / 2;
    }

    public int getRightHotbarCount() {
        return getExtraHotbarCount() / 2;
    }

    public IItemHandlerModifiable getExtraHotbarHandler() {
        return extraHotbarHandler;
    }

    public ItemStack getExtraHotbarItem(int index) {
        if (index < 0 || index >= extraHotbarHandler.getSlots()) return ItemStack.f_41583_;
        return extraHotbarHandler.getStackInSlot(index);
    }

    /** Writes a stack into the extra hotbar; null clears the slot. */
    public void setExtraHotbarItem(int index, ItemStack stack) {
        if (index < 0 || index >= extraHotbarHandler.getSlots()) return;
        extraHotbarHandler.setStackInSlot(index, stack == null ? ItemStack.f_41583_ : stack);
    }

    /**
     * True when the visual hotbar position lies left or right of the vanilla
     * slots, i.e. is one of the extra slots.
     */
    public boolean isExtraVisual(int visual) {
        int left = getLeftHotbarCount();
        // The visual order is the left extras, then the 9 vanilla slots, then the right extras.
        // There is no upper bound check, so any position past the vanilla slots counts as extra.
        return visual < left || visual >= left + BASE_HOTBAR;
    }

    public int extraIndexForVisual(int visual) {
        int left = getLeftHotbarCount();
        if (visual < 0 || visual >= getTotalHotbarCount()) return -1;
        // Left extras count outward from the vanilla bar. With 3 on the left, visual 2 maps to
        // index 0 and visual 0 maps to index 2.
        if (visual < left) return left - 1 - visual;
        // Right extras always start at index 8. The left side has at most 8 slots (indexes 0 to
        // 7), so the two ranges never overlap.
        if (visual >= left + BASE_HOTBAR) return BASE_HOTBAR - 1 + (visual - left - BASE_HOTBAR);
        return -1;
    }

    public int vanillaIndexForVisual(int visual) {
        int index = visual - getLeftHotbarCount();
        // Returns -1 for extra positions.
        return index >= 0 && index < BASE_HOTBAR ? index : -1;
    }

    public ItemStack getExtraStackForVisual(int visual) {
        int index = extraIndexForVisual(visual);
        return index < 0 ? ItemStack.f_41583_ : getExtraHotbarItem(index);
    }

    public int getSelectedHotbarSlot() {
        return selectedHotbar;
    }

    public void setSelectedHotbarSlot(int slot) {
        // Out-of-range requests are ignored rather than clamped.
        if (slot < 0 || slot >= getTotalHotbarCount()) return;
        // Not marked dirty: the client chose the slot, and echoing it back would undo a newer
        // choice made while the sync was on its way.
        selectedHotbar = slot;
    }

    // ---- Dirty & sync ----------------------------------------------------

    /** @return true once if the inventory changed since the last call. */
    public boolean consumeDirty() {
        // Reading clears the flag, so each change is reported once.
        boolean was = dirty;
        dirty = false;
        return was;
    }

    public void markDirty() {
        dirty = true;
    }

    /** @return true once if the extra hotbar contents changed locally since the last call. See {@link #clientContentDirty}. */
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
            // Every content change marks the inventory for sync, including changes applied from a
            // snapshot.
            ExtraInventory.this.markDirty();
            // Writes applied from a received snapshot are not flagged for pushing back.
            if (!applyingRemote) {
                clientContentDirty = true;
            }
        }
    }

    // ---- Capability ------------------------------------------------------

    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        return ModCapabilities.EXTRA_INVENTORY.orEmpty(cap, LazyOptional.of(() -> this));
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("ExtraHotbar", extraHotbarHandler.serializeNBT());
        tag.m_128405_("Rows", getMainRows());
        tag.m_128405_("HotbarExtra", getExtraHotbarCount());
        tag.m_128405_("Page", page);
        tag.m_128405_("SelectedHotbar", selectedHotbar);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        applyingRemote = true;
        // The finally block clears the flag even if decoding throws, so later local edits are
        // still flagged.
        try {
            if (tag.m_128441_("ExtraHotbar")) {
                // Clear first so slots missing from the tag do not keep old stacks.
                for (int i = 0; i < extraHotbarHandler.getSlots(); i++) {
                    extraHotbarHandler.setStackInSlot(i, ItemStack.f_41583_);
                }
                extraHotbarHandler.deserializeNBT(tag.m_128469_("ExtraHotbar"));
            }
            // Rows and HotbarExtra are not read here. The page and selection are clamped to the
            // current shape, which comes from config or applySyncedLayout.
            if (tag.m_128441_("Page")) {
                page = Mth.m_14045_(tag.m_128451_("Page"), 0, getPageCount() - 1);
            }
            if (tag.m_128441_("SelectedHotbar")) {
                selectedHotbar = Mth.m_14045_(tag.m_128451_("SelectedHotbar"), 0,
                        Math.max(0, getTotalHotbarCount() - 1));
            }
        } finally {
            applyingRemote = false;
        }
        // Set after the remote flag is cleared, so a load still triggers a sync.
        dirty = true;
    }

    /** ItemStackHandler NBT for the extra hotbar. */
    public CompoundTag serializeHotbarContents() {
        return extraHotbarHandler.serializeNBT();
    }

    /** Replaces the extra hotbar contents from a pushed handler tag. */
    public void applyPushedContents(CompoundTag handlerTag) {
        // A missing tag is ignored and leaves the current contents in place.
        if (handlerTag == null) return;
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

    /** Applies synced row and extra-hotbar counts; the page is only clamped, not replaced. */
    public void applySyncedLayout(CompoundTag tag) {
        if (tag.m_128441_("Rows")) {
            // Goes through the setters so clamping, page re-clamping and dirty marking apply.
            setMainRows(tag.m_128451_("Rows"));
        }
        if (tag.m_128441_("HotbarExtra")) {
            setExtraHotbarCount(tag.m_128451_("HotbarExtra"));
        }
    }

    /** Copies all serialized state from another instance. */
    public void copyFrom(ExtraInventory other) {
        // Only the hotbar contents, page and selection carry over, because deserializeNBT does not
        // read Rows or HotbarExtra.
        deserializeNBT(other.serializeNBT());
    }
}
