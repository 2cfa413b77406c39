/*
 * Declares the mod's tunable settings as a Forge config spec and serves them to the rest of the
 * code through static accessors. The static block registers every value on one shared builder, in
 * four sections (capacity, gui, inventory, hotbar), and builds SPEC last. Each accessor reads its
 * value inside a try-catch, returns a fixed fallback when get() throws, and then bounds the
 * result. The only mutable state is clampWarned, which warnIfClamped uses so that its log line
 * appears once.
 */
package com.cynonix.freebackpack.config;

import com.cynonix.freebackpack.util.PageLayout;

import net.minecraft.util.Mth;
import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 背包可调参数。读取一律 try-catch：配置未就绪时 ForgeConfigSpec 的 get() 会抛错，
 * 此时按默认值放行，不能因为读配置而崩。
 */
public final class BackpackConfig {

    /**
     * Everything here is static, so the private constructor keeps the class from being
     * instantiated.
     */
    private BackpackConfig() {
    }

    /** 硬上限：1000000 格。 */
    public static final int HARD_SLOT_LIMIT = 1_000_000;

    /** 每行 9 格。 */
    public static final int SLOTS_PER_ROW = 9;

    /** 主物品栏最小/最大行数：1 行 ~ 200000 行（≈180 万格）。 */
    public static final int MIN_INVENTORY_ROWS = 1;
    /**
     * 200000 rows × 9 gives HARD_MAIN_SLOTS = 1,800,000, which fits well inside an int.
     */
    public static final int MAX_INVENTORY_ROWS = 200_000;

    /** 主物品栏硬格数上限（最大行数 × 9）。 */
    public static final int HARD_MAIN_SLOTS = MAX_INVENTORY_ROWS * SLOTS_PER_ROW;

    /** 快捷栏扩展上限（原版 9 格之外最多再补 15，即整条栏最多 24）。 */
    public static final int MAX_EXTRA_HOTBAR = 15;

    /** 配置项翻译键前缀 */
    private static final String KEY_PREFIX = "freebackpack.config.";

    /**
     * Field initializers run in textual order before the static block, so the builder, logger and
     * flag all exist before the block uses them.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.IntValue MAX_SLOTS;
    public static final ForgeConfigSpec.IntValue UNLIMITED_SLOTS;

    public static final ForgeConfigSpec.IntValue PAGE_WIDTH;
    public static final ForgeConfigSpec.IntValue PAGE_HEIGHT;
    public static final ForgeConfigSpec.BooleanValue GUI_LOOP_PAGES;
    public static final ForgeConfigSpec.EnumValue<ScaleMode> BACKGROUND_MODE;

    public static final ForgeConfigSpec.IntValue INVENTORY_ROWS;

    public static final ForgeConfigSpec.IntValue HOTBAR_EXTRA_SLOTS;
    public static final ForgeConfigSpec.BooleanValue HOTBAR_SHOW_SWITCH_TIP;

    public static final ForgeConfigSpec SPEC;

    private static final Logger LOGGER = LogManager.getLogger("freebackpack");
    /**
     * The flag is set the first time a warning is logged and is never reset.
     */
    private static boolean clampWarned = false;

    static {
        // Each section is opened with translation plus push and must be closed by pop before the
        // next one, or later keys would nest under it.
        BUILDER.translation(KEY_PREFIX + "capacity").push("capacity");

        // The minimum of -1 admits 0 and negatives, which desiredSlots treats as "unlimited". The
        // upper bound is Integer.MAX_VALUE, so oversized values survive validation and are bounded
        // only when read.
        MAX_SLOTS = BUILDER
                .comment(
                        "背包总容量（单位：格）。",
                        "设置为 0 或负数表示「无上限」，此时使用下面的 unlimitedSlots。",
                        "上限为 " + HARD_SLOT_LIMIT + " 格；填更大的值会被自动钳制。",
                        "改动在下次进入世界时生效，已有物品不会被丢弃。")
                .translation(KEY_PREFIX + "capacity.maxSlots")
                .defineInRange("maxSlots", 720, -1, Integer.MAX_VALUE);

        // The minimum of SLOTS_PER_ROW means unlimited mode still gets at least one full row.
        UNLIMITED_SLOTS = BUILDER
                .comment(
                        "无上限模式下实际分配的格数。",
                        "内部是固定大小数组，该值越大占用内存越多、存档扫描越慢，请按需调整。")
                .translation(KEY_PREFIX + "capacity.unlimitedSlots")
                .defineInRange("unlimitedSlots", 100_000, SLOTS_PER_ROW, Integer.MAX_VALUE);

        BUILDER.pop();
        BUILDER.translation(KEY_PREFIX + "gui").push("gui");

        // The spec allows 1 to 50, and pageWidth further passes the value through
        // PageLayout.clampEdge.
        PAGE_WIDTH = BUILDER
                .comment(
                        "单页「宽 x 高」中的【宽】，即每行的格数。",
                        "上限 50，且不能超过当前屏幕能完整显示的列数。")
                .translation(KEY_PREFIX + "gui.columns")
                .defineInRange("columns", 9, 1, 50);

        PAGE_HEIGHT = BUILDER
                .comment(
                        "单页「宽 x 高」中的【高】，即每页的行数。",
                        "上限 50，且不能超过当前屏幕能完整显示的行数。")
                .translation(KEY_PREFIX + "gui.rowsPerScreen")
                .defineInRange("rowsPerScreen", 10, 1, 50);

        GUI_LOOP_PAGES = BUILDER
                .comment("背包界面翻页到首尾时是否循环（默认关闭）。")
                .translation(KEY_PREFIX + "gui.loopPages")
                .define("loopPages", false);

        // The default STRETCH matches the fallback that backgroundMode returns.
        BACKGROUND_MODE = BUILDER
                .comment(
                        "背景贴图 freebackpack:textures/gui/inventory_bg.png 的绘制方式：",
                        "crop    —— 裁剪：按原始像素绘制，超出部分裁掉",
                        "stretch —— 缩放：拉伸铺满，会改变长宽比",
                        "fill    —— 填充：按目标比例裁出源区域再铺满，不留白",
                        "contain —— 等比缩放：保持比例缩放居中，可能留白",
                        "贴图缺失时自动回退到代码绘制。")
                .translation(KEY_PREFIX + "gui.backgroundMode")
                .defineEnum("backgroundMode", ScaleMode.STRETCH);

        BUILDER.pop();
        BUILDER.translation(KEY_PREFIX + "inventory").push("inventory");

        INVENTORY_ROWS = BUILDER
                .comment(
                        "主物品栏【总行数】，每行 9 格。",
                        "默认 3 行 = 原版的 27 格物品栏。",
                        "最小 " + MIN_INVENTORY_ROWS + " 行（只有 9 格），最大 " + MAX_INVENTORY_ROWS + " 行（" + HARD_MAIN_SLOTS + " 格）。",
                        "按 E 打开的原版物品栏界面每页显示 3 行，右侧的滚动条用来翻页。",
                        "这是服务端说了算的：服务器配多少行，连上来的客户端就跟着多少行。",
                        "改动在下次进入世界时生效，缩小行数时超出的物品会掉落在脚下。")
                .translation(KEY_PREFIX + "inventory.rows")
                .defineInRange("rows", 3, MIN_INVENTORY_ROWS, MAX_INVENTORY_ROWS);

        BUILDER.pop();
        BUILDER.translation(KEY_PREFIX + "hotbar").push("hotbar");

        HOTBAR_EXTRA_SLOTS = BUILDER
                .comment(
                        "扩展快捷栏的格数（原版 9 格之外再补几格）。",
                        "0 = 保持原版 9 格；最大 " + MAX_EXTRA_HOTBAR + " 格，即整条栏最多 "
                                + (9 + MAX_EXTRA_HOTBAR) + " 格。",
                        "扩展格按参考模组的分配方式铺在原版 9 格两侧：奇数格在左、偶数格在右。",
                        "这一项同样以服务端为准。")
                .translation(KEY_PREFIX + "hotbar.extraSlots")
                .defineInRange("extraSlots", 0, 0, MAX_EXTRA_HOTBAR);

        HOTBAR_SHOW_SWITCH_TIP = BUILDER
                .comment(
                        "切换快捷栏时，是否在物品栏上方（Action Bar）显示「当前格数/总格数」。",
                        "开启后换格会弹一条提示，例如 3/17 —— 第 3 格，整条栏共 17 格（数字与 HUD 上高亮的那一格始终一致）。",
                        "纯客户端显示开关：关掉只是不显示这条提示，快捷栏的格数、选中格、HUD 一律照旧。",
                        "默认开启。")
                .translation(KEY_PREFIX + "hotbar.showSwitchTip")
                .define("showSwitchTip", true);

        BUILDER.pop();

        // Build runs after the last pop. Until the built spec is loaded, get() on these values
        // throws, which is why every accessor below has a fallback.
        SPEC = BUILDER.build();
    }

    /**
     * Throwable is caught rather than just Exception, so any failure inside get() yields the
     * fallback. Each caller's fallback equals the default declared in the spec.
     */
    private static int intOr(ForgeConfigSpec.IntValue v, int fallback) {
        try { return v.get(); }
        catch (Throwable ignore) { return fallback; }
    }

    private static boolean boolOr(ForgeConfigSpec.BooleanValue v, boolean fallback) {
        try { return v.get(); }
        catch (Throwable ignore) { return fallback; }
    }

    /** 配置里「期望」的格数（无上限时取 unlimitedSlots），未经钳制，用于日志对比 */
    private static int desiredSlots() {
        // Worked example: maxSlots of 0 or -1 returns unlimitedSlots (100000 by default), while
        // maxSlots of 720 returns 720 unchanged.
        int max = intOr(MAX_SLOTS, 720);
        return max <= 0 ? intOr(UNLIMITED_SLOTS, 100_000) : max;
    }

    /** 实际生效的总格数：钳到硬上限，最少 1 行 */
    public static int totalSlots() {
        // The bounds passed are SLOTS_PER_ROW and HARD_SLOT_LIMIT. For example, a configured
        // 2,000,000 yields 1,000,000, and 720 stays 720.
        return Mth.m_14045_(desiredSlots(), SLOTS_PER_ROW, HARD_SLOT_LIMIT);
    }

    /**
     * 配置值超硬上限会被钳到 {@link #HARD_SLOT_LIMIT}；仅在首次发现时写一行警告日志。
     */
    public static void warnIfClamped() {
        // The check compares the raw desired value, not totalSlots(), because the bounded value
        // can never exceed the limit.
        int want = desiredSlots();
        if (want > HARD_SLOT_LIMIT && !clampWarned) {
            clampWarned = true;
            LOGGER.warn(
                    "[自由背包] 配置的容量 {} 格超过硬上限 {} 格，已按 {} 格生效。",
                    want, HARD_SLOT_LIMIT, HARD_SLOT_LIMIT);
        }
    }

    public static int pageWidth() {
        return PageLayout.clampEdge(intOr(PAGE_WIDTH, 9));
    }

    public static int pageHeight() {
        return PageLayout.clampEdge(intOr(PAGE_HEIGHT, 10));
    }

    /** 背景贴图绘制方式；配置未就绪时回退 {@link ScaleMode#STRETCH} */
    public static ScaleMode backgroundMode() {
        try { return BACKGROUND_MODE.get(); }
        catch (Throwable ignore) { return ScaleMode.STRETCH; }
    }

    public static boolean guiLoopPages() {
        return boolOr(GUI_LOOP_PAGES, false);
    }

    /** 主物品栏【总行数】，钳到 1 ~ 200000 行。 */
    public static int mainInventoryRows() {
        // INVENTORY_ROWS already has the same range in the spec, so this bound matters mainly for
        // the fallback path. The default of 3 rows gives 27 slots.
        return Mth.m_14045_(intOr(INVENTORY_ROWS, 3), MIN_INVENTORY_ROWS, MAX_INVENTORY_ROWS);
    }

    /** 主物品栏总格数（行数 × 9） */
    public static int mainInventorySlots() {
        // The largest result is 200000 × 9 = 1,800,000, so the multiplication cannot overflow.
        return mainInventoryRows() * SLOTS_PER_ROW;
    }

    /** 扩展快捷栏格数（0 = 只用原版 9 格）。服务端是真相。 */
    public static int hotbarExtraSlots() {
        // With the range 0 to 15, the whole hotbar spans 9 to 24 slots.
        return Mth.m_14045_(intOr(HOTBAR_EXTRA_SLOTS, 0), 0, MAX_EXTRA_HOTBAR);
    }

    /** 切换快捷栏时，Action Bar 是否显示「当前格数/总格数」。纯客户端显示开关。 */
    public static boolean hotbarShowSwitchTip() {
        // The fallback of true matches the spec default, so the tip shows even before the config
        // has loaded.
        return boolOr(HOTBAR_SHOW_SWITCH_TIP, true);
    }
}
