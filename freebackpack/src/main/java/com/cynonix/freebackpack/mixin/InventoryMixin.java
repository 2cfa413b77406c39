/*
 * Lets the player's main item list be resized, sends the selected item and item pickups through
 * extra hotbar slots held in a player capability, and replaces saving, loading and ticking so they
 * handle large lists. The constructor hook calls freebackpack$setMainRows, which builds a new main
 * list, reassigns the items and compartments fields and resets the tick cursor. Save writes an
 * integer slot key beside the byte key, and load reads either one. Stacks that fit no slot wait in
 * the overflow list until a server tick drops them. The two hooks on add share
 * freebackpack$placedOnAdd: the HEAD hook places what it can, and the RETURN hook reports success
 * if it placed anything.
 */
package com.cynonix.freebackpack.mixin;

import com.google.common.collect.ImmutableList;
import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.config.BackpackConfig;
import com.cynonix.freebackpack.util.ResizableInventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.IItemHandlerModifiable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 自由背包 · 玩家物品栏。
 *
 * <p>主背包可调到 20 万行；主背包格数超过 WINDOW_THRESHOLD 时，tick 每次只处理一段，
 * 分多次轮完，避免一次性遍历拖垮主线程。
 */
@Mixin(Inventory.class)
public abstract class InventoryMixin implements ResizableInventory {

    /** 整型槽号键，单个字节放不下的槽号也能保存。 */
    @Unique
    private static final String SLOT_INT_KEY = "freebackpack:slot";
    /**
     * Byte slot key, written for main indices 0–255 and for every armor and offhand entry. On
     * load, its presence separates equipment entries from main indices of 1000 and above.
     */
    @Unique
    private static final String SLOT_KEY = "Slot";
    /** 主背包格数超过此值时启用「游标式」tick，避免一次性遍历拖垮主线程。 */
    @Unique
    private static final int WINDOW_THRESHOLD = 16384;
    @Unique
    private static final Logger LOGGER = LogManager.getLogger("freebackpack");

    /** 游标式 tick 的起点。 */
    @Unique
    private int freebackpack$tickCursor = 0;

    /**
     * Set by the HEAD hook of add when part, but not all, of the stack was placed. The RETURN hook
     * of the same call reads it and clears it.
     */
    @Unique
    private boolean freebackpack$placedOnAdd;

    @Unique
    private ExtraInventory freebackpack$cached;

    @Unique
    private ExtraInventory freebackpack$extra(Inventory self) {
        // While the player or the capability is missing, nothing is stored, so the lookup is
        // retried on the next call.
        if (freebackpack$cached == null && self.f_35978_ != null) {
            freebackpack$cached = self.f_35978_.getCapability(ModCapabilities.EXTRA_INVENTORY).orElse(null);
        }
        return freebackpack$cached;
    }

    /** 当前选中的快捷栏槽对应的额外栏索引，没有则为 -1。 */
    @Unique
    private int freebackpack$selectedExtraIndex(Inventory self) {
        ExtraInventory extra = freebackpack$extra(self);
        // Yields -1 when no capability is present or when extraIndexForVisual maps the selected
        // slot to -1; callers fall back to the vanilla code in both cases.
        return extra == null ? -1 : extra.extraIndexForVisual(extra.getSelectedHotbarSlot());
    }

    /**
     * When an extra slot is selected, its item replaces the vanilla selected item; with -1 the
     * vanilla method runs.
     */
    @Inject(method = "getSelected", at = @At("HEAD"), cancellable = true)
    private void freebackpack$getSelected(CallbackInfoReturnable<ItemStack> cir) {
        Inventory self = (Inventory) (Object) this;
        int index = freebackpack$selectedExtraIndex(self);
        if (index >= 0) {
            cir.setReturnValue(freebackpack$extra(self).getExtraHotbarItem(index));
        }
    }

    /**
     * Mining speed comes from the item in the selected extra slot, so a tool held there works as
     * if it were held in the vanilla hotbar.
     */
    @Inject(method = "getDestroySpeed", at = @At("HEAD"), cancellable = true)
    private void freebackpack$getDestroySpeed(BlockState state, CallbackInfoReturnable<Float> cir) {
        Inventory self = (Inventory) (Object) this;
        int index = freebackpack$selectedExtraIndex(self);
        if (index >= 0) {
            cir.setReturnValue(freebackpack$extra(self).getExtraHotbarItem(index).m_41691_(state));
        }
    }

    @Inject(method = "removeFromSelected", at = @At("HEAD"), cancellable = true)
    private void freebackpack$removeFromSelected(boolean all, CallbackInfoReturnable<ItemStack> cir) {
        Inventory self = (Inventory) (Object) this;
        int index = freebackpack$selectedExtraIndex(self);
        if (index < 0) {
            return;
        }
        ExtraInventory extra = freebackpack$extra(self);
        ItemStack stack = extra.getExtraHotbarItem(index);
        // An empty extra slot gives an empty result and still cancels, so nothing is taken from
        // the vanilla selected slot.
        if (stack.m_41619_()) {
            cir.setReturnValue(ItemStack.f_41583_);
            return;
        }
        // all takes the whole stack, otherwise one item is taken. From a stack of 10 with all
        // false, one item is returned and 9 are written back.
        int count = all ? stack.m_41613_() : 1;
        var removed = stack.m_255036_(count);
        // The slot is updated through setExtraHotbarItem with a reduced copy, and an empty
        // leftover is stored as the empty stack.
        ItemStack remaining = stack.m_41777_();
        remaining.m_41774_(count);
        extra.setExtraHotbarItem(index, remaining.m_41619_() ? ItemStack.f_41583_ : remaining);
        cir.setReturnValue(removed);
    }

    /**
     * Exposes the vanilla addResource for a given slot; its result is taken as the count still
     * left in the stack.
     */
    @Invoker("addResource")
    protected abstract int freebackpack$insertInto(int slot, ItemStack stack);

    @Inject(method = "add(ILnet/minecraft/world/item/ItemStack;)Z", at = @At("HEAD"), cancellable = true)
    private void freebackpack$fillExtraHotbarOnPickup(int slot, ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        Inventory self = (Inventory) (Object) this;
        ExtraInventory extra = freebackpack$extra(self);
        // Only the any-slot form (slot -1) with a non-empty stack and at least one extra slot is
        // handled; otherwise vanilla add runs unchanged.
        if (slot != -1 || stack.m_41619_() || extra == null || extra.getExtraHotbarCount() <= 0) {
            return;
        }
        int originalCount = stack.m_41613_();
        // Items are placed in this order: an existing vanilla slot with room, then matching extra
        // stacks, then empty vanilla hotbar slots 0–8, then the first empty extra slot. With 64
        // items, 10 of room in a vanilla stack and 20 in an extra stack, the other 34 go to an
        // empty vanilla hotbar slot.
        int vanillaSlot = self.m_36050_(stack);
        if (vanillaSlot != -1) {
            stack.m_41764_(freebackpack$insertInto(vanillaSlot, stack));
        }
        if (!stack.m_41619_()) {
            stack.m_41764_(freebackpack$mergeIntoExtra(extra, stack));
        }
        if (!stack.m_41619_()) {
            stack.m_41764_(freebackpack$fillEmptyVanillaHotbar(self, stack));
        }
        if (!stack.m_41619_()) {
            stack.m_41764_(freebackpack$fillEmptyExtra(extra, stack));
        }
        // If everything was placed, the hook cancels with true. Otherwise vanilla add continues
        // with the reduced stack and gets the chance to place the rest.
        if (stack.m_41619_()) {
            freebackpack$placedOnAdd = false;
            cir.setReturnValue(true);
        } else {
            freebackpack$placedOnAdd = stack.m_41613_() < originalCount;
        }
    }

    @Inject(method = "add(ILnet/minecraft/world/item/ItemStack;)Z", at = @At("RETURN"), cancellable = true)
    private void freebackpack$mergeAddResult(int slot, ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // Vanilla may return false when it placed none of the remainder, but the earlier partial
        // placement still counts as success. The flag is cleared either way, so the next add
        // starts from false.
        if (freebackpack$placedOnAdd && !cir.getReturnValueZ()) {
            cir.setReturnValue(true);
        }
        freebackpack$placedOnAdd = false;
    }

    @Unique
    private int freebackpack$fillEmptyVanillaHotbar(Inventory self, ItemStack stack) {
        for (int i = 0; i < 9 && !stack.m_41619_(); ++i) {
            if (self.f_35974_.get(i).m_41619_()) {
                stack.m_41764_(freebackpack$insertInto(i, stack));
            }
        }
        return stack.m_41613_();
    }

    @Unique
    private int freebackpack$mergeIntoExtra(ExtraInventory extra, ItemStack stack) {
        // Tops up extra stacks that are non-empty, pass the stackable check and match the incoming
        // stack by ItemStack's comparison, in the order given by freebackpack$activeExtraIndex.
        IItemHandlerModifiable handler = extra.getExtraHotbarHandler();
        int total = extra.getLeftHotbarCount() + extra.getRightHotbarCount();
        for (int i = 0; i < total && !stack.m_41619_(); ++i) {
            int target = freebackpack$activeExtraIndex(extra, i);
            if (target < 0) {
                continue;
            }
            ItemStack existing = handler.getStackInSlot(target);
            if (existing.m_41619_() || !existing.m_41753_() || !ItemStack.m_150942_(existing, stack)) {
                continue;
            }
            // The free room in the slot: the lower of the two limits minus the current count. With
            // limits 64 and 64 and 60 held, room is 4.
            int room = Math.min(existing.m_41741_(), handler.getSlotLimit(target)) - existing.m_41613_();
            if (room <= 0) {
                continue;
            }
            int moved = Math.min(room, stack.m_41613_());
            // The grown stack is written as a copy through setStackInSlot, and the same amount is
            // then taken from the incoming stack. With room 4 and 10 incoming, 4 move and 6
            // remain.
            ItemStack updated = existing.m_41777_();
            updated.m_41769_(moved);
            handler.setStackInSlot(target, updated);
            stack.m_41774_(moved);
        }
        return stack.m_41613_();
    }

    @Unique
    private int freebackpack$fillEmptyExtra(ExtraInventory extra, ItemStack stack) {
        IItemHandlerModifiable handler = extra.getExtraHotbarHandler();
        int total = extra.getLeftHotbarCount() + extra.getRightHotbarCount();
        // The whole remainder goes into the first empty enabled slot and the loop ends, so at most
        // one slot is filled.
        for (int i = 0; i < total && !stack.m_41619_(); ++i) {
            int target = freebackpack$activeExtraIndex(extra, i);
            if (target < 0 || !handler.getStackInSlot(target).m_41619_()) {
                continue;
            }
            // The handler gets its own copy. The caller's stack count is then set to 0, which ends
            // the add path.
            handler.setStackInSlot(target, stack.m_41777_());
            stack.m_41764_(0);
            break;
        }
        return stack.m_41613_();
    }

    /** 第 nth 个启用的额外栏对应的处理器槽号：左侧从 0 起，右侧从 8 起，超出为 -1。 */
    @Unique
    private int freebackpack$activeExtraIndex(ExtraInventory extra, int nth) {
        int left = extra.getLeftHotbarCount();
        if (nth < left) {
            return nth;
        }
        int right = nth - left;
        // With 2 left and 3 right slots, nth 0–1 give 0–1, nth 2–4 give 8–10, and nth 5 gives -1.
        return right < extra.getRightHotbarCount() ? 8 + right : -1;
    }

    @Inject(method = "<init>", at = @At("RETURN"))
    private void freebackpack$applyConfiguredRows(Player player, CallbackInfo ci) {
        freebackpack$setMainRows(BackpackConfig.mainInventoryRows(), true);
    }

    @Override
    public void freebackpack$setMainRows(int rows, boolean migrate) {
        Inventory self = (Inventory) (Object) this;
        // Rows are clamped to the configured bounds. The size is one 9-slot hotbar row plus 9
        // slots per row, so 3 rows give 36 slots.
        int clamped = Mth.m_14045_(rows, BackpackConfig.MIN_INVENTORY_ROWS, BackpackConfig.MAX_INVENTORY_ROWS);
        int size = 9 + clamped * 9;
        // An unchanged size returns early, which keeps the list, its stacks and the tick cursor.
        if (self.f_35974_.size() == size) {
            return;
        }

        NonNullList<ItemStack> replacement = NonNullList.m_122780_(size, ItemStack.f_41583_);
        int copied = Math.min(size, self.f_35974_.size());
        for (int i = 0; i < copied; ++i) {
            replacement.set(i, self.f_35974_.get(i));
        }

        // When shrinking with migrate, each non-empty stack past the new size is cleared from the
        // old list and passed to the player's m_7197_.
        if (migrate && self.f_35974_.size() > size) {
            for (int i = size; i < self.f_35974_.size(); ++i) {
                ItemStack stack = self.f_35974_.get(i);
                if (stack.m_41619_()) {
                    continue;
                }
                self.f_35974_.set(i, ItemStack.f_41583_);
                if (self.f_35978_ != null) {
                    self.f_35978_.m_7197_(stack, false, false);
                }
            }
        }

        freebackpack$setItems(replacement);
        // compartments is rebuilt so that anything walking it sees the new main list beside the
        // kept armor and offhand lists.
        freebackpack$setCompartments(ImmutableList.of(replacement, self.f_35975_, self.f_35976_));
        // The cursor is reset because an old position may lie past the new size.
        freebackpack$tickCursor = 0;
        self.m_6596_();
    }

    @Mutable
    @Accessor("items")
    protected abstract void freebackpack$setItems(NonNullList<ItemStack> value);

    @Mutable
    @Accessor("compartments")
    protected abstract void freebackpack$setCompartments(List<NonNullList<ItemStack>> value);

    /** 读档时装不下的物品，等服务端 tick 时掉落。 */
    @Unique
    private final List<ItemStack> freebackpack$overflow = new ArrayList<>();

    /** 把所有槽位写入 NBT 列表，槽号另存为整数。 */
    @Inject(method = "save", at = @At("HEAD"), cancellable = true)
    private void freebackpack$saveLargeInventory(ListTag list, CallbackInfoReturnable<ListTag> callback) {
        // Replaces the vanilla save: the returned list is set on the callback, so the vanilla body
        // does not run.
        Inventory self = (Inventory) (Object) this;
        NonNullList<ItemStack> mainInventory = self.f_35974_;
        for (int index = 0; index < mainInventory.size(); ++index) {
            ItemStack stack = mainInventory.get(index);
            if (!stack.m_41619_()) {
                CompoundTag tag = new CompoundTag();
                // A byte holds only 0–255, so larger main indices get only the int key. Index 300
                // is saved as int 300, while index 7 gets both byte 7 and int 7.
                if (index <= 255) {
                    tag.m_128344_(SLOT_KEY, (byte) index);
                }
                tag.m_128405_(SLOT_INT_KEY, index);
                stack.m_41739_(tag);
                list.add(tag);
            }
        }
        NonNullList<ItemStack> armorInventory = self.f_35975_;
        for (int index = 0; index < armorInventory.size(); ++index) {
            ItemStack stack = armorInventory.get(index);
            if (!stack.m_41619_()) {
                CompoundTag tag = new CompoundTag();
                // Armor entries are tagged byte 100+index and int 1000+index, so armor index 2
                // gets 102 and 1002. Offhand below uses 150+ and 2000+.
                tag.m_128344_(SLOT_KEY, (byte) (index + 100));
                tag.m_128405_(SLOT_INT_KEY, 1000 + index);
                stack.m_41739_(tag);
                list.add(tag);
            }
        }
        NonNullList<ItemStack> offhandInventory = self.f_35976_;
        for (int index = 0; index < offhandInventory.size(); ++index) {
            ItemStack stack = offhandInventory.get(index);
            if (!stack.m_41619_()) {
                CompoundTag tag = new CompoundTag();
                tag.m_128344_(SLOT_KEY, (byte) (index + 150));
                tag.m_128405_(SLOT_INT_KEY, 2000 + index);
                stack.m_41739_(tag);
                list.add(tag);
            }
        }
        callback.setReturnValue(list);
    }

    /** 从 NBT 还原全部槽位。 */
    @Inject(method = "load", at = @At("HEAD"), cancellable = true)
    private void freebackpack$loadLargeInventory(ListTag list, CallbackInfo callback) {
        Inventory self = (Inventory) (Object) this;
        // All three lists are cleared first, so any slot absent from the tag ends up empty.
        self.f_35974_.clear();
        self.f_35975_.clear();
        self.f_35976_.clear();

        NonNullList<ItemStack> mainInventory = self.f_35974_;
        NonNullList<ItemStack> armorInventory = self.f_35975_;
        NonNullList<ItemStack> offhandInventory = self.f_35976_;

        for (int index = 0; index < list.size(); ++index) {
            CompoundTag tag = list.m_128728_(index);
            ItemStack stack = ItemStack.m_41712_(tag);
            if (stack.m_41619_()) {
                continue;
            }

            int slot;
            // Type id 3 is the NBT int tag. Entries without an int key are read by the byte key
            // alone below.
            if (tag.m_128425_(SLOT_INT_KEY, 3)) {
                slot = tag.m_128451_(SLOT_INT_KEY);
                // Int keys of 2000 and up go to offhand, 1000–1999 to armor, and the rest to main.
                // Main indices past 999 share those keys but never carry the byte key, which armor
                // and offhand always do. Main indices outside the list go to overflow.
                boolean equipment = tag.m_128441_(SLOT_KEY);
                if (slot >= 2000 && equipment) {
                    int offhandIndex = slot - 2000;
                    if (offhandIndex < offhandInventory.size()) {
                        offhandInventory.set(offhandIndex, stack);
                    }
                } else if (slot >= 1000 && equipment) {
                    int armorIndex = slot - 1000;
                    if (armorIndex < armorInventory.size()) {
                        armorInventory.set(armorIndex, stack);
                    }
                } else if (slot >= 0 && slot < mainInventory.size()) {
                    mainInventory.set(slot, stack);
                } else {
                    freebackpack$overflow.add(stack);
                }
            } else {
                // Byte-only entries are read as 0–255. Values of 150 and up go to the offhand, 100
                // and up go to armor, and lower values go to the main list; anything past the main
                // list goes to overflow. Byte 102 goes to armor index 2 when that index exists.
                slot = tag.m_128445_(SLOT_KEY) & 255;
                if (slot >= 150 && slot < offhandInventory.size() + 150) {
                    offhandInventory.set(slot - 150, stack);
                } else if (slot >= 100 && slot < armorInventory.size() + 100) {
                    armorInventory.set(slot - 100, stack);
                } else if (slot >= 0 && slot < mainInventory.size()) {
                    mainInventory.set(slot, stack);
                } else if (slot >= 0) {
                    freebackpack$overflow.add(stack);
                }
            }
        }

        if (!freebackpack$overflow.isEmpty()) {
            LOGGER.warn("[自由背包] 配置的 {} 行装不下存档里的 {} 件物品，它们会掉在玩家脚下。",
                    BackpackConfig.mainInventoryRows(), freebackpack$overflow.size());
        }

        // Cancelling keeps the vanilla load from running over the restored lists.
        callback.cancel();
    }

    /** 读档时装不下的物品只在服务端、玩家存在时掉落。 */
    @Inject(method = "tick", at = @At("HEAD"))
    private void freebackpack$dropOverflow(CallbackInfo callback) {
        Inventory self = (Inventory) (Object) this;
        if (freebackpack$overflow.isEmpty() || self.f_35978_ == null || self.f_35978_.m_9236_().m_5776_()) {
            return;
        }
        for (ItemStack stack : freebackpack$overflow) {
            self.f_35978_.m_7197_(stack, false, false);
        }
        freebackpack$overflow.clear();
    }

    /**
     * 分批更新主背包。
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void freebackpack$tickLargeInventory(CallbackInfo callback) {
        Inventory self = (Inventory) (Object) this;
        int mainSize = self.f_35974_.size();
        if (mainSize <= WINDOW_THRESHOLD)
            return;
        // Above the threshold the vanilla tick is cancelled, so armor and offhand are ticked here
        // as well.
        callback.cancel();

        Level world = self.f_35978_.m_9236_();
        // The window is at least WINDOW_THRESHOLD and grows as size/64. 20,000 slots tick 0–16383,
        // then 16384–19999. 1,800,009 slots get windows of 28,125, about 64 ticks per pass.
        int window = Math.max(WINDOW_THRESHOLD, mainSize / 64);
        int from = freebackpack$tickCursor;
        int to = Math.min(mainSize, from + window);

        for (int i = from; i < to; ++i) {
            ItemStack stack = self.f_35974_.get(i);
            if (!stack.m_41619_()) {
                stack.onInventoryTick(world, self.f_35978_, i, self.f_35977_);
            }
        }
        // Reaching the end wraps the cursor to 0 for the next pass.
        freebackpack$tickCursor = (to >= mainSize) ? 0 : to;

        for (int i = 0; i < self.f_35975_.size(); ++i) {
            ItemStack stack = self.f_35975_.get(i);
            if (!stack.m_41619_()) {
                // Armor indices continue after the main list, and offhand indices continue after
                // armor.
                stack.onInventoryTick(world, self.f_35978_, mainSize + i, self.f_35977_);
            }
        }
        for (int i = 0; i < self.f_35976_.size(); ++i) {
            ItemStack stack = self.f_35976_.get(i);
            if (!stack.m_41619_()) {
                stack.onInventoryTick(world, self.f_35978_, mainSize + self.f_35975_.size() + i, self.f_35977_);
            }
        }
    }
}
