/*
 * Rebuilds the player inventory's main list to a configured row count and rewrites save, load and
 * tick so they work for any size. After construction and on each resize, the items field is
 * swapped for the new list and compartments is rebuilt as main, armor and offhand, so other
 * inventory code sees the new list. When the ExtraInventory says the selected hotbar slot is an
 * extra one, the selected item, mining speed and removal are redirected there, and pickups into an
 * automatic slot try the extra hotbar too. Saved items that no longer fit are held in an overflow
 * list at load and dropped at the player on a later server tick.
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
 * 玩家背包的核心改造。主背包不再是原版的固定大小，而是按配置行数重建：
 * {@link #freebackpack$setMainRows(int, boolean)} 把主列表重建为 9 + rows*9 格，
 * 并通过 accessor 把 items 与 compartments 重指向新列表。
 * <p>
 * 有额外快捷栏时，"当前选中物品"相关的查询会被重定向到 ExtraInventory 的额外快捷栏；
 * 存读档与 tick 逻辑也被改写以支持任意大小的主列表。
 */
@Mixin(Inventory.class)
public abstract class InventoryMixin implements ResizableInventory {

    /** 列表超过此大小时启用分批 tick，避免主背包很大时每 tick 全量扫描拖慢游戏。 */
    @Unique
    private static final int WINDOW_THRESHOLD = 16384;
    /**
     * Byte slot key in the vanilla format; save writes it for main indices 0..255 and for armor
     * and offhand, so the byte value is always meaningful.
     */
    @Unique
    private static final String SLOT_KEY = "Slot";
    /** 大容量槽位改用 int 索引存储。 */
    @Unique
    private static final String SLOT_INT_KEY = "freebackpack:slot";

    /**
     * Start index of the next batch in the windowed tick; it is reset to 0 whenever the main list
     * is rebuilt.
     */
    @Unique
    private int freebackpack$tickCursor;
    /** ExtraInventory 能力缓存；玩家尚不存在或能力缺失时不缓存，下次再取。 */
    @Unique
    private ExtraInventory freebackpack$cached;
    /** 存档里超出当前槽位范围的物品先缓存在这里，
     * 等玩家 tick 时再掉落到玩家身上，避免加载时丢数据。 */
    @Unique
    private final List<ItemStack> freebackpack$overflow = new ArrayList<>();

    @Unique
    private static final Logger LOGGER = LogManager.getLogger("freebackpack");

    /**
     * The accessor is marked mutable so the items field can be reassigned to the rebuilt list.
     */
    @Mutable
    @Accessor("items")
    protected abstract void freebackpack$setItems(NonNullList<ItemStack> items);

    /**
     * Same as above for compartments, which must be rebuilt alongside items.
     */
    @Mutable
    @Accessor("compartments")
    protected abstract void freebackpack$setCompartments(List<NonNullList<ItemStack>> compartments);

    /**
     * Once a non-null capability has been cached, it is returned without any further lookup for
     * the life of this inventory.
     */
    @Unique
    private ExtraInventory freebackpack$extra(Inventory inventory) {
        if (freebackpack$cached == null && inventory.f_35978_ != null) {
            freebackpack$cached = inventory.f_35978_
                    .getCapability(ModCapabilities.EXTRA_INVENTORY).orElse(null);
        }
        return freebackpack$cached;
    }

    /**
     * Callers fall through to vanilla for any negative result, which covers both a missing
     * capability and a selected slot that is not an extra one.
     */
    @Unique
    private int freebackpack$selectedExtraIndex(Inventory inventory) {
        ExtraInventory extra = freebackpack$extra(inventory);
        return extra == null ? -1
                : extra.extraIndexForVisual(extra.getSelectedHotbarSlot());
    }

    /**
     * 当前选中的快捷栏格对应额外快捷栏时，返回额外快捷栏里的物品；
     * 否则走原版逻辑。
     */
    @Inject(method = "getSelected", at = @At("HEAD"), cancellable = true)
    private void freebackpack$getSelected(CallbackInfoReturnable<ItemStack> cir) {
        Inventory inventory = (Inventory) (Object) this;
        int index = freebackpack$selectedExtraIndex(inventory);
        // Setting the return value skips the vanilla body; without a match, vanilla runs
        // unchanged.
        if (index >= 0) cir.setReturnValue(freebackpack$extra(inventory).getExtraHotbarItem(index));
    }

    /** 挖掘速度同样按选中的额外快捷栏物品计算。 */
    @Inject(method = "getDestroySpeed", at = @At("HEAD"), cancellable = true)
    private void freebackpack$getDestroySpeed(BlockState state, CallbackInfoReturnable<Float> cir) {
        Inventory inventory = (Inventory) (Object) this;
        int index = freebackpack$selectedExtraIndex(inventory);
        if (index >= 0) cir.setReturnValue(freebackpack$extra(inventory).getExtraHotbarItem(index).m_41691_(state));
    }

    /** 丢弃/消耗选中物品时，若选中的是额外快捷栏格，则从额外快捷栏里扣除。 */
    @Inject(method = "removeFromSelected", at = @At("HEAD"), cancellable = true)
    private void freebackpack$removeFromSelected(boolean all, CallbackInfoReturnable<ItemStack> cir) {
        Inventory inventory = (Inventory) (Object) this;
        int index = freebackpack$selectedExtraIndex(inventory);
        if (index < 0) return;
        ExtraInventory extra = freebackpack$extra(inventory);
        ItemStack stack = extra.getExtraHotbarItem(index);
        // An empty extra slot still cancels vanilla and returns an empty stack, so nothing is
        // taken from a vanilla slot instead.
        if (stack.m_41619_()) {
            cir.setReturnValue(ItemStack.f_41583_);
            return;
        }
        // Example: with a stack of 16, all=false takes 1 and leaves 15, while all=true takes 16
        // and the slot becomes empty.
        int amount = all ? stack.m_41613_() : 1;
        ItemStack taken = stack.m_255036_(amount);
        // The stored stack is not changed in place; a reduced copy is written back through
        // setExtraHotbarItem so the capability records the change.
        ItemStack remain = stack.m_41777_();
        remain.m_41774_(amount);
        extra.setExtraHotbarItem(index, remain.m_41619_() ? ItemStack.f_41583_ : remain);
        cir.setReturnValue(taken);
    }

    /**
     * Calls the vanilla per-slot insert; callers use its return value as the stack's new count.
     */
    @Invoker("addResource")
    protected abstract int freebackpack$insertInto(int slot, ItemStack stack);

    /** 重写 Inventory.add(-1, stack) 的槽位选择（有额外快捷栏时）：
     * 先堆叠进原版已有同类物品的格子，再堆叠进额外快捷栏的同类格，
     * 然后填原版快捷栏空槽，最后填额外快捷栏空槽；
     * 剩下放不下的部分交给原版逻辑。 */
    @Inject(method = "add(ILnet/minecraft/world/item/ItemStack;)Z", at = @At("HEAD"), cancellable = true)
    private void freebackpack$fillExtraHotbarOnPickup(int slot, ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        Inventory inventory = (Inventory) (Object) this;
        ExtraInventory extra = freebackpack$extra(inventory);
        // Only the automatic-slot form (slot -1) with a non-empty stack is rerouted, and only when
        // extra hotbar slots exist; every other call runs vanilla untouched.
        if (slot != -1 || stack.m_41619_() || extra == null || extra.getExtraHotbarCount() <= 0) return;
        int before = stack.m_41613_();
        int mergeSlot = inventory.m_36050_(stack);
        // Each stage sets the stack's count to what is left, so later stages only see the
        // remainder. Example: picking up 40 with room for 30 in a matching vanilla slot leaves 10
        // for the extra-hotbar merge.
        if (mergeSlot != -1) stack.m_41764_(freebackpack$insertInto(mergeSlot, stack));
        if (!stack.m_41619_()) stack.m_41764_(freebackpack$mergeIntoExtra(extra, stack));
        if (!stack.m_41619_()) stack.m_41764_(freebackpack$fillEmptyVanillaHotbar(inventory, stack));
        if (!stack.m_41619_()) stack.m_41764_(freebackpack$fillEmptyExtra(extra, stack));
        // Fully placed: report success and skip vanilla. The flag is cleared here because a
        // cancelled call never reaches the RETURN handler, and a stale value would carry into a
        // later add.
        if (stack.m_41619_()) {
            freebackpack$placedOnAdd = false;
            cir.setReturnValue(true);
            return;
        }
        // Example: 64 picked up and 20 placed by the stages above leaves 44 for vanilla, and the
        // flag becomes true.
        freebackpack$placedOnAdd = stack.m_41613_() < before;
        // 剩余部分交还给原版 add(-1, stack)：它拿的是这里处理完后被原地缩小过的同一份 stack 引用。
    }

    /** 记录 fillExtraHotbarOnPickup 是否已放入了一部分物品；若原版 add 对剩余部分返回 false，
     * 在返回时改为 true，让调用方知道拾取确实生效了。 */
    @Unique
    private boolean freebackpack$placedOnAdd;

    /**
     * Runs when vanilla add(int, stack) returns. If this pickup placed items earlier, a vanilla
     * false becomes true, and the flag is reset on every return.
     */
    @Inject(method = "add(ILnet/minecraft/world/item/ItemStack;)Z", at = @At("RETURN"), cancellable = true)
    private void freebackpack$mergeAddResult(int slot, ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        if (freebackpack$placedOnAdd && !cir.getReturnValueZ()) cir.setReturnValue(true);
        freebackpack$placedOnAdd = false;
    }

    @Unique
    private int freebackpack$fillEmptyVanillaHotbar(Inventory inventory, ItemStack stack) {
        // Only main-list indices 0..8 are tried, in order from 0, and only those that are
        // currently empty.
        for (int i = 0; i < 9 && !stack.m_41619_(); i++) {
            if (inventory.f_35974_.get(i).m_41619_()) {
                stack.m_41764_(freebackpack$insertInto(i, stack));
            }
        }
        return stack.m_41613_();
    }

    @Unique
    private int freebackpack$mergeIntoExtra(ExtraInventory extra, ItemStack stack) {
        IItemHandlerModifiable handler = extra.getExtraHotbarHandler();
        int total = extra.getLeftHotbarCount() + extra.getRightHotbarCount();
        for (int nth = 0; nth < total && !stack.m_41619_(); nth++) {
            // Indices that activeExtraIndex rejects are skipped, so only the first right-count
            // positions are ever visited.
            int index = freebackpack$activeExtraIndex(extra, nth);
            if (index < 0) continue;
            ItemStack existing = handler.getStackInSlot(index);
            // Only slots that already hold a stack of the same kind take items. The room is the
            // smaller of the stack's own limit and the handler's slot limit, minus the current
            // count. Example: limit 64, existing 50 and incoming 20 move 14 and leave 6.
            if (existing.m_41619_() || !existing.m_41753_()
                    || !ItemStack.m_150942_(existing, stack)) continue;
            int limit = Math.min(existing.m_41741_(), handler.getSlotLimit(index));
            int room = limit - existing.m_41613_();
            if (room <= 0) continue;
            int move = Math.min(room, stack.m_41613_());
            // The merged stack is written as a copy through setStackInSlot so the handler sees the
            // change.
            ItemStack merged = existing.m_41777_();
            merged.m_41769_(move);
            handler.setStackInSlot(index, merged);
            stack.m_41774_(move);
        }
        return stack.m_41613_();
    }

    @Unique
    private int freebackpack$fillEmptyExtra(ExtraInventory extra, ItemStack stack) {
        IItemHandlerModifiable handler = extra.getExtraHotbarHandler();
        int total = extra.getLeftHotbarCount() + extra.getRightHotbarCount();
        for (int nth = 0; nth < total && !stack.m_41619_(); nth++) {
            int index = freebackpack$activeExtraIndex(extra, nth);
            if (index < 0) continue;
            if (!handler.getStackInSlot(index).m_41619_()) continue;
            // The whole remainder goes into the first empty active extra slot and the loop stops,
            // so at most one empty slot is filled per pickup.
            handler.setStackInSlot(index, stack.m_41777_());
            stack.m_41764_(0);
            break;
        }
        return stack.m_41613_();
    }

    /**
     * Maps the nth extra slot to a handler index: n itself when 0 <= n < right count, and -1
     * otherwise, which callers skip.
     */
    @Unique
    private int freebackpack$activeExtraIndex(ExtraInventory extra, int nth) {
        if (nth < 0 || nth >= extra.getRightHotbarCount()) {
            return -1;
        }
        // Fixed-layout active hotbar: non-mirrored extra slot n maps to active extra slot n.
        return nth;
    }

    /**
     * Inventory 构造完成后，按配置行数重建主列表。
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void freebackpack$applyConfiguredRows(Player player, CallbackInfo ci) {
        // Runs after every Inventory construction with dropOverflow true, so the list starts at
        // whatever size the config gives.
        freebackpack$setMainRows(BackpackConfig.mainInventoryRows(), true);
    }

    /**
     * 实现 {@link ResizableInventory}：按新的主背包行数重建主列表，保证 size 为 9 + rows*9。
     * 超出新容量的物品在 dropOverflow 为 true 时掉落到玩家身上，否则被截断。
     */
    @Override
    public void freebackpack$setMainRows(int rows, boolean dropOverflow) {
        Inventory inventory = (Inventory) (Object) this;
        // Rows are clamped to the config bounds before sizing. Example: 3 rows give 9 + 27 = 36
        // slots.
        int clamped = Mth.m_14045_(rows, BackpackConfig.MIN_INVENTORY_ROWS, BackpackConfig.MAX_INVENTORY_ROWS);
        int size = 9 + clamped * 9;
        // An unchanged size returns early, keeping the existing list and the tick cursor.
        if (inventory.f_35974_.size() == size) return;

        NonNullList<ItemStack> resized = NonNullList.m_122780_(size, ItemStack.f_41583_);
        // Indices below the smaller of the two sizes are copied at the same positions, so items at
        // 0..8 stay where they were.
        int keep = Math.min(size, inventory.f_35974_.size());
        for (int i = 0; i < keep; i++) {
            resized.set(i, inventory.f_35974_.get(i));
        }
        // Items past the new size are cleared from the old list and dropped at the player when one
        // exists. With dropOverflow false, they are simply not copied into the new list.
        if (dropOverflow && inventory.f_35974_.size() > size) {
            for (int i = size; i < inventory.f_35974_.size(); i++) {
                ItemStack stack = inventory.f_35974_.get(i);
                if (!stack.m_41619_()) {
                    inventory.f_35974_.set(i, ItemStack.f_41583_);
                    if (inventory.f_35978_ != null) {
                        inventory.f_35978_.m_7197_(stack, false, false);
                    }
                }
            }
        }
        // Items and compartments must both point at the new list; compartments keeps the existing
        // armor and offhand lists.
        freebackpack$setItems(resized);
        freebackpack$setCompartments(
                ImmutableList.of(resized, inventory.f_35975_, inventory.f_35976_));
        freebackpack$tickCursor = 0;
        inventory.m_6596_();
    }

    @Inject(method = "save", at = @At("HEAD"), cancellable = true)
    private void freebackpack$saveLargeInventory(ListTag tag, CallbackInfoReturnable<ListTag> cir) {
        Inventory inventory = (Inventory) (Object) this;
        // A byte cannot hold larger indices, so main entries above 255 get only the int key.
        // Example: index 300 is saved with just int 300.
        for (int i = 0; i < inventory.f_35974_.size(); i++) {
            ItemStack stack = inventory.f_35974_.get(i);
            if (!stack.m_41619_()) {
                CompoundTag entry = new CompoundTag();
                if (i <= 255) {
                    entry.m_128344_(SLOT_KEY, (byte) i);
                }
                // main 大索引用 int 槽位存储
                entry.m_128405_(SLOT_INT_KEY, i);
                stack.m_41739_(entry);
                tag.add(entry);
            }
        }
        // Armor keeps the vanilla byte 100+ alongside int 1000+, and offhand below keeps byte 150+
        // alongside int 2000+.
        for (int j = 0; j < inventory.f_35975_.size(); j++) {
            ItemStack stack = inventory.f_35975_.get(j);
            if (!stack.m_41619_()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128344_(SLOT_KEY, (byte) (j + 100));
                entry.m_128405_(SLOT_INT_KEY, 1000 + j); // 盔甲用 1000 前缀
                stack.m_41739_(entry);
                tag.add(entry);
            }
        }
        for (int k = 0; k < inventory.f_35976_.size(); k++) {
            ItemStack stack = inventory.f_35976_.get(k);
            if (!stack.m_41619_()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128344_(SLOT_KEY, (byte) (k + 150));
                entry.m_128405_(SLOT_INT_KEY, 2000 + k); // 副手用 2000 前缀
                stack.m_41739_(entry);
                tag.add(entry);
            }
        }
        // Returning the filled tag cancels vanilla save, so entries are not written twice.
        cir.setReturnValue(tag);
    }

    @Inject(method = "load", at = @At("HEAD"), cancellable = true)
    private void freebackpack$loadLargeInventory(ListTag tag, CallbackInfo ci) {
        Inventory inventory = (Inventory) (Object) this;
        // All three lists are cleared first, so any slot absent from the tag ends up empty.
        inventory.f_35974_.clear();
        inventory.f_35975_.clear();
        inventory.f_35976_.clear();
        for (int i = 0; i < tag.size(); i++) {
            CompoundTag entry = tag.m_128728_(i);
            ItemStack stack = ItemStack.m_41712_(entry);
            if (stack.m_41619_()) {
                continue;
            }
            if (entry.m_128425_(SLOT_INT_KEY, 3)) { // Tag.TAG_INT = 3
                // Example: int 1000 with a Slot byte is armor slot 0, while int 1000 without one
                // is main slot 1000.
                int encoded = entry.m_128451_(SLOT_INT_KEY);
                // 主背包 255 之后的格子不写 Slot，带 Slot 的 1000 以上索引才是盔甲/副手前缀
                boolean mainIndex = encoded < 1000 || !entry.m_128441_(SLOT_KEY);
                // 区分盔甲（1000前缀）与副手（2000前缀）
                if (!mainIndex && encoded >= 2000) {
                    int index = encoded - 2000;
                    // An armor or offhand index beyond its list is skipped and not added to
                    // overflow.
                    if (index < inventory.f_35976_.size()) {
                        inventory.f_35976_.set(index, stack);
                    }
                } else if (!mainIndex) {
                    int index = encoded - 1000;
                    if (index < inventory.f_35975_.size()) {
                        inventory.f_35975_.set(index, stack);
                    }
                } else if (encoded >= 0 && encoded < inventory.f_35974_.size()) {
                    inventory.f_35974_.set(encoded, stack);
                } else {
                    // 当前容量放不下，先缓存下来，等 tick 时再掉落
                    freebackpack$overflow.add(stack);
                }
                continue;
            }
            // 回退路径：无 int 索引时按原 Byte 槽位标识读取并映射到对应列表
            int slot = entry.m_128445_(SLOT_KEY) & 0xFF;
            if (slot >= 150 && slot < inventory.f_35976_.size() + 150) {
                inventory.f_35976_.set(slot - 150, stack);
            } else if (slot >= 100 && slot < inventory.f_35975_.size() + 100) {
                inventory.f_35975_.set(slot - 100, stack);
            } else if (slot >= 0 && slot < inventory.f_35974_.size()) {
                inventory.f_35974_.set(slot, stack);
            } else if (slot >= 0) {
                freebackpack$overflow.add(stack);
            }
        }
        if (!freebackpack$overflow.isEmpty()) {
            LOGGER.warn("[自由背包] 配置的 {} 行装不下存档里的 {} 件物品，它们会掉在玩家脚下。",
                    BackpackConfig.mainInventoryRows(),
                    freebackpack$overflow.size());
        }
        // Cancelling replaces vanilla load entirely.
        ci.cancel();
    }

    /** 在服务端 tick 时把上面暂存的溢出物品掉落到玩家身上；客户端或玩家不存在时保持缓存不动。 */
    @Inject(method = "tick", at = @At("HEAD"))
    private void freebackpack$dropOverflow(CallbackInfo ci) {
        if (freebackpack$overflow.isEmpty()) {
            return;
        }
        Inventory inventory = (Inventory) (Object) this;
        if (inventory.f_35978_ == null || inventory.f_35978_.m_9236_().m_5776_()) {
            return;
        }
        // Items drop in load order, then the list is cleared so each one drops only once.
        for (ItemStack stack : freebackpack$overflow) {
            inventory.f_35978_.m_7197_(stack, false, false);
        }
        freebackpack$overflow.clear();
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void freebackpack$tickLargeInventory(CallbackInfo ci) {
        Inventory inventory = (Inventory) (Object) this;
        int size = inventory.f_35974_.size();
        // Lists at or below the threshold keep the vanilla per-slot tick.
        if (size <= WINDOW_THRESHOLD) {
            return; // 原行为：逐格 tick
        }
        ci.cancel(); // 大列表分批 tick
        Level level = inventory.f_35978_.m_9236_();
        // Example: 2,097,152 slots give a window of 32,768 and a full pass in 64 ticks. 20,000
        // slots give a window of 16,384, so a pass takes two ticks.
        int window = Math.max(WINDOW_THRESHOLD, size / 64); // 约 64 tick 扫完一遍
        int start = freebackpack$tickCursor;
        int end = Math.min(size, start + window);
        for (int i = start; i < end; i++) {
            ItemStack stack = inventory.f_35974_.get(i);
            if (!stack.m_41619_()) {
                stack.onInventoryTick(level, inventory.f_35978_, i, inventory.f_35977_);
            }
        }
        // The cursor wraps to 0 at the end, so the last batch of a pass can be shorter than the
        // window.
        freebackpack$tickCursor = end >= size ? 0 : end;
        // Armor and offhand are ticked in full every tick, with slot numbers continuing after the
        // main list: armor at size + i, then offhand after the armor.
        for (int i = 0; i < inventory.f_35975_.size(); i++) {
            ItemStack stack = inventory.f_35975_.get(i);
            if (!stack.m_41619_()) {
                stack.onInventoryTick(level, inventory.f_35978_, size + i, inventory.f_35977_);
            }
        }
        for (int i = 0; i < inventory.f_35976_.size(); i++) {
            ItemStack stack = inventory.f_35976_.get(i);
            if (!stack.m_41619_()) {
                stack.onInventoryTick(level, inventory.f_35978_, size + inventory.f_35975_.size() + i, inventory.f_35977_);
            }
        }
    }
}
