/*
 * Pure arithmetic that steps a hotbar selection by dir, spilling into the next or previous page at
 * the row edges. The loop flag chooses whether stepping past the last or first page wraps around
 * or clamps.
 */
package com.cynonix.freebackpack.util;

public final class HotbarScroll {

    private HotbarScroll() {}

    public static Result compute(int dir, int page, int slot, int pages, int size, boolean loop) {
        int s = slot + dir;
        int p = page;
        // Math.max keeps both bounds at 0 when pages or size is 0 or less.
        int lastPage = Math.max(0, pages - 1);
        int lastSlot = Math.max(0, size - 1);

        // Example with size 9, pages 3, page 2, slot 8 and dir 1: s = 9 is past 8, so s becomes 0.
        // Since p + 1 = 3 is past page 2, loop gives page 0, slot 0; without loop it stays at page
        // 2, slot 8.
        if (s > lastSlot) {
            s = 0;
            if (p + 1 > lastPage) {
                if (loop) {
                    p = 0;
                } else {
                    p = lastPage;
                    s = lastSlot;
                }
            } else {
                p++;
            }
        } else if (s < 0) {
            // This mirrors the forward case: on page 0, slot 0, stepping back without loop stays
            // at page 0, slot 0.
            s = lastSlot;
            if (p - 1 < 0) {
                if (loop) {
                    p = lastPage;
                } else {
                    p = 0;
                    s = 0;
                }
            } else {
                p--;
            }
        }
        return new Result(p, s);
    }

    public static final class Result {

        public final int page;
        public final int slot;

        public Result(int page, int slot) {
            this.page = page;
            this.slot = slot;
        }
    }
}
