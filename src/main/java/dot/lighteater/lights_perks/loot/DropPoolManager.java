/*
 * Tests living entities against an entity-type tag and picks random loot from an item tag, both
 * named by resource-location strings. canDrop checks whether the entity's type belongs to the tag.
 * getRandomDrop gathers every item registered under the pool tag and returns one picked uniformly,
 * or the empty stack when the tag has none.
 */
package dot.lighteater.lights_perks.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class DropPoolManager {


    public static boolean canDrop(LivingEntity entity, String entityTagId) {

        // An id without a colon resolves into the minecraft namespace; a malformed id throws.
        TagKey<EntityType<?>> tag = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation(entityTagId));
        return entity.m_6095_().m_204039_(tag);
    }

    public static ItemStack getRandomDrop(RandomSource random, String poolId){

        TagKey<Item> dropItems = ItemTags.create(new ResourceLocation(poolId));

        List<Item> possibleItems = new ArrayList<>();

        for (Holder<Item> holder : BuiltInRegistries.f_257033_.m_203561_(dropItems)){
            possibleItems.add(holder.m_203334_());
        }

        // This guard matters because the random bound below must be positive.
        if (possibleItems.isEmpty()){
            return ItemStack.f_41583_;
        }

        // With three tagged items the index is 0, 1 or 2, each equally likely.
        Item selectedItem = possibleItems.get(random.m_188503_(possibleItems.size()));

        return new ItemStack(selectedItem);
    }
}
