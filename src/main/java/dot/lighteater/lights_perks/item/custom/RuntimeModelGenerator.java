/*
 * Writes a flat item model JSON file into a resource pack folder at runtime. generateItemModel
 * rejects null or blank arguments, trims the texture and drops a trailing .png, then parses it as
 * a resource location. It writes a model whose parent is minecraft:item/generated, with that
 * texture as its single layer0, to assets/<namespace>/models/item/<itemId>.json.
 */
package dot.lighteater.lights_perks.item.custom;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

public final class RuntimeModelGenerator {
    /**
     * Pretty printing makes the written model files indented and readable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private RuntimeModelGenerator() {
    }

    public static void generateItemModel(
            Path resourcePackRoot,
            String namespace,
            String itemId,
            String texture
    ) throws IOException {
        if (namespace == null || namespace.isBlank()) {
            throw new IllegalArgumentException("Model namespace cannot be empty.");
        }
        if (itemId == null || itemId.isBlank()) {
            throw new IllegalArgumentException("Model item ID cannot be empty.");
        }
        if (texture == null || texture.isBlank()) {
            throw new IllegalArgumentException("Model itemTexture cannot be empty.");
        }

        String normalizedTexture = texture.trim();
        // Model textures are referenced without extension, so "mymod:item/ruby.png" becomes
        // "mymod:item/ruby"; a value with no colon parses into the minecraft namespace.
        if (normalizedTexture.endsWith(".png")) {
            normalizedTexture = normalizedTexture.substring(0, normalizedTexture.length() - 4);
        }
        ResourceLocation textureId = ResourceLocation.parse(normalizedTexture);

        JsonObject model = new JsonObject();
        model.addProperty("parent", "minecraft:item/generated");
        JsonObject textures = new JsonObject();
        textures.addProperty("layer0", textureId.toString());
        model.add("textures", textures);

        Path modelPath = resourcePackRoot
                .resolve("assets")
                .resolve(namespace)
                .resolve("models")
                .resolve("item")
                .resolve(itemId + ".json");

        // Parent folders are created first because writeString fails on a missing directory; an
        // existing model file is overwritten.
        Files.createDirectories(modelPath.getParent());
        Files.writeString(modelPath, GSON.toJson(model), StandardCharsets.UTF_8);
    }

}
