package com.cynonix.freebackpack.util;

/**
 * 可就地重设主网格行数的背包。
 */
public interface ResizableInventory {

    /**
     * 把主网格重设为新的行数。
     *
     * @param targetRows 新的行数
     * @param sync       是否同步
     */
    void freebackpack$setMainRows(int targetRows, boolean sync);
}
