// Stand-in for the game's ReloadableResourceManager: resource packs in <game dir>/resourcepacks
// (folders, later names first) over the game's and mods' assets on the class path; a reload runs
// every listener.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public class ReloadableResourceManager implements ResourceManager {
    private final Path packDir;
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public ReloadableResourceManager(Path packDir) {
        this.packDir = packDir;
    }

    public void m_7217_(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /**
     * Listeners run one after another on the calling thread; the game's reload is asynchronous and
     * returns a future.
     */
    public void reload() {
        for (PreparableReloadListener listener : listeners) listener.reload(this, ProfilerFiller.INACTIVE);
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation location) {
        String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        if (Files.isDirectory(packDir)) {
            try (Stream<Path> packs = Files.list(packDir)) {
                for (Path pack : packs.filter(Files::isDirectory).sorted(Comparator.reverseOrder()).toList()) {
                    Path file = pack.resolve(path);
                    if (Files.isRegularFile(file)) return Optional.of(new Resource(() -> Files.newInputStream(file)));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        URL url = getClass().getClassLoader().getResource(path);
        return url == null ? Optional.empty() : Optional.of(new Resource(url::openStream));
    }
}
