// Stand-in for Forge's mod loading (FML): finds the mods by their META-INF/mods.toml, builds each
// @Mod class, registers its @Mod.EventBusSubscriber classes on the MOD or FORGE bus, then posts
// the loading events in Forge's order.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    /** What the class scan found: the @Mod class and the subscribers with their bus and sides. */
    private record Subscriber(String className, boolean modBus, List<String> dists) {}

    private ModLoader() {}

    public static List<String> load(Path gameDir, Minecraft minecraft) {
        List<String> modIds = new ArrayList<>();
        List<String> modClasses = new ArrayList<>();
        List<Subscriber> subscribers = new ArrayList<>();
        try {
            for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                try (InputStream in = url.openStream()) {
                    Config toml = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
                    List<Config> mods = toml.get("mods");
                    // Only each mod's modId is read; the loader, version and dependency fields
                    // that FML checks are ignored, so a file FML would reject still loads here.
                    mods.forEach(mod -> modIds.add(mod.get("modId")));
                }
                for (byte[] bytes : classesBeside(url)) scan(bytes, modClasses, subscribers);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        // One mod bus serves every mod here, whereas FML gives each mod its own bus, so each event
        // posted below reaches the listeners of all mods at once.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (String name : modClasses) construct(name);
        for (Subscriber subscriber : subscribers) {
            if (!subscriber.dists().contains(FMLEnvironment.dist.name())) continue;
            Class<?> type = load(subscriber.className());
            (subscriber.modBus() ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }

        modBus.post(new RegisterCapabilitiesEvent());
        for (IForgeRegistry<?> registry : ForgeRegistries.ALL) modBus.post(new RegisterEvent(registry));
        ConfigTracker.loadConfigs(gameDir);
        // Only client setup runs; FML also posts common setup, the inter-mod comms events and load
        // complete, none of which reach mods here.
        FMLClientSetupEvent clientSetup = new FMLClientSetupEvent();
        modBus.post(clientSetup);
        clientSetup.runEnqueuedWork();
        modBus.post(new RegisterKeyMappingsEvent(minecraft.f_91066_));
        modBus.post(new RegisterClientReloadListenersEvent(minecraft.reloadableResourceManager()));
        minecraft.m_91391_();

        List<String> namespaces = new ArrayList<>(List.of("minecraft"));
        namespaces.addAll(modIds);
        Language.load(namespaces);
        return modIds;
    }

    private static void construct(String name) {
        try {
            Class<?> type = load(name);
            ModLoadingContext.get().setActiveModId(type.getAnnotation(Mod.class).value());
            type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // A failing constructor ends the load with this exception, whereas FML gathers mod
            // errors and shows them on its error screen.
            throw new IllegalStateException("Failed to build mod " + name, e);
        }
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, true, ModLoader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The class files of the folder or jar that holds the mods.toml. */
    private static List<byte[]> classesBeside(URL modsToml) throws IOException {
        List<byte[]> classes = new ArrayList<>();
        if (modsToml.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) modsToml.openConnection()).getJarFile()) {
                for (var entry : Collections.list(jar.entries())) {
                    if (entry.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            classes.add(in.readAllBytes());
                        }
                    }
                }
            }
            return classes;
        }
        Path root;
        try {
            root = Path.of(modsToml.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) classes.add(Files.readAllBytes(file));
        }
        return classes;
    }

    /** Reads a class's annotations with ASM, as FML does, without loading the class. */
    private static void scan(byte[] bytes, List<String> modClasses, List<Subscriber> subscribers) {
        ClassReader reader = new ClassReader(bytes);
        String className = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals(MOD)) {
                    modClasses.add(className);
                } else if (descriptor.equals(SUBSCRIBER)) {
                    List<String> dists = new ArrayList<>();
                    boolean[] modBus = {false};
                    // The modid attribute is never read, so a subscriber is registered whichever
                    // mod it names, while FML registers it only for the mod it names.
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visitEnum(String name, String desc, String value) {
                            if (name.equals("bus")) modBus[0] = value.equals("MOD");
                        }

                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visitEnum(String n, String desc, String value) {
                                    dists.add(value);
                                }
                            };
                        }

                        @Override
                        public void visitEnd() {
                            if (dists.isEmpty()) {
                                for (Dist dist : Dist.values()) dists.add(dist.name());
                            }
                            subscribers.add(new Subscriber(className, modBus[0], dists));
                        }
                    };
                }
                return null;
            }
        }, ClassReader.SKIP_CODE);
    }
}
