// Stand-in for Minecraft's EntityType: the tags it is in are put in by the host.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;

public class EntityType<T extends Entity> {
    public final Set<TagKey<EntityType<?>>> tags = new HashSet<>();

    /** is(tag) */
    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return tags.contains(tag);
    }
}
