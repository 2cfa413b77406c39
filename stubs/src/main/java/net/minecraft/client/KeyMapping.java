// Stand-in for the game's KeyMapping with Forge's conflict context: a press counts as a click
// only for mappings whose context is active.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final IKeyConflictContext context;
    private final int keyCode;
    private int clickCount;
    private boolean isDown;

    /**
     * Name, type and category are ignored here, where the game registers mappings by name.
     */
    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.context = context;
        this.keyCode = keyCode;
        ALL.add(this);
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public static void m_90835_(int key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.keyCode == key && mapping.context.isActive()) mapping.clickCount++;
        }
    }

    public static void m_90837_(int key, boolean down) {
        for (KeyMapping mapping : ALL) {
            if (mapping.keyCode == key) mapping.isDown = down && mapping.context.isActive();
        }
    }

    public static void m_90847_() {
        for (KeyMapping mapping : ALL) {
            mapping.isDown = false;
            mapping.clickCount = 0;
        }
    }

    /** consumeClick */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean m_90857_() {
        return isDown;
    }

    /**
     * Key modifiers are not checked here, unlike Forge's version.
     */
    public boolean isActiveAndMatches(int key) {
        return key == keyCode && context.isActive();
    }
}
