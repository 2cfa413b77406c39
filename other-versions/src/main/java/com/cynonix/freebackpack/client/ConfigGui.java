/*
 * Config screen built from the properties of four BackpackConfig categories. On close it first
 * runs GuiConfig's own save, then writes each entry's current value straight onto the Property
 * with the same name. It then saves to disk, reloads, and applies the result to the running world
 * through ConfigApplier. Reloading stays suspended while values are committed and is re-enabled in
 * a finally block.
 */
package com.cynonix.freebackpack.client;

import com.cynonix.freebackpack.config.BackpackConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.common.config.ConfigCategory;
import net.minecraftforge.common.config.ConfigElement;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;
import net.minecraftforge.fml.client.config.GuiConfig;
import net.minecraftforge.fml.client.config.GuiConfigEntries;
import net.minecraftforge.fml.client.config.IConfigElement;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 配置界面。
 *
 * <p>关闭时除父类的保存流程外，还把界面各条目的当前值按 name 直接写回 Configuration，
 * 然后保存、回读并应用到当前世界。</p>
 */
@SideOnly(Side.CLIENT)
public class ConfigGui extends GuiConfig {

    private static final Logger LOG = LogManager.getLogger("freebackpack");

    /**
     * The order sets the order of entries on screen and decides which category wins when
     * commitEntriesDirectly matches a name.
     */
    private static final String[] CATEGORIES = {
        "capacity", "hotbar", "alert", "gui"
    };

    public ConfigGui(GuiScreen parentScreen) {
        // The two false arguments are GuiConfig's world-restart and game-restart flags, so no
        // entry is marked as needing a restart.
        super(
                parentScreen,
                buildElements(),
                "freebackpack",
                false,
                false,
                I18n.func_135052_a("freebackpack.config.title"));
    }

    private static List<IConfigElement> buildElements() {
        // Reloads from disk first so the screen opens with the saved values; a null Configuration
        // yields an empty list.
        BackpackConfig.reload();
        List<IConfigElement> elements = new ArrayList<IConfigElement>();
        Configuration config = BackpackConfig.instance();
        if (config == null) {
            return elements;
        }
        for (String category : CATEGORIES) {
            ConfigCategory value = config.getCategory(category);
            // Missing or empty categories add nothing, and properties keep their getOrderedValues
            // order.
            if (value == null || value.isEmpty()) {
                continue;
            }
            for (Property prop : value.getOrderedValues()) {
                elements.add(new ConfigElement(prop));
            }
        }
        return elements;
    }

    @Override
    public void func_146281_b() {
        // Held for the whole commit and released in finally, so a throwing step can't leave
        // reloading suspended.
        BackpackConfig.setSuspendReload(true);
        try {
            LOG.info("[自由背包] 关闭前界面各条目当前值：{}", describeEntries());

            // 先走父类与 entryList 的保存流程
            super.func_146281_b();
            if (entryList != null) {
                entryList.saveConfigElements();
            }

            // 再遍历 initEntries 按 name 直接写到 Configuration
            commitEntriesDirectly();

            LOG.info("[自由背包] 提交后界面各条目当前值：{}", describeEntries());
        } finally {
            BackpackConfig.setSuspendReload(false);
        }
        // Save must come before reload, because reload reads from disk and would otherwise replace
        // the values just committed.
        BackpackConfig.save();
        // 保存后再从磁盘回读
        BackpackConfig.reload();
        ConfigApplier.applyNow();
    }

    /**
     * 遍历当前界面的 initEntries，把每项当前值按 name 写回到 Configuration 里已存在的 Property。
     */
    private void commitEntriesDirectly() {
        Configuration config = BackpackConfig.instance();
        if (config == null || initEntries == null) {
            return;
        }
        // Each entry is matched by name against the categories in CATEGORIES order, and the first
        // Property with that name takes the value. A name repeated in two categories therefore
        // only updates the earlier one. Entries with no match, or with a null name or value, are
        // skipped.
        for (GuiConfigEntries.IConfigEntry entry : initEntries) {
            String name = entry.getName();
            Object value = entry.getCurrentValue();
            if (name == null || value == null) {
                continue;
            }
            for (String category : CATEGORIES) {
                ConfigCategory cat = config.getCategory(category);
                if (cat == null) {
                    continue;
                }
                boolean matched = false;
                for (Property prop : cat.getOrderedValues()) {
                    if (prop.getName().equals(name)) {
                        LOG.info("[自由背包] 直接提交 {}.{} : {} -> {}", category, name, prop.getString(), value);
                        applyValue(prop, value);
                        matched = true;
                        break;
                    }
                }
                if (matched) {
                    break;
                }
            }
        }
    }

    private static void applyValue(Property prop, Object value) {
        // Integer, Boolean, Double and Long use their typed setters; any other value is stored as
        // its String.valueOf text.
        if (value instanceof Integer) {
            prop.set(((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            prop.set(((Boolean) value).booleanValue());
        } else if (value instanceof Double) {
            prop.set(((Double) value).doubleValue());
        } else if (value instanceof Long) {
            prop.set(((Long) value).longValue());
        } else {
            prop.set(String.valueOf(value));
        }
    }

    private String describeEntries() {
        StringBuilder sb = new StringBuilder();
        // Builds "name=value" pairs joined by ", ", such as "a=1, b=true", for the log lines.
        for (GuiConfigEntries.IConfigEntry entry : initEntries) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(entry.getName()).append('=').append(entry.getCurrentValue());
        }
        return sb.toString();
    }
}
