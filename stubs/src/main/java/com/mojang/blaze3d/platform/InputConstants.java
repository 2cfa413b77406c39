// Stand-in for the game's InputConstants: key kinds and the keys held down right now.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class InputConstants {
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_LCONTROL = 341;
    public static final int KEY_ESCAPE = 256;

    private static final Set<Integer> DOWN = new HashSet<>();

    public enum Type { KEYSYM, SCANCODE, MOUSE }

    /** isKeyDown */
    public static boolean m_84830_(long window, int key) {
        return DOWN.contains(key);
    }

    public static void setDown(int key, boolean down) {
        if (down) DOWN.add(key);
        else DOWN.remove(key);
    }
}
