/*
 * Presents a flat BackpackItemHandler as a Container one page at a time. Container slot i maps to
 * handler slot page * pageSize + i. Slots past the handler's end read as empty and ignore writes.
 * The slot total and page edges start from BackpackConfig, clamped by PageLayout. applyLayout also
 * caps the edges by the available room, refreshLayout re-reads only the slot total, and setLayout
 * sets the edges directly. Each of these re-clamps the current page. The object is also exposed as
 * the BACKPACK capability and saves the handler contents together with page and edges.
 */
package com.cynonix.freebackpack.capability;

import com.cynonix.freebackpack.config.BackpackConfig;
import com.cynonix.freebackpack.util.PageLayout;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BackpackInventory implements Container, ICapabilitySerializable<CompoundTag> {

    private final BackpackItemHandler handler;
    private int pageWidth, pageHeight, totalSlots;
    private int page = 0;

    public BackpackInventory() {
        this.totalSlots = BackpackConfig.totalSlots();
        this.pageWidth = PageLayout.clampEdge(BackpackConfig.pageWidth());
        this.pageHeight = PageLayout.clampEdge(BackpackConfig.pageHeight());
        this.handler = new BackpackItemHandler(totalSlots);
    }

    public int getPageWidth() { return pageWidth; }
    public int getPageHeight() { return pageHeight; }
    public int getPageSize() { return PageLayout.pageSize(pageWidth, pageHeight); }

    public int getTotalSlots() { return totalSlots; }
    public int getScreenPageCount() {
        // Ceiling division: 100 slots at 27 per page gives (100 + 26) / 27 = 4 pages. With zero
        // slots the max keeps one page, so the page index can still be 0.
        return Math.max(1, (totalSlots + getPageSize() - 1) / getPageSize());
    }
    public BackpackItemHandler getHandler() { return handler; }

    public void applyLayout(int availablePageWidth, int availablePageHeight) {
        // The handler is resized to the configured total before the edges change, so the page
        // clamp below uses the new slot count.
        this.totalSlots = BackpackConfig.totalSlots();
        handler.resize(totalSlots);
        // Each edge is the smaller of the configured edge and the available room, which is floored
        // at 1. For example, a configured width of 12 with 9 columns available gives 9. The result
        // is clamped again so it stays within clampEdge's range.
        int width = Math.min(PageLayout.clampEdge(BackpackConfig.pageWidth()),
                Math.max(1, availablePageWidth));
        int height = Math.min(PageLayout.clampEdge(BackpackConfig.pageHeight()),
                Math.max(1, availablePageHeight));
        this.pageWidth = PageLayout.clampEdge(width);
        this.pageHeight = PageLayout.clampEdge(height);
        // Called after every layout change because fewer slots or larger pages can shrink the page
        // count below the current page.
        setPage(this.page);
    }

    public void refreshLayout() {
        BackpackConfig.warnIfClamped();
        this.totalSlots = BackpackConfig.totalSlots();
        handler.resize(totalSlots);
        setPage(this.page);
    }

    public void setLayout(int width, int height) {
        this.pageWidth = PageLayout.clampEdge(width);
        this.pageHeight = PageLayout.clampEdge(height);
        setPage(this.page);
    }

    public int getPage() { return page; }

    public void setPage(int page) {
        // Clamps to 0 .. pageCount - 1: page 5 with 4 pages becomes 3, and a negative page becomes
        // 0.
        this.page = Math.max(0, Math.min(getScreenPageCount() - 1, page));
    }

    private int realIndex(int index) {
        // On a partial last page this can point past the handler's end; callers check it with
        // inRange before touching the handler.
        return page * getPageSize() + index;
    }

    private boolean inRange(int real) {
        return real >= 0 && real < handler.getSlots();
    }

    @Override
    public int m_6643_() {
        // The container's size is one page, so menus see page-relative slot indices.
        return getPageSize();
    }

    @Override
    public boolean m_7983_() {
        // Only the current page is checked; the loop also stops at the handler's end for a partial
        // last page.
        int start = page * getPageSize();
        for (int i = start; i < start + getPageSize() && i < handler.getSlots(); i++) {
            if (!handler.getStackInSlot(i).m_41619_()) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int index) {
        int real = realIndex(index);
        return inRange(real) ? handler.getStackInSlot(real) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int index, int amount) {
        int real = realIndex(index);
        return inRange(real) ? handler.extractItem(real, amount, false) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_8016_(int index) {
        // Removes the whole stack by overwriting the slot rather than through extractItem, and
        // returns the stack that was there.
        int real = realIndex(index);
        if (!inRange(real)) return ItemStack.f_41583_;
        ItemStack stack = handler.getStackInSlot(real);
        if (stack.m_41619_()) return ItemStack.f_41583_;
        handler.setStackInSlot(real, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6836_(int index, ItemStack stack) {
        int real = realIndex(index);
        if (inRange(real)) handler.setStackInSlot(real, stack);
    }

    @Override
    public void m_6596_() {}

    @Override
    public boolean m_6542_(Player player) {
        return !player.m_213877_();
    }

    @Override
    public void m_6211_() {
        // Clears only the current page's slots, not the whole backpack.
        int start = page * getPageSize();
        for (int i = start; i < start + getPageSize() && i < handler.getSlots(); i++) {
            handler.setStackInSlot(i, ItemStack.f_41583_);
        }
    }

    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Yields this object only for the BACKPACK capability; any other capability gets an empty
        // optional.
        return ModCapabilities.BACKPACK.orEmpty(cap, LazyOptional.of(() -> this));
    }

    @Override
    public CompoundTag serializeNBT() {
        // Page and edges share one tag with the handler's contents.
        CompoundTag tag = handler.serializeNBT();
        tag.m_128405_("page", page);
        tag.m_128405_("pageWidth", pageWidth);
        tag.m_128405_("pageHeight", pageHeight);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // The layout is refreshed first so totalSlots reflects the current config. The tag is
        // copied and its Size is overwritten so the handler loads at the configured size; this
        // leaves the caller's tag unchanged.
        refreshLayout();
        CompoundTag safe = nbt.m_6426_();
        safe.m_128405_("Size", totalSlots);
        handler.deserializeNBT(safe);
        handler.resize(totalSlots);
        totalSlots = handler.getSlots();
        page = nbt.m_128451_("page");
        // Saved edges override the config-derived ones only when the keys are present, and they
        // are still clamped.
        if (nbt.m_128441_("pageWidth")) pageWidth = PageLayout.clampEdge(nbt.m_128451_("pageWidth"));
        if (nbt.m_128441_("pageHeight")) pageHeight = PageLayout.clampEdge(nbt.m_128451_("pageHeight"));
        // The page is clamped last because the page count depends on the slot total and edges
        // restored above.
        setPage(page);
    }
}
