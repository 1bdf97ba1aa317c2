// Stand-in for Forge's IForgeRegistry.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    /** Null for an id that names nothing. */
    V getValue(ResourceLocation id);

    void register(ResourceLocation id, V value);
}
