package com.cynonix.freebackpack.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws screen panels from {@code textures/gui/container/inventory.png} so the backpack matches
 * the survival inventory background (panel fill + strokes + slot frames).
 */
public final class InventoryPanelPainter {
    private static final ResourceLocation VANILLA_CONTAINER = new ResourceLocation("textures/gui/container/inventory.png");
    /**
     * The sheet size goes with every stretched draw so that UVs map one-to-one to texels.
     */
    private static final int TEX = 256;

    /** Panel fill (classic survival grey). */
    private static final int BODY_U = 173;
    /** Bright highlight edge. */
    private static final int LIGHT_U = 1;
    /** Dark border (inside edge). */
    private static final int DARK_U = 174;
    private static final int DARK_V = 163;
    /**
     * Edge thickness in pixels, used on all four sides.
     */
    private static final int BORDER = 2;

    /** Empty slot frame. */
    private static final int SLOT_U = 7;
    private static final int SLOT_V = 141;
    private static final int SLOT_SIZE = 18;

    /** Armor row slot frame (vanilla top-left area). */
    public static final int SLOT_ARMOR_U = 7;
    public static final int SLOT_ARMOR_V = 25;

    /** Main inventory / hotbar slot frame. */
    public static final int SLOT_INVENTORY_U = 7;
    public static final int SLOT_INVENTORY_V = 83;
    public static final int SLOT_HOTBAR_U = 7;
    public static final int SLOT_HOTBAR_V = 141;

    private InventoryPanelPainter() {
    }

    /**
     * Panel with vanilla survival look: grey body, light top and left edges, dark bottom and right edges.
     */
    public static void drawVanillaPanel(GuiGraphics guiGraphics, int x0, int y0, int x1, int y1) {
        int outerW = x1 - x0;
        int outerH = y1 - y0;
        if (outerW <= 0 || outerH <= 0) {
            return;
        }

        // The fill leaves BORDER px on every side, e.g. a 100x50 panel gets a 96x46 fill. Panels
        // no wider or taller than 2 * BORDER get edges only.
        int fillW = Math.max(0, outerW - BORDER * 2);
        int fillH = Math.max(0, outerH - BORDER * 2);
        if (fillW > 0 && fillH > 0) {
            // Stretches the single texel at (BODY_U, 60) over the whole fill, so any panel size
            // gets a flat body.
            guiGraphics.m_280411_(VANILLA_CONTAINER, x0 + BORDER, y0 + BORDER, fillW, fillH,
                    BODY_U, 60, 1, 1, TEX, TEX);
        }
        // The top strip spans the full width, so it covers both top corners. The left strip starts
        // below it and runs to the bottom edge, covering the bottom-left corner.
        guiGraphics.m_280411_(VANILLA_CONTAINER, x0, y0, outerW, BORDER, LIGHT_U, 1, 1, 1, TEX, TEX);
        guiGraphics.m_280411_(VANILLA_CONTAINER, x0, y0 + BORDER, BORDER, outerH - BORDER, LIGHT_U, 60, 1, 1, TEX, TEX);
        // The texel at DARK_U/DARK_V is shared with drawSeparator, so both use the same dark tone.
        // The bottom strip runs to the right edge, covering the bottom-right corner.
        guiGraphics.m_280411_(VANILLA_CONTAINER, x0 + BORDER, y1 - BORDER, outerW - BORDER, BORDER, DARK_U, DARK_V, 1, 1, TEX, TEX);
        guiGraphics.m_280411_(VANILLA_CONTAINER, x1 - BORDER, y0 + BORDER, BORDER, fillH, DARK_U, 60, 1, 1, TEX, TEX);
    }

    public static void drawVanillaSlot(GuiGraphics guiGraphics, int x, int y) {
        // Uses the same UV as SLOT_HOTBAR_U/SLOT_HOTBAR_V.
        drawSlotFrame(guiGraphics, x, y, SLOT_U, SLOT_V);
    }

    /** Draws one 18×18 slot frame from the vanilla sheet at {@code (u,v)}. */
    public static void drawSlotFrame(GuiGraphics guiGraphics, int x, int y, int u, int v) {
        guiGraphics.m_280218_(VANILLA_CONTAINER, x, y, u, v, SLOT_SIZE, SLOT_SIZE);
    }

    /** Thin dark divider line between inventory sections. */
    public static void drawSeparator(GuiGraphics guiGraphics, int x0, int x1, int y) {
        // Zero or negative widths draw nothing.
        if (x1 <= x0) {
            return;
        }
        guiGraphics.m_280411_(VANILLA_CONTAINER, x0, y, x1 - x0, 1, DARK_U, DARK_V, 1, 1, TEX, TEX);
    }
}
