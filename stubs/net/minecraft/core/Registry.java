// Stand-in for Minecraft's Registry (and Forge's view of it): ids to values, and tags of values.
// Entries and tag members are put in by the host, or by a DeferredRegister.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.IForgeRegistry;

public class Registry<T> implements IForgeRegistry<T> {
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> byValue = new HashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new HashMap<>();

    /** get: null for an id that names nothing. */
    public T m_7745_(ResourceLocation id) {
        return byId.get(id);
    }

    /** getKey: null for a value that was never registered. */
    public ResourceLocation m_7981_(T value) {
        return byValue.get(value);
    }

    /** getTagOrEmpty */
    public Iterable<Holder<T>> m_203561_(TagKey<T> tag) {
        return tags.getOrDefault(tag, List.of());
    }

    @Override
    public void register(ResourceLocation id, T value) {
        byValue.remove(byId.put(id, value));
        byValue.put(value, id);
    }

    /** Host: puts a value in a tag. */
    public void bind(TagKey<T> tag, T value) {
        tags.computeIfAbsent(tag, ignored -> new ArrayList<>()).add(new Holder<>(value));
    }

    @Override
    public T getValue(ResourceLocation id) {
        return m_7745_(id);
    }

    @Override
    public ResourceLocation getKey(T value) {
        return m_7981_(value);
    }
}
