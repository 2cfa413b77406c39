// Stand-in for the game's Window: its size in pixels and the gui scale.
package com.mojang.blaze3d.platform;

public final class Window {
    private int width;
    private int height;
    private int guiScale;

    /**
     * Size and scale are set by hand here, not read from the display.
     */
    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public void resize(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int m_85443_() {
        return width;
    }

    public int m_85444_() {
        return height;
    }

    public int m_85445_() {
        return (int) Math.ceil(width / (double) guiScale);
    }

    public int m_85446_() {
        return (int) Math.ceil(height / (double) guiScale);
    }
}
