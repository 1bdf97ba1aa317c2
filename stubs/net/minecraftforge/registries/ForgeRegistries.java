// Stand-in for Forge's ForgeRegistries: the registries the mod reads or fills.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;

public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = BuiltInRegistries.f_257033_;
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = BuiltInRegistries.f_256974_;
    /**
     * Fresh empty registries here, so vanilla attributes and enchantments are absent unless
     * registered.
     */
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new Registry<>();
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = new Registry<>();

    private ForgeRegistries() {
    }
}
