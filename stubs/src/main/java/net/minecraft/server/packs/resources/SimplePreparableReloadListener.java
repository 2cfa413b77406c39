// Stand-in for the game's SimplePreparableReloadListener: prepare, then apply the result.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    @Override
    public final void reload(ResourceManager manager, ProfilerFiller profiler) {
        // Both steps run at once on the caller's thread, unlike the game's.
        m_5787_(m_5944_(manager, profiler), manager, profiler);
    }

    protected abstract T m_5944_(ResourceManager manager, ProfilerFiller profiler);

    protected abstract void m_5787_(T prepared, ResourceManager manager, ProfilerFiller profiler);
}
