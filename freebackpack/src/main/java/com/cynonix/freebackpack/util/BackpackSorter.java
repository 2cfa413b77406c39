/*
 * Rearranges a backpack's handler in place. All non-empty stacks are gathered, and each pours into
 * earlier compatible entries up to their size limit, with any remainder becoming a new entry. The
 * result is ordered by registry id, then by m_41773_, then by count descending. It is written back
 * from slot 0, and the remaining slots are set to ItemStack.f_41583_.
 */
package com.cynonix.freebackpack.util;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.BackpackItemHandler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class BackpackSorter {
    /**
     * Ids compare as full strings, so the namespace decides first. Within one id a lower m_41773_
     * comes first, and on a full tie the larger stack leads, for example 64 before 12.
     */
    private static final Comparator<ItemStack> COMPARATOR = (a, b) -> {
        ResourceLocation ra = BuiltInRegistries.f_257033_.m_7981_(a.m_41720_());
        ResourceLocation rb = BuiltInRegistries.f_257033_.m_7981_(b.m_41720_());
        int c = ra.toString().compareTo(rb.toString());
        if (c != 0) return c;
        c = Integer.compare(a.m_41773_(), b.m_41773_());
        if (c != 0) return c;
        return Integer.compare(b.m_41613_(), a.m_41613_());
    };

    private BackpackSorter() {}

    public static void sort(BackpackInventory inventory) {
        BackpackItemHandler handler = inventory.getHandler();
        int slots = handler.getSlots();

        List<ItemStack> collected = new ArrayList<>();
        for (int i = 0; i < slots; i++) {
            ItemStack stack = handler.getStackInSlot(i);
            if (!stack.m_41619_()) {
                collected.add(stack.m_41777_());
            }
        }

        // 合并同类堆叠
        List<ItemStack> merged = new ArrayList<>();
        // Example with limit 64 and stacks 40, 40, 40: the first becomes an entry; the second
        // fills it to 64 and appends 16; the third skips the full entry, tops 16 up to 56 and is
        // used up, giving 64 and 56.
        for (ItemStack stack : collected) {
            for (ItemStack target : merged) {
                // Stops scanning targets once the stack is used up, and a used-up stack is not
                // appended.
                if (stack.m_41619_()) break;
                if (!canMerge(target, stack)) continue;
                int space = target.m_41741_() - target.m_41613_();
                if (space <= 0) continue;
                int move = Math.min(space, stack.m_41613_());
                target.m_41769_(move);
                stack.m_41774_(move);
            }
            if (!stack.m_41619_()) {
                merged.add(stack);
            }
        }

        // 按物品ID → 耐久损耗 → 数量降序 排序
        merged.sort(COMPARATOR);

        // 写回
        for (int i = 0; i < slots; i++) {
            // Each collected stack adds at most one entry, so merged never outnumbers the
            // handler's slots and every entry fits.
            handler.setStackInSlot(i, i < merged.size() ? merged.get(i) : ItemStack.f_41583_);
        }
    }

    /**
     * Both stacks must pass m_41753_ and share item, m_41773_ and the ItemStack.m_150942_ check;
     * the same m_41773_ is the comparator's second key.
     */
    private static boolean canMerge(ItemStack a, ItemStack b) {
        if (!a.m_41753_() || !b.m_41753_()) return false;
        return a.m_41720_() == b.m_41720_()
                && a.m_41773_() == b.m_41773_()
                && ItemStack.m_150942_(a, b);
    }
}
