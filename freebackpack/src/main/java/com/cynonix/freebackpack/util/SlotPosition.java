/*
 * Declares one method that receives an x and y position pair.
 */
package com.cynonix.freebackpack.util;

/**
 * 可写入槽位位置的对象。
 */
public interface SlotPosition {
    void freebackpack$setPos(int x, int y);
}
