// Stand-in for Forge's IForgeRegistry.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    /** Null for an id that names nothing. */
    V getValue(ResourceLocation id);

    /** Null for a value that was never registered. */
    ResourceLocation getKey(V value);

    void register(ResourceLocation id, V value);
}
