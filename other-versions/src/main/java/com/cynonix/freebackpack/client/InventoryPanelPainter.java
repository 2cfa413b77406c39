/*
 * Draws inventory panels and slot frames by sampling the vanilla container texture. Fills, edges
 * and separators each stretch a single texel over the target rectangle. Slot frames instead copy
 * an 18×18 region.
 */
package com.cynonix.freebackpack.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Helpers that draw panels, slot frames, body fills and separators from the vanilla
 * {@code container/inventory} texture.
 */
public final class InventoryPanelPainter {

    private static final ResourceLocation VANILLA_CONTAINER =
            new ResourceLocation("textures/gui/container/inventory.png");
    private static final int TEX = 256;
    private static final int BODY_U = 173;
    private static final int LIGHT_U = 1;
    private static final int DARK_U = 174;
    private static final int DARK_V = 163;
    private static final int BORDER = 2;
    private static final int SLOT_U = 7;
    private static final int SLOT_V = 141;
    private static final int SLOT_SIZE = 18;

    /** Texture coordinates of the vanilla armor, inventory and hotbar slot frames. */
    public static final int SLOT_ARMOR_U = 7;
    public static final int SLOT_ARMOR_V = 25;
    public static final int SLOT_INVENTORY_U = 7;
    public static final int SLOT_INVENTORY_V = 83;
    public static final int SLOT_HOTBAR_U = 7;
    public static final int SLOT_HOTBAR_V = 141;

    private InventoryPanelPainter() {}

    public static void drawVanillaPanel(GuiGraphics g, int x0, int y0, int x1, int y1) {
        int width = x1 - x0;
        int height = y1 - y0;
        // An empty or inverted rectangle draws nothing.
        if (width <= 0 || height <= 0) {
            return;
        }
        int innerWidth = Math.max(0, width - BORDER * 2);
        int innerHeight = Math.max(0, height - BORDER * 2);
        // If a side is no wider than two borders, only the edges are drawn.
        if (innerWidth > 0 && innerHeight > 0) {
            g.m_280411_(VANILLA_CONTAINER, x0 + BORDER, y0 + BORDER, innerWidth, innerHeight,
                    BODY_U, 60.0F, 1, 1, TEX, TEX);
        }
        // The light top and left edges go on first, and the dark bottom and right edges are offset
        // by BORDER. Corners therefore split: the bottom-left stays light and the top-right stays
        // light, while the bottom-right is dark. Example: a 10×6 panel gets a 6×2 body, a 10×2 top
        // edge, a 2×4 left edge, an 8×2 bottom edge and a 2×2 right edge.
        g.m_280411_(VANILLA_CONTAINER, x0, y0, width, BORDER,
                LIGHT_U, 1.0F, 1, 1, TEX, TEX);
        g.m_280411_(VANILLA_CONTAINER, x0, y0 + BORDER, BORDER, height - BORDER,
                LIGHT_U, 60.0F, 1, 1, TEX, TEX);
        g.m_280411_(VANILLA_CONTAINER, x0 + BORDER, y1 - BORDER, width - BORDER, BORDER,
                DARK_U, DARK_V, 1, 1, TEX, TEX);
        g.m_280411_(VANILLA_CONTAINER, x1 - BORDER, y0 + BORDER, BORDER, innerHeight,
                DARK_U, 60.0F, 1, 1, TEX, TEX);
    }

    public static void drawVanillaSlot(GuiGraphics g, int x, int y) {
        drawSlotFrame(g, x, y, SLOT_U, SLOT_V);
    }

    /**
     * Callers pick u and v, for example the SLOT_ARMOR, SLOT_INVENTORY or SLOT_HOTBAR pairs.
     */
    public static void drawSlotFrame(GuiGraphics g, int x, int y, int u, int v) {
        g.m_280218_(VANILLA_CONTAINER, x, y, u, v, SLOT_SIZE, SLOT_SIZE);
    }

    /**
     * The page bar uses this to paint over unused 18×18 slot cells with the panel body colour.
     */
    public static void fillBody(GuiGraphics g, int x0, int y0, int x1, int y1) {
        if (x1 <= x0 || y1 <= y0) {
            return;
        }
        g.m_280411_(VANILLA_CONTAINER, x0, y0, x1 - x0, y1 - y0,
                BODY_U, 60.0F, 1, 1, TEX, TEX);
    }

    /**
     * Draws a one-pixel dark line over the half-open range x0 to x1.
     */
    public static void drawSeparator(GuiGraphics g, int x0, int x1, int y) {
        if (x1 <= x0) {
            return;
        }
        g.m_280411_(VANILLA_CONTAINER, x0, y, x1 - x0, 1,
                DARK_U, DARK_V, 1, 1, TEX, TEX);
    }
}
