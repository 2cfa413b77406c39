/*
 * Sends items entering a player's inventory through a Forge item handler into the extra hotbar
 * slots kept in BackpackInventory before anywhere else. playerOf accepts only Forge's player
 * wrapper classes and unwraps them to the owning InventoryPlayer. fillExtrasFirst then fills extra
 * slots in two passes, merging into matching stacks before taking empty slots, and queues a hotbar
 * sync for server players after a real change. insertStacked is a separate two-pass insert that
 * works on any handler.
 */
package com.cynonix.freebackpack.compat;

import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.network.HotbarSyncQueue;

import java.lang.reflect.Field;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.wrapper.CombinedInvWrapper;
import net.minecraftforge.items.wrapper.InvWrapper;
import net.minecraftforge.items.wrapper.PlayerMainInvWrapper;

/**
 * 物品经玩家背包的 IItemHandler 放入时，优先填充扩展快捷栏格。
 */
public final class PlayerHandlerFill {

    private PlayerHandlerFill() {
    }

    /**
     * 先与同种同 NBT 的扩展格合并，再放入空的扩展格，返回剩余物品。
     *  handler 不属于玩家或玩家没有扩展快捷栏时返回 null。simulate 为 true 时不改动格子。
     */
    public static ItemStack fillExtrasFirst(IItemHandler handler, ItemStack stack, boolean simulate) {
        // A null result means this class does not handle the handler or stack, while a returned
        // stack, possibly empty, is what the extra slots left over.
        if (handler == null || stack.func_190926_b()) {
            return null;
        }
        EntityPlayer player = playerOf(handler);
        if (player == null) {
            return null;
        }
        EntityPlayerMP mp = player instanceof EntityPlayerMP
                ? (EntityPlayerMP) player : null;
        BackpackInventory bp = ModCapabilities.get(player);
        if (bp == null || !bp.hasExtraHotbar()) {
            return null;
        }

        ItemStack remaining = stack.func_77946_l();
        boolean gainedExtra = false;
        // v runs over hotbar positions. Only positions accepted by isExtraSlot are used, and
        // extraIndexOf maps each one to its index in the extra storage.
        int hotbar = bp.getHotbarSize();

        // 先合并到同种同 NBT 的扩展格
        for (int v = 0; v < hotbar && !remaining.func_190926_b(); v++) {
            if (!bp.isExtraSlot(v)) {
                continue;
            }
            int idx = bp.extraIndexOf(v);
            ItemStack ex = bp.getExtraStack(idx);
            if (ex.func_190926_b()) {
                continue;
            }
            if (ItemStack.func_179545_c(ex, remaining)
                    && ItemStack.func_77970_a(ex, remaining)) {
                // The smaller of the two stack limits applies: 60 held of an item with a limit of
                // 64, plus 10 incoming, gives space 4, put 4, and 6 left over.
                int space = Math.min(ex.func_77976_d(), remaining.func_77976_d()) - ex.func_190916_E();
                int put = Math.min(space, remaining.func_190916_E());
                if (put > 0) {
                    // In simulate mode the slot is left alone but remaining still shrinks, so the
                    // returned count matches what a real call would leave.
                    if (!simulate) {
                        ex.func_190917_f(put);
                    }
                    remaining.func_190918_g(put);
                    gainedExtra = true;
                }
            }
        }

        // 再放进空的扩展格
        for (int v = 0; v < hotbar && !remaining.func_190926_b(); v++) {
            if (!bp.isExtraSlot(v)) {
                continue;
            }
            int idx = bp.extraIndexOf(v);
            ItemStack ex = bp.getExtraStack(idx);
            if (!ex.func_190926_b()) {
                continue;
            }
            if (!simulate) {
                bp.setExtraStack(idx, remaining.func_77946_l());
            }
            // The first empty extra slot takes the whole remainder, so this pass fills at most one
            // slot before the loop condition ends it.
            remaining.func_190920_e(0);
            gainedExtra = true;
        }

        if (gainedExtra) {
            // The sync is queued only for real changes, and only when the player is a server
            // player.
            if (!simulate && mp != null) {
                HotbarSyncQueue.mark(mp);
            }
            return remaining;
        }
        return remaining;
    }

    /**
     * 先合并到已有的同种可堆叠格，再放入空格，返回剩余物品。
     */
    public static ItemStack insertStacked(IItemHandler handler, ItemStack stack, boolean simulate) {
        if (handler == null || stack.func_190926_b()) {
            return stack;
        }
        ItemStack remaining = stack.func_77946_l();
        int size = handler.getSlots();
        // 先合并到同种格
        for (int i = 0; i < size && !remaining.func_190926_b(); i++) {
            ItemStack ex = handler.getStackInSlot(i);
            if (ex.func_190926_b() || !ex.func_77985_e()) {
                continue;
            }
            if (ItemStack.func_179545_c(ex, remaining)
                    && ItemStack.func_77970_a(ex, remaining)) {
                remaining = handler.insertItem(i, remaining, simulate);
            }
        }
        // 再放进空格
        for (int i = 0; i < size && !remaining.func_190926_b(); i++) {
            // The merge pass only offers items to occupied slots, so this pass finds the same
            // empty slots whether or not the call is simulated.
            if (handler.getStackInSlot(i).func_190926_b()) {
                remaining = handler.insertItem(i, remaining, simulate);
            }
        }
        return remaining;
    }

    /**
     * 从 Forge 的 Player*Wrapper 中取出所属玩家，经由其中的 InventoryPlayer 获得。
     */
    public static EntityPlayer playerOf(IItemHandler handler) {
        if (handler == null) {
            return null;
        }
        String cls = handler.getClass().getName();
        // The prefix admits only Forge's Player* wrapper classes, so a bare InvWrapper around an
        // InventoryPlayer is accepted only as a child of such a wrapper.
        if (!cls.startsWith("net.minecraftforge.items.wrapper.Player")) {
            return null;
        }
        InventoryPlayer inv = inventoryOf(handler, 0);
        return inv == null ? null : inv.field_70458_d;
    }

    /** 沿包装层查找 InventoryPlayer；CombinedInvWrapper 只向下查一层。 */
    private static InventoryPlayer inventoryOf(IItemHandler handler, int depth) {
        // The top-level handler is depth 0 and its children are depth 1. The first child that
        // yields an inventory wins.
        if (handler == null || depth > 1) {
            return null;
        }
        if (handler instanceof PlayerMainInvWrapper) {
            return ((PlayerMainInvWrapper) handler).getInventoryPlayer();
        }
        if (handler instanceof InvWrapper
                && ((InvWrapper) handler).getInv() instanceof InventoryPlayer) {
            return (InventoryPlayer) ((InvWrapper) handler).getInv();
        }
        if (handler instanceof CombinedInvWrapper) {
            // 子 handler 再往下查一层
            IItemHandler[] handlers = partsOf(handler);
            if (handlers != null) {
                for (IItemHandler h : handlers) {
                    InventoryPlayer inv = inventoryOf(h, depth + 1);
                    if (inv != null) {
                        return inv;
                    }
                }
            }
        }
        return null;
    }

    /** 反射读取 CombinedInvWrapper 的 itemHandler 数组；读取不到时返回 null。 */
    private static IItemHandler[] partsOf(IItemHandler handler) {
        Class<?> c = handler.getClass();
        // The search climbs the class chain because getDeclaredField on a subclass does not see a
        // field declared on CombinedInvWrapper. A field that is missing or has another type just
        // moves the search to the superclass.
        while (c != null && c != Object.class) {
            try {
                Field f = c.getDeclaredField("itemHandler");
                if (IItemHandler[].class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    return (IItemHandler[]) f.get(handler);
                }
            } catch (Throwable ignored) {
            }
            c = c.getSuperclass();
        }
        return null;
    }
}
