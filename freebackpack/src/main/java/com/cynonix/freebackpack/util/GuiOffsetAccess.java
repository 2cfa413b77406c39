package com.cynonix.freebackpack.util;

/**
 * 让容器 GUI 的 guiLeft 可被外部向左平移，以容纳被扩展后的界面。
 */
public interface GuiOffsetAccess {

    /** 把容器 GUI 的 guiLeft 向左平移 amount 像素。 */
    void freebackpack$shiftGuiLeft(int amount);
}
