// Stand-in for the game's player Inventory: 36 main slots (hotbar first), 4 armor, 1 offhand, the
// selected hotbar slot, pickup rules, NBT save/load and the per-tick item update.
package net.minecraft.world.entity.player;

import com.google.common.collect.ImmutableList;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class Inventory implements Container {
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> f_35979_ = ImmutableList.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public net.minecraft.network.chat.Component m_5446_() {
        return net.minecraft.network.chat.Component.m_237115_("container.inventory");
    }

    /** getSelected: the held stack of a hotbar slot. */
    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    public float m_36020_(BlockState state) {
        return f_35974_.get(f_35977_).m_41691_(state);
    }

    /** swapPaint: the wheel moves the selection over the nine hotbar slots, wrapping. */
    public void m_35988_(double direction) {
        int step = (int) Math.signum(direction);
        f_35977_ = Math.floorMod(f_35977_ - step, 9);
    }

    private boolean hasRemainingSpaceForItem(ItemStack existing, ItemStack stack) {
        return !existing.m_41619_() && ItemStack.m_150942_(existing, stack) && existing.m_41753_()
                && existing.m_41613_() < existing.m_41741_() && existing.m_41613_() < m_6893_();
    }

    /** getSlotWithRemainingSpace: the held slot, the offhand, then the first main slot with room. */
    public int m_36050_(ItemStack stack) {
        if (hasRemainingSpaceForItem(m_8020_(f_35977_), stack)) return f_35977_;
        if (hasRemainingSpaceForItem(m_8020_(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < f_35974_.size(); i++) {
            if (hasRemainingSpaceForItem(f_35974_.get(i), stack)) return i;
        }
        return -1;
    }

    /** getFreeSlot */
    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) return i;
        }
        return -1;
    }

    private int addResource(ItemStack stack) {
        int slot = m_36050_(stack);
        if (slot == -1) slot = m_36062_();
        return slot == -1 ? stack.m_41613_() : m_36047_(slot, stack);
    }

    /** addResource: moves as much of the stack into the slot as fits, returning the rest. */
    private int m_36047_(int slot, ItemStack stack) {
        int count = stack.m_41613_();
        ItemStack existing = m_8020_(slot);
        if (existing.m_41619_()) {
            existing = stack.m_255036_(0);
            existing.m_41764_(0);
            m_6836_(slot, existing);
        }
        int moved = Math.min(count, Math.min(existing.m_41741_(), m_6893_()) - existing.m_41613_());
        if (moved <= 0) return count;
        // The game also sets the stack's pop time here for the pickup animation.
        existing.m_41769_(moved);
        return count - moved;
    }

    public boolean m_36054_(ItemStack stack) {
        return m_36040_(-1, stack);
    }

    /** add: a damaged item takes a free slot whole; others merge and fill. True when any moved. */
    public boolean m_36040_(int slot, ItemStack stack) {
        // In creative mode the game empties a stack that finds no room, damaged or not, and
        // returns true; this stub never does.
        if (stack.m_41619_()) return false;
        if (stack.m_41768_()) {
            if (slot == -1) slot = m_36062_();
            if (slot < 0) return false;
            f_35974_.set(slot, stack.m_41777_());
            stack.m_41764_(0);
            return true;
        }
        int before;
        do {
            before = stack.m_41613_();
            stack.m_41764_(slot == -1 ? addResource(stack) : m_36047_(slot, stack));
        } while (!stack.m_41619_() && stack.m_41613_() < before);
        return stack.m_41613_() < before;
    }

    /** placeItemBackInInventory: what does not fit is dropped. */
    public void m_150079_(ItemStack stack) {
        // The game also sends the client each slot this fills; here only the stack moves.
        m_36054_(stack);
        if (!stack.m_41619_()) f_35978_.m_36176_(stack, false);
    }

    /** removeFromSelected: one item, or the whole held stack. */
    public ItemStack m_182403_(boolean all) {
        ItemStack held = m_36056_();
        return held.m_41619_() ? ItemStack.f_41583_ : m_7407_(f_35977_, all ? held.m_41613_() : 1);
    }

    /** The list that holds the index, with the index made relative to it; null when none does. */
    private NonNullList<ItemStack> listFor(int[] index) {
        // A negative index gives EMPTY or no change here; the game's lookup sends it to the main
        // list, whose get throws.
        if (index[0] < 0) return null;
        for (NonNullList<ItemStack> list : f_35979_) {
            if (index[0] < list.size()) return list;
            index[0] -= list.size();
        }
        return null;
    }

    @Override
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    @Override
    public boolean m_7983_() {
        return f_35979_.stream().allMatch(list -> list.stream().allMatch(ItemStack::m_41619_));
    }

    @Override
    public ItemStack m_8020_(int index) {
        int[] at = {index};
        NonNullList<ItemStack> list = listFor(at);
        return list == null ? ItemStack.f_41583_ : list.get(at[0]);
    }

    @Override
    public ItemStack m_7407_(int index, int amount) {
        int[] at = {index};
        NonNullList<ItemStack> list = listFor(at);
        if (list == null || list.get(at[0]).m_41619_()) return ItemStack.f_41583_;
        ItemStack taken = list.get(at[0]).m_41620_(amount);
        if (list.get(at[0]).m_41619_()) list.set(at[0], ItemStack.f_41583_);
        return taken;
    }

    @Override
    public ItemStack m_8016_(int index) {
        int[] at = {index};
        NonNullList<ItemStack> list = listFor(at);
        if (list == null) return ItemStack.f_41583_;
        ItemStack stack = list.get(at[0]);
        list.set(at[0], ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6836_(int index, ItemStack stack) {
        int[] at = {index};
        NonNullList<ItemStack> list = listFor(at);
        if (list != null) list.set(at[0], stack);
    }

    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        // The argument is ignored here; the game also requires that player within 8 blocks of the
        // owner.
        return !f_35978_.m_213877_();
    }

    @Override
    public void m_6211_() {
        f_35979_.forEach(List::clear);
    }

    /** save: main slots 0-35 by byte Slot, armor 100+, offhand 150+. */
    public ListTag m_36026_(ListTag list) {
        for (int i = 0; i < f_35974_.size(); i++) write(list, f_35974_.get(i), i);
        for (int i = 0; i < f_35975_.size(); i++) write(list, f_35975_.get(i), i + 100);
        for (int i = 0; i < f_35976_.size(); i++) write(list, f_35976_.get(i), i + 150);
        return list;
    }

    private static void write(ListTag list, ItemStack stack, int slot) {
        if (stack.m_41619_()) return;
        CompoundTag tag = new CompoundTag();
        tag.m_128344_("Slot", (byte) slot);
        stack.m_41739_(tag);
        list.add(tag);
    }

    public void m_36035_(ListTag list) {
        f_35974_.clear();
        f_35975_.clear();
        f_35976_.clear();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            int slot = tag.m_128445_("Slot") & 255;
            ItemStack stack = ItemStack.m_41712_(tag);
            if (stack.m_41619_()) continue;
            if (slot < f_35974_.size()) f_35974_.set(slot, stack);
            else if (slot >= 100 && slot < 100 + f_35975_.size()) f_35975_.set(slot - 100, stack);
            else if (slot >= 150 && slot < 150 + f_35976_.size()) f_35976_.set(slot - 150, stack);
        }
    }

    /** tick: every carried stack gets its inventory tick, numbered across the three lists. */
    public void m_36068_() {
        int index = 0;
        for (NonNullList<ItemStack> list : f_35979_) {
            for (int i = 0; i < list.size(); i++, index++) {
                if (!list.get(i).m_41619_()) list.get(i).onInventoryTick(f_35978_.m_9236_(), f_35978_, index, f_35977_);
            }
        }
    }
}
