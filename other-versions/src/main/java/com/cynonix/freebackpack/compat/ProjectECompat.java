/*
 * Corrects the blocked slot index of ProjectE-family transmutation containers after this mod's
 * extra hotbar slots have been added to their slot list. tickOpenContainer continues only for a
 * ContainerAccess whose claim call returns true. fixBlockedSlot then checks the package, counts
 * the ExtraHotbarSlot entries, finds the int field and writes the reduced value by reflection. The
 * warned flag is static, so all containers share it.
 */
package com.cynonix.freebackpack.compat;

import com.cynonix.freebackpack.inventory.ExtraHotbarSlot;
import com.cynonix.freebackpack.util.ContainerAccess;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 转化桌（ProjectE 系）容器兼容：容器里含有扩展快捷栏格时，
 * 把容器的 int 字段 blocked（屏蔽槽位下标）减去扩展格的数量。
 *
 *  - 只处理继承链上包名为 moze_intel.projecte. / com.latmod.mods.projectex. 的容器。
 *  - 反射失败时只记录一次警告，不影响其余功能。
 */
public final class ProjectECompat {

    private static final Logger LOG = LogManager.getLogger("freebackpack");

    private static final String[] MOD_PACKAGES = {
            "moze_intel.projecte.",
            "com.latmod.mods.projectex."
    };

    private static final String BLOCKED_FIELD = "blocked";

    private static boolean warned;

    private ProjectECompat() {}

    public static void tickOpenContainer(Container container) {
        if (!(container instanceof ContainerAccess)) {
            return;
        }
        // fixBlockedSlot subtracts again on every run, so only a true claim lets this path reach
        // it.
        if (!((ContainerAccess) container).freebackpack$claimCompatFix()) {
            return;
        }
        fixBlockedSlot(container);
    }

    public static void fixBlockedSlot(Container container) {
        Class<?> cls = container.getClass();
        if (!isModContainer(cls)) {
            return;
        }

        int extra = countExtraSlots(container);
        // Containers without extra slots keep their index unchanged.
        if (extra <= 0) {
            return;
        }

        Field field = findIntField(cls, BLOCKED_FIELD);
        if (field == null) {
            return;
        }

        try {
            field.setAccessible(true);
            int blocked = field.getInt(container);
            if (blocked < 0) {
                return; // 负值无需修正
            }
            // For example, blocked 40 with 3 extra slots becomes 37.
            int fixed = blocked - extra;

            // 去掉 final 修饰，以便反射写入。
            Field mf = Field.class.getDeclaredField("modifiers");
            mf.setAccessible(true);
            mf.setInt(field, field.getModifiers() & ~Modifier.FINAL);

            field.setInt(container, fixed);
            LOG.info("[自由背包] 转化桌兼容：屏蔽槽位下标 {} -> {}（已扣掉本模组的 {} 个扩展快捷栏格）",
                    blocked, fixed, extra);
        } catch (Throwable t) {
            // Because warned is static, failures on any container after the first one produce no
            // further log output.
            if (!warned) {
                warned = true;
                LOG.warn("[自由背包] 转化桌屏蔽槽位的兼容修正没能做上，该格仍会点不动；其余功能不受影响。原因：{}",
                        t.toString());
            }
        }
    }

    private static boolean isModContainer(Class<?> leaf) {
        // 沿整条继承链检查包名前缀。
        for (Class<?> c = leaf; c != null && c != Object.class; c = c.getSuperclass()) {
            String name = c.getName();
            for (String pkg : MOD_PACKAGES) {
                if (name.startsWith(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int countExtraSlots(Container container) {
        int count = 0;
        for (Slot slot : container.field_75151_b) {
            if (slot instanceof ExtraHotbarSlot) {
                count++;
            }
        }
        return count;
    }

    private static Field findIntField(Class<?> leaf, String name) {
        // The nearest class that declares the name as an int wins. A field with the same name but
        // another type is skipped, and the search continues upward.
        for (Class<?> c = leaf; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                if (f.getType() == int.class) {
                    return f;
                }
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }
}
