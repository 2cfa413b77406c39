// Stand-in for Forge's ModLoadingContext: the loading context of the one mod of the stand-in game, "freebackpack".
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private static final String MOD_ID = "freebackpack";

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** Registers the spec as the mod's config of that type; ConfigTracker loads it later. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        new ModConfig(type, spec, MOD_ID);
    }
}
