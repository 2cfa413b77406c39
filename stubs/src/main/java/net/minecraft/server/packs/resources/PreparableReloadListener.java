// Stand-in for the game's PreparableReloadListener: run on every resource reload.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public interface PreparableReloadListener {
    void reload(ResourceManager manager, ProfilerFiller profiler);
}
