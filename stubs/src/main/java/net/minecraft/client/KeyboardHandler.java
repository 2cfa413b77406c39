// Stand-in for the game's KeyboardHandler: a key goes to the open screen first; otherwise it
// presses and clicks the key mappings bound to it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** keyPress: action 1 is a press, 0 a release. */
    public void m_90893_(long window, int key, int scancode, int action, int mods) {
        InputConstants.setDown(key, action != 0);
        if (action != 0 && minecraft.f_91080_ != null && minecraft.f_91080_.m_7933_(key, scancode, mods)) return;
        if (action == 0) {
            KeyMapping.m_90837_(key, false);
        } else {
            KeyMapping.m_90837_(key, true);
            KeyMapping.m_90835_(key);
        }
    }
}
