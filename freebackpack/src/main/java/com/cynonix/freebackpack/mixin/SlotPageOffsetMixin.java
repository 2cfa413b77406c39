/*
 * Redirects item reads, writes, removals and activity checks on Slots whose f_40218_ container is
 * a player Inventory, sending them to a computed container index instead of the raw one. Each
 * injected handler first calls freebackpack$pagedIndex. A negative result lets the vanilla Slot
 * method run unchanged. Otherwise the handler cancels with its own result, or, for isActive and
 * mayPlace, only forces false past the bound from freebackpack$limit. The page number is read from
 * the player's ExtraInventory capability, which is cached per slot once found.
 */
package com.cynonix.freebackpack.mixin;

import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 处理翻页时的背包槽位偏移：
 *
 * 当槽位绑定到玩家背包 [9, 36) 范围时，访问会被平移到当前页偏移（每页 27 格），
 * 当前页由 {@link com.cynonix.freebackpack.capability.ExtraInventory} 提供。
 * [36, 40] 是盔甲与副手：主物品栏行数可调，它们落在 主物品栏长度 + (raw - 36)。
 */
@Mixin(Slot.class)
public abstract class SlotPageOffsetMixin {

    /**
     * Exposes the slot's raw index field, the value that both the page mapping and the
     * armor/offhand mapping start from.
     */
    @Accessor("slot")
    protected abstract int freebackpack$rawIndex();

    /**
     * Cached per Slot instance. While f_35978_ is null or the capability is absent, it stays null
     * and the lookup is retried on the next call.
     */
    @Unique
    private ExtraInventory freebackpack$pageSource;

    // 容器索引映射

    @Unique
    private int freebackpack$pagedIndex() {
        // Only slots backed by a player Inventory are remapped. A return of -1 tells every caller
        // to fall through to the vanilla behaviour.
        if (!(((Slot) (Object) this).f_40218_ instanceof Inventory inv)) {
            return -1;
        }
        int raw = freebackpack$rawIndex();
        // Example: if f_35974_ holds 63 entries, raw 36 maps to 63 and raw 40 maps to 67. Armor
        // and offhand therefore follow the main list at whatever length it currently has.
        if (raw >= 36 && raw <= 40) {
            return inv.f_35974_.size() + raw - 36;
        }
        // Raw 0 to 8, and anything above 40 (36 to 40 was handled above), are left unmapped and
        // keep their vanilla index.
        if (raw < 9 || raw >= 36) {
            return -1;
        }
        ExtraInventory extra = freebackpack$pageSource(inv);
        if (extra == null) {
            return -1;
        }
        // Example: raw 12 on page 2 gives 12 + 2 * PAGE_SLOTS, which is 66 with 27 slots per page.
        // Page 0 leaves the raw index unchanged.
        return raw + extra.getPage() * ExtraInventory.PAGE_SLOTS;
    }

    @Unique
    private ExtraInventory freebackpack$pageSource(Inventory inv) {
        if (freebackpack$pageSource == null && inv.f_35978_ != null) {
            freebackpack$pageSource = inv.f_35978_
                    .getCapability(ModCapabilities.EXTRA_INVENTORY).orElse(null);
        }
        return freebackpack$pageSource;
    }

    /**
     * For a player Inventory and raw below 36, the bound is the current size of f_35974_.
     * Armor/offhand slots and other containers get Integer.MAX_VALUE, so they are never cut off.
     */
    @Unique
    private int freebackpack$limit(Container inv) {
        return inv instanceof Inventory pinv && freebackpack$rawIndex() < 36
                ? pinv.f_35974_.size() : Integer.MAX_VALUE;
    }


    @Inject(method = "getItem", at = @At("HEAD"), cancellable = true)
    private void freebackpack$getPagedItem(CallbackInfoReturnable<ItemStack> cir) {
        int pagedIndex = freebackpack$pagedIndex();
        if (pagedIndex < 0) {
            return;
        }
        Container inv = ((Slot) (Object) this).f_40218_;
        // A page index at or past the bound returns ItemStack.f_41583_ without calling m_8020_, so
        // the container is never asked for an index beyond f_35974_.
        cir.setReturnValue(pagedIndex < freebackpack$limit(inv)
                ? inv.m_8020_(pagedIndex) : ItemStack.f_41583_);
    }

    @Inject(method = "set", at = @At("HEAD"), cancellable = true)
    private void freebackpack$setPagedItem(ItemStack stack, CallbackInfo ci) {
        int pagedIndex = freebackpack$pagedIndex();
        if (pagedIndex < 0) {
            return;
        }
        Container inv = ((Slot) (Object) this).f_40218_;
        // m_6596_ is called only when the write actually happened.
        if (pagedIndex < freebackpack$limit(inv)) {
            inv.m_6836_(pagedIndex, stack);
            inv.m_6596_();
        }
        // Cancels even when the index is out of bound, so the write is dropped rather than falling
        // back to the vanilla set at the raw index.
        ci.cancel();
    }

    @Inject(method = "remove", at = @At("HEAD"), cancellable = true)
    private void freebackpack$removePagedItem(int amount, CallbackInfoReturnable<ItemStack> cir) {
        int pagedIndex = freebackpack$pagedIndex();
        if (pagedIndex < 0) {
            return;
        }
        Container inv = ((Slot) (Object) this).f_40218_;
        // Same rule as getItem: out-of-bound indices yield ItemStack.f_41583_, and m_7407_ is only
        // reached in range.
        cir.setReturnValue(pagedIndex < freebackpack$limit(inv)
                ? inv.m_7407_(pagedIndex, amount) : ItemStack.f_41583_);
    }

    @Inject(method = "isActive", at = @At("HEAD"), cancellable = true)
    private void freebackpack$isPagedSlotActive(CallbackInfoReturnable<Boolean> cir) {
        int pagedIndex = freebackpack$pagedIndex();
        if (pagedIndex < 0) {
            return;
        }
        // Only forces false past the bound. In range, the vanilla isActive result still decides.
        if (pagedIndex >= freebackpack$limit(((Slot) (Object) this).f_40218_)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "mayPlace", at = @At("HEAD"), cancellable = true)
    private void freebackpack$mayPlacePagedItem(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        int pagedIndex = freebackpack$pagedIndex();
        if (pagedIndex < 0) {
            return;
        }
        // Same bound as isActive: slots past the end of the main list refuse placement, and all
        // other mapped slots defer to vanilla mayPlace.
        if (pagedIndex >= freebackpack$limit(((Slot) (Object) this).f_40218_)) {
            cir.setReturnValue(false);
        }
    }
}
