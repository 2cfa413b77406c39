// Stand-in for Forge's ModLoadingContext: the mod being built, whose configs it registers.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private String activeModId;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** Registers the spec as the mod's config of that type; ConfigTracker loads it later. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        new ModConfig(type, spec, activeModId);
    }

    /** Set by the loader while it builds a mod. */
    public void setActiveModId(String modId) {
        activeModId = modId;
    }
}
