/*
 * Pixel positions for player inventory slots on the survival and creative panels, with slots PITCH
 * apart. Extra hotbar slots extend leftwards from the grid's left edge, so extraHotbarLeftX(0) is
 * -10 and extraHotbarLeftX(1) is -28. To the right they start at the row's right edge, so
 * extraHotbarRightX(0) is 170 and the creative version gives 171.
 */
package com.cynonix.freebackpack.util;

public final class InventoryPanelLayout {
    public static final int PITCH = 18;

    public static final int MAIN_X = 8;
    public static final int MAIN_Y = 84;
    public static final int HOTBAR_Y = 142;

    public static final int HOTBAR_RIGHT_X = MAIN_X + 162;

    public static final int CREATIVE_MAIN_X = 9;
    public static final int CREATIVE_MAIN_Y = 54;
    public static final int CREATIVE_HOTBAR_Y = 112;

    public static final int VANILLA_MENU_SLOTS = 46;

    /**
     * Equal to VANILLA_MENU_SLOTS, so extra hotbar menu indices begin right after those 46 slots.
     */
    public static final int EXTRA_HOTBAR_MENU_START = 46;

    private InventoryPanelLayout() {}

    public static int inventorySlotX(int col) {
        return MAIN_X + col * PITCH;
    }

    public static int inventorySlotY(int row) {
        return MAIN_Y + row * PITCH;
    }

    public static int extraHotbarLeftX(int i) {
        return MAIN_X - (i + 1) * PITCH;
    }

    public static int extraHotbarRightX(int j) {
        return HOTBAR_RIGHT_X + j * PITCH;
    }

    public static int creativeInventorySlotX(int col) {
        return CREATIVE_MAIN_X + col * PITCH;
    }

    public static int creativeInventorySlotY(int row) {
        return CREATIVE_MAIN_Y + row * PITCH;
    }

    public static int creativeExtraHotbarLeftX(int i) {
        return CREATIVE_MAIN_X - (i + 1) * PITCH;
    }

    public static int creativeExtraHotbarRightX(int j) {
        return CREATIVE_MAIN_X + 162 + j * PITCH;
    }
}
