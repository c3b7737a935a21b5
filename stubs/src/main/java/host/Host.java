// The stand-in host: does what Forge and the game do around the mod at boot, and no more.
package host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class Host {
    public final Dist dist;
    public final Path gameDir;
    public final IEventBus modBus = new EventBus();
    public final List<Object> mods = new ArrayList<>();

    private Host(Dist dist, Path gameDir) {
        this.dist = dist;
        this.gameDir = gameDir;
    }

    /**
     * Boots the mods found on the class path (each class root holding META-INF/mods.toml): sets the
     * side, constructs each @Mod class, registers its @Mod.EventBusSubscriber classes on their bus
     * for this side, loads the configs and posts the setup events with their queued work.
     */
    public static Host boot(Dist dist, Path gameDir) {
        Host host = new Host(dist, gameDir);
        FMLEnvironment.dist = dist;
        FMLJavaModLoadingContext.get().setModEventBus(host.modBus);
        ModLoadingContext.get().getConfigs().clear();
        List<Class<?>> classes = modClasses();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null) {
                continue;
            }
            ModLoadingContext.get().setActiveModId(mod.value());
            try {
                host.mods.add(type.getConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct mod " + type.getName(), e.getCause() != null ? e.getCause() : e);
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null && Arrays.asList(sub.value()).contains(dist)) {
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? host.modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        loadConfigs(gameDir);
        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        host.modBus.post(common);
        common.runQueuedWork();
        if (dist == Dist.CLIENT) {
            FMLClientSetupEvent client = new FMLClientSetupEvent();
            host.modBus.post(client);
            client.runQueuedWork();
        }
        return host;
    }

    /** Loads every config the mods registered, from gameDir/config, as Forge does before setup. */
    public static void loadConfigs(Path gameDir) {
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            config.load(gameDir);
        }
    }

    /** Every class under the class roots that hold a META-INF/mods.toml, loaded without running it. */
    static List<Class<?>> modClasses() {
        ClassLoader loader = Host.class.getClassLoader();
        List<String> names = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                if ("jar".equals(url.getProtocol())) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(names::add);
                    }
                } else {
                    Path root = Paths.get(url.toURI()).getParent().getParent();
                    try (Stream<Path> files = Files.walk(root)) {
                        files.map(p -> root.relativize(p).toString().replace('\\', '/')).filter(n -> n.endsWith(".class")).forEach(names::add);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (name.equals("module-info.class")) {
                continue;
            }
            try {
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return classes;
    }
}
