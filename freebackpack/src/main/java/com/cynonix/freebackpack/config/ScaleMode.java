package com.cynonix.freebackpack.config;

/**
 * 背景贴图的绘制方式（与配置的 {@code backgroundMode} 一一对应）。
 */
public enum ScaleMode {
    /** 裁剪：按贴图原始像素大小绘制，超出 GUI 的部分直接裁掉（贴图大于 GUI 时只见左上角） */
    CROP("crop"),
    /** 拉伸：把整张贴图拉伸铺满 GUI 区域，会改变长宽比 */
    STRETCH("stretch"),
    /** 填充：保持贴图原比例，裁出一块与 GUI 同比例的源区域再铺满（cover），不留白 */
    FILL("fill"),
    /** 等比缩放：保持贴图原比例整体缩放居中放入 GUI（contain），可能在一侧留白 */
    CONTAIN("contain");

    /**
     * A lowercase name matching the words listed in the backgroundMode config comment.
     */
    private final String id;

    ScaleMode(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
