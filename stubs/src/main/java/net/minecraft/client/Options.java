// Stand-in for the game's Options: the key mappings the controls list and the attack indicator.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;

public class Options {
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, 69, "key.categories.inventory");
    public final KeyMapping f_92094_ = new KeyMapping("key.drop", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 81, "key.categories.inventory");
    /**
     * Only these two mappings are listed, where the game lists every key mapping.
     */
    public final List<KeyMapping> f_92059_ = new ArrayList<>(List.of(f_92092_, f_92094_));
    private final OptionInstance<AttackIndicatorStatus> attackIndicator = new OptionInstance<>(AttackIndicatorStatus.CROSSHAIR);

    public OptionInstance<AttackIndicatorStatus> m_232120_() {
        return attackIndicator;
    }
}
