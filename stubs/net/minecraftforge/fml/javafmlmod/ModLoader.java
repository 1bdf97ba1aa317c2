// Stand-in for FML's mod loading: given a game folder and the mod's @Mod class, it makes the mod,
// registers the mod's @Mod.EventBusSubscriber classes for this (client) dist, found by scanning the
// mod's compiled classes, and then fires registration on the mod bus. Each load is a new game.
package net.minecraftforge.fml.javafmlmod;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private ModLoader() {
    }

    public static void load(Path gameDir, Class<?> modClass) throws Exception {
        FMLPaths.loadAbsolutePaths(gameDir);
        MinecraftForge.EVENT_BUS = new EventBus();
        IEventBus modBus = new EventBus();
        FMLJavaModLoadingContext.current = new FMLJavaModLoadingContext(modBus);
        String modId = modClass.getAnnotation(Mod.class).value();
        modClass.getConstructor().newInstance();

        Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Path> classFiles;
        // Walks only the folder of the mod class's package, so it needs unpacked class files,
        // whereas Forge scans the whole mod file.
        try (Stream<Path> files = Files.walk(root.resolve(modClass.getPackageName().replace('.', '/')))) {
            classFiles = files.filter(file -> file.toString().endsWith(".class")).sorted().toList();
        }
        for (Path file : classFiles) {
            String name = root.relativize(file).toString().replace('/', '.');
            Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, modClass.getClassLoader());
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        // A single RegisterEvent covers every registry, whereas Forge posts one for each registry.
        modBus.post(new RegisterEvent());
    }
}
