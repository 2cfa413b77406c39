/*
 * Resizes the player's main inventory list to a configured row count. apply builds a new list of
 * sizeFor(mainRows) entries and copies the leading stacks across. It clears, and optionally drops,
 * any stacks past the new end in the old list, then installs the new list by reflection and calls
 * func_70296_d on the inventory. A call at the current size returns early, and a null player or
 * inventory is ignored.
 */
package com.cynonix.freebackpack.util;

import java.lang.reflect.Field;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 按配置增删 {@code InventoryPlayer} 主物品区行数（每行 9 格）。字段名在生产/开发环境下分别是
 * {@code field_70462_a} / {@code mainInventory}，这里依次尝试两种写法。
 */
public final class MainInventoryRows {

    private static final Logger LOG = LogManager.getLogger("freebackpack");
    /**
     * The names are tried in order, and the first field that can be set ends the search.
     */
    private static final String[] MAIN_INVENTORY_NAMES = {"field_70462_a", "mainInventory"};

    private MainInventoryRows() {}

    public static int sizeFor(int mainRows) {
        // One base row plus nine per main row, so mainRows 3 gives 36.
        return 9 + mainRows * 9;
    }

    /**
     * 将玩家主物品区调整到 {@code mainRows} 行。缩行时末尾的物品从旧列表清除，
     * {@code dropOverflow} 为 true 时先把它们丢到玩家身边。
     */
    public static void apply(EntityPlayer player, int mainRows, boolean dropOverflow) {
        if (player == null) {
            return;
        }
        InventoryPlayer inv = player.field_71071_by;
        if (inv == null) {
            return;
        }
        NonNullList<ItemStack> old = inv.field_70462_a;
        int size = sizeFor(mainRows);
        if (old.size() == size) {
            return; // 幂等：行数未变，跳过
        }
        NonNullList<ItemStack> fresh = NonNullList.func_191197_a(size, ItemStack.field_190927_a);
        // Example: growing from 36 to 45 copies all 36 and leaves 9 entries as
        // ItemStack.field_190927_a; shrinking from 45 to 36 copies only the first 36.
        int keep = Math.min(size, old.size());
        for (int i = 0; i < keep; i++) {
            fresh.set(i, old.get(i));
        }
        // 缩行：超出新容量的物品按需丢出，并从旧列表清除。
        if (old.size() > size) {
            for (int i = size; i < old.size(); i++) {
                ItemStack stack = old.get(i);
                // Only stacks for which func_190926_b is false are dropped or replaced; the rest
                // are left alone.
                if (!stack.func_190926_b()) {
                    if (dropOverflow) {
                        player.func_146097_a(stack, false, false);
                    }
                    old.set(i, ItemStack.field_190927_a);
                }
            }
        }
        replaceMainInventory(inv, fresh);
        inv.func_70296_d(); // 标记物品栏已改动
    }

    private static void replaceMainInventory(InventoryPlayer inv, NonNullList<ItemStack> fresh) {
        for (String name : MAIN_INVENTORY_NAMES) {
            // Any failure, including a missing field, moves on to the next name; if both fail,
            // only the warning below is logged and the inventory keeps its old list.
            try {
                Field field = InventoryPlayer.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(inv, fresh);
                return;
            } catch (Throwable ignored) {
                // 试下一个名字
            }
        }
        LOG.warn("[自由背包] 找不到 InventoryPlayer 的主物品栏字段，按行扩容未生效");
    }
}
