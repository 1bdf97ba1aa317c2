/*
 * Loads the mod's data when the mod class is built. The constructor has SkillManager read the
 * skill, perk and bonus-set folders under config/lights_perks. It then queues one JsonItem per
 * file in the items folder on a DeferredRegister bound to the mod event bus, and registers the
 * network message. readJsonFiles is the one reader for every such folder. It parses each file with
 * a single Gson that reads ResourceLocation values from plain strings. Everything is read once,
 * inside the constructor.
 */
package dot.lighteater.lights_perks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import dot.lighteater.lights_perks.item.ItemDefinition;
import dot.lighteater.lights_perks.item.JsonItem;
import dot.lighteater.lights_perks.skill.SkillManager;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The start: reads config/lights_perks/, registers a JsonItem for each item file and opens the
 * network channel.
 */
@Mod(LightsPerks.MOD_ID)
public class LightsPerks {
    public static final String MOD_ID = "lights_perks";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Any ResourceLocation field is read from a plain JSON string. A string the ResourceLocation
     * constructor rejects throws inside fromJson, so readJsonFiles logs that file and skips it.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(ResourceLocation.class,
                    (JsonDeserializer<ResourceLocation>) (json, type, context) -> new ResourceLocation(json.getAsString()))
            .create();

    public LightsPerks() {
        Path configDirectory = FMLPaths.CONFIGDIR.get().resolve(MOD_ID);
        // SkillManager.load clears and refills its collections, so each construction reflects what
        // is on disk at that moment.
        SkillManager.load(configDirectory);

        DeferredRegister<Item> items = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
        // The file name is ignored here: each item is registered under its definition's id. The
        // supplier delays building the JsonItem until the registry asks for it.
        readJsonFiles(configDirectory.resolve("items"), ItemDefinition.class,
                (name, definition) -> items.register(definition.id, () -> new JsonItem(definition)));
        // Binds the queued entries to the mod event bus so they are created when the item registry
        // is built.
        items.register(FMLJavaModLoadingContext.get().getModEventBus());

        ModNetwork.register();
    }

    /**
     * Hands each *.json file of the folder, read as the type, to the reader with its name less
     * ".json". A missing folder holds nothing; a file that cannot be read or taken is logged and
     * skipped.
     */
    public static <T> void readJsonFiles(Path folder, Class<T> type, BiConsumer<String, T> reader) {
        // A missing folder, or a path that is not a directory, counts as empty and logs nothing.
        if (!Files.isDirectory(folder)) {
            return;
        }
        List<Path> files;
        try (Stream<Path> listing = Files.list(folder)) {
            // Files are picked by name ending, not by type. Sorting hands them over in path order,
            // for example a.json before b.json, so load order and map overwrites repeat from run
            // to run. The listing stream is closed before any file is read.
            files = listing.filter(file -> file.toString().endsWith(".json")).sorted().toList();
        } catch (IOException e) {
            LOGGER.error("Failed to list {}", folder, e);
            return;
        }
        for (Path file : files) {
            String name = file.getFileName().toString();
            try (Reader in = Files.newBufferedReader(file)) {
                // Strips the five characters of ".json", so "haste_2.json" is passed on as
                // "haste_2". The reader runs inside the try, so what it throws is caught as well.
                reader.accept(name.substring(0, name.length() - ".json".length()), GSON.fromJson(in, type));
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Skipped {}", file, e);
            }
        }
    }
}
