/*
 * Measures the screen band taken up by ExtraHotbarSlot entries in a container. of scans the
 * container's slot list and records how many there are, the row height from the lowest-numbered
 * one, and their horizontal extent. It then pads that extent using the slot just before the first
 * extra one. The results are immutable, and NONE covers a null container or one with no extra
 * slots. needsExtension then tells whether the padded band spills past either side of a panel of
 * the given width.
 */
package com.cynonix.freebackpack.util;

import com.cynonix.freebackpack.inventory.ExtraHotbarSlot;

import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;

/**
 * 扩容快捷栏（{@link ExtraHotbarSlot}）实际占据的屏幕区域，按背包/容器面板本身的最后一行计算。
 */
public final class ExtendedHotbarGeometry {

    public static final ExtendedHotbarGeometry NONE = new ExtendedHotbarGeometry(0, 0, 0, 0, 0);

    private static final int BAND_PAD = 8;
    private static final int SLOT_SIZE = 16;
    private static final int DEFAULT_PAD = 8;

    public final int count;
    public final int rowY;
    public final int bandTop;
    public final int panelLeft;
    public final int panelRight;

    private ExtendedHotbarGeometry(int count, int rowY, int bandTop, int panelLeft, int panelRight) {
        this.count = count;
        this.rowY = rowY;
        this.bandTop = bandTop;
        this.panelLeft = panelLeft;
        this.panelRight = panelRight;
    }

    public boolean isEmpty() {
        return count <= 0;
    }

    public boolean needsExtension(int panelWidth) {
        return panelLeft < 0 || panelRight > panelWidth;
    }

    public static ExtendedHotbarGeometry of(Container container, int panelWidth) {
        if (container == null) {
            return NONE;
        }
        int count = 0;
        int firstNumber = Integer.MAX_VALUE;
        int leftMost = Integer.MAX_VALUE;
        int rightMost = Integer.MIN_VALUE;
        int rowY = 0;

        for (Slot slot : container.field_75151_b) {
            if (!(slot instanceof ExtraHotbarSlot)) {
                continue;
            }
            count++;
            if (slot.field_75222_d < firstNumber) {
                firstNumber = slot.field_75222_d;
                rowY = slot.field_75221_f;
            }
            leftMost = Math.min(leftMost, slot.field_75223_e);
            rightMost = Math.max(rightMost, slot.field_75223_e + SLOT_SIZE);
        }

        if (count <= 0) {
            return NONE;
        }

        // The entry at list index firstNumber - 1 is the padding reference; when it is out of
        // range, both pads fall back to DEFAULT_PAD.
        Slot before = before(container, firstNumber);
        int rightPad = before == null ? DEFAULT_PAD : Math.max(0, panelWidth - (before.field_75223_e + SLOT_SIZE));
        // Example: panelWidth 176 and a reference slot at x 152 give rightPad 176 - 168 = 8 and
        // leftPad 152 - 144 = 8, so extra slots spanning x 176 to 248 yield panelLeft 168 and
        // panelRight 256.
        int leftPad = before == null ? DEFAULT_PAD : Math.max(0, before.field_75223_e - (9 * SLOT_SIZE));
        // bandTop sits BAND_PAD above the row but is clamped so it never goes above 0.
        return new ExtendedHotbarGeometry(count, rowY, Math.max(0, rowY - BAND_PAD),
            leftMost - leftPad, rightMost + rightPad);
    }

    private static Slot before(Container container, int firstExtraNumber) {
        int previous = firstExtraNumber - 1;
        if (previous < 0 || previous >= container.field_75151_b.size()) {
            return null;
        }
        return container.field_75151_b.get(previous);
    }
}
