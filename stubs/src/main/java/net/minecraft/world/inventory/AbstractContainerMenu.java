// Stand-in for the game's AbstractContainerMenu: slots, data slots, the carried stack, clicks
// (pick up, place, swap, quick move, throw) and the server-to-client sync of changes.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private final List<Integer> remoteDataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    private ItemStack remoteCarried = ItemStack.f_41583_;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40222_ = f_38839_.size();
        f_38839_.add(slot);
        remoteSlots.add(ItemStack.f_41583_);
        return slot;
    }

    protected DataSlot m_38895_(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        remoteDataSlots.add(0);
        return dataSlot;
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        carried = stack;
    }

    public void m_150416_(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        m_150429_();
    }

    /** sendAllDataToRemote */
    public void m_150429_() {
        // Each value goes out as its own change call; the game sends all of them in one
        // initial-data call.
        for (int i = 0; i < f_38839_.size(); i++) {
            remoteSlots.set(i, f_38839_.get(i).m_7993_().m_41777_());
            if (synchronizer != null) synchronizer.m_142074_(this, i, remoteSlots.get(i).m_41777_());
        }
        remoteCarried = carried.m_41777_();
        if (synchronizer != null) synchronizer.m_142145_(this, remoteCarried.m_41777_());
        for (int i = 0; i < dataSlots.size(); i++) {
            remoteDataSlots.set(i, dataSlots.get(i).m_6501_());
            if (synchronizer != null) synchronizer.m_142153_(this, i, remoteDataSlots.get(i));
        }
    }

    /** broadcastChanges: sends each slot, the carried stack and each data slot that changed. */
    public void m_38946_() {
        // No container listeners are told of changes here, unlike the game.
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack current = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(remoteSlots.get(i), current)) {
                remoteSlots.set(i, current.m_41777_());
                if (synchronizer != null) synchronizer.m_142074_(this, i, current.m_41777_());
            }
        }
        if (!ItemStack.m_41728_(remoteCarried, carried)) {
            remoteCarried = carried.m_41777_();
            if (synchronizer != null) synchronizer.m_142145_(this, remoteCarried.m_41777_());
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            int value = dataSlots.get(i).m_6501_();
            if (remoteDataSlots.get(i) != value) {
                remoteDataSlots.set(i, value);
                if (synchronizer != null) synchronizer.m_142153_(this, i, value);
            }
        }
    }

    /** setItem from the server. */
    public void m_182406_(int slot, int stateId, ItemStack stack) {
        // The state id is dropped and a bad slot skipped; the game stores the id and lets a bad
        // slot throw.
        if (slot >= 0 && slot < f_38839_.size()) m_38853_(slot).m_5852_(stack);
    }

    /** setData from the server. */
    public void m_7511_(int id, int value) {
        dataSlots.get(id).m_6422_(value);
    }

    /** clicked: runs a click on both sides, as the game does. */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        // Only these four click types act here, for any button; the game also handles dragging,
        // CLONE and PICKUP_ALL and takes only buttons 0 and 1 for PICKUP and QUICK_MOVE.
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0) return;
            Slot slot = f_38839_.get(slotId);
            if (!slot.m_8010_(player)) return;
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && slot.m_7993_().m_41720_() == moved.m_41720_()) {
                moved = m_7648_(player, slotId);
            }
        } else if (type == ClickType.PICKUP) {
            if (slotId == -999) {
                if (!carried.m_41619_()) player.m_36176_(button == 0 ? carried : carried.m_41620_(1), true);
                if (button == 0) carried = ItemStack.f_41583_;
                return;
            }
            if (slotId < 0) return;
            pickup(f_38839_.get(slotId), button, player);
        } else if (type == ClickType.SWAP && slotId >= 0) {
            Inventory inventory = player.m_150109_();
            Slot slot = f_38839_.get(slotId);
            ItemStack hotbar = inventory.m_8020_(button);
            ItemStack inSlot = slot.m_7993_();
            if (!hotbar.m_41619_() && !slot.m_5857_(hotbar)) return;
            if (!inSlot.m_41619_() && !slot.m_8010_(player)) return;
            // Stacks swap whole here; the game splits a hotbar stack larger than the slot's limit
            // and calls onTake.
            inventory.m_6836_(button, inSlot);
            slot.m_5852_(hotbar);
        } else if (type == ClickType.THROW && slotId >= 0 && carried.m_41619_()) {
            Slot slot = f_38839_.get(slotId);
            slot.m_150641_(button == 0 ? 1 : slot.m_7993_().m_41613_(), Integer.MAX_VALUE, player)
                    .ifPresent(stack -> player.m_36176_(stack, true));
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        // Items get no say here; the game first lets the carried and slot items handle the click,
        // as bundles do.
        ItemStack inSlot = slot.m_7993_();
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_()) carried = slot.m_150659_(carried, button == 0 ? carried.m_41613_() : 1);
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int count = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                Optional<ItemStack> taken = slot.m_150641_(count, Integer.MAX_VALUE, player);
                taken.ifPresent(stack -> {
                    carried = stack;
                    slot.m_142406_(player, stack);
                });
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(inSlot, carried)) {
                    carried = slot.m_150659_(carried, button == 0 ? carried.m_41613_() : 1);
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    ItemStack placed = carried;
                    carried = inSlot;
                    slot.m_5852_(placed);
                }
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                slot.m_150641_(inSlot.m_41613_(), carried.m_41741_() - carried.m_41613_(), player).ifPresent(stack -> {
                    carried.m_41769_(stack.m_41613_());
                    slot.m_142406_(player, stack);
                });
            }
        }
        slot.m_6654_();
    }

    /** removed: a stack still carried goes back to the player. */
    public void m_6877_(Player player) {
        // Here a dead or disconnected player still gets the stack back; the game drops it instead.
        if (!carried.m_41619_() && !player.m_9236_().m_5776_()) {
            player.m_150109_().m_150079_(carried);
        }
        carried = ItemStack.f_41583_;
    }

    /** moveItemStackTo: merges into equal stacks first, then fills the first empty slot. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int i = reverse ? end - 1 : start;
        if (stack.m_41753_()) {
            while (!stack.m_41619_() && (reverse ? i >= start : i < end)) {
                Slot slot = f_38839_.get(i);
                ItemStack existing = slot.m_7993_();
                if (!existing.m_41619_() && ItemStack.m_150942_(stack, existing)) {
                    int total = existing.m_41613_() + stack.m_41613_();
                    int max = slot.m_5866_(existing);
                    if (total <= max) {
                        stack.m_41764_(0);
                        existing.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (existing.m_41613_() < max) {
                        stack.m_41774_(max - existing.m_41613_());
                        existing.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_6641_())));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}
