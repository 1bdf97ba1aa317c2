/*
 * Registers codecs for two global loot modifiers under the lights_perks namespace through a Forge
 * deferred register. The ids add_item and add_sus_item map to the AddItemModifier and
 * AddSuspicousItemModifier codecs. register must be given the event bus so the entries are added
 * when registries are built.
 */
package dot.lighteater.lights_perks.loot;

import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModLootModifiers {

    /**
     * The namespace here forms the first part of the ids that loot modifier JSON files reference,
     * such as lights_perks:add_item.
     */
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIER_SERIALIZERS = DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "lights_perks");

    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> ADD_ITEM =
            LOOT_MODIFIER_SERIALIZERS.register("add_item", AddItemModifier.CODEC);

    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> ADD_SUS_ITEM =
            LOOT_MODIFIER_SERIALIZERS.register("add_sus_item", AddSuspicousItemModifier.CODEC);

    public static void register(IEventBus eventBus) {
        // Until this runs and registries fire, ADD_ITEM and ADD_SUS_ITEM hold no value.
        LOOT_MODIFIER_SERIALIZERS.register(eventBus);
    }
}
