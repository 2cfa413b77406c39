// Stand-in for the game's RenderSystem: the stand-in renders nothing, so blending is a no-op.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void enableBlend() {
    }

    public static void disableBlend() {
    }
}
