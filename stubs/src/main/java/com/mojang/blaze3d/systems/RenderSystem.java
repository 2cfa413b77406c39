// Stand-in for the game's RenderSystem: the stand-in renders nothing and only keeps the blend
// switch.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    private static boolean blend;

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static boolean isBlendEnabled() {
        return blend;
    }
}
