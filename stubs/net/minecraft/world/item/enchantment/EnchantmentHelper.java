// Stand-in for Minecraft's EnchantmentHelper: enchantments kept in an item's tag as
// "Enchantments", a list of {id, lvl}.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class EnchantmentHelper {
    private static final String ENCHANTMENTS = "Enchantments";

    private EnchantmentHelper() {
    }

    /** getEnchantments */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
        CompoundTag tag = stack.m_41783_();
        if (tag != null) {
            // Reads only the plain "Enchantments" list and keeps "lvl" as stored, whereas
            // Minecraft reads an enchanted book's stored list and clamps levels to 0..255.
            for (Tag entry : tag.m_128437_(ENCHANTMENTS, 10)) {
                CompoundTag enchantmentTag = (CompoundTag) entry;
                ResourceLocation id = ResourceLocation.m_135820_(enchantmentTag.m_128461_("id"));
                Enchantment enchantment = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
                if (enchantment != null) {
                    enchantments.put(enchantment, enchantmentTag.m_128451_("lvl"));
                }
            }
        }
        return enchantments;
    }

    /** setEnchantments */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        // Minecraft skips null enchantments and writes an enchanted book's stored list; this stub
        // does neither.
        enchantments.forEach((enchantment, level) -> {
            CompoundTag enchantmentTag = new CompoundTag();
            enchantmentTag.m_128359_("id", String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(enchantment)));
            enchantmentTag.m_128405_("lvl", level);
            list.add(enchantmentTag);
        });
        if (list.isEmpty()) {
            stack.m_41784_().m_128473_(ENCHANTMENTS);
        } else {
            stack.m_41784_().m_128365_(ENCHANTMENTS, list);
        }
    }
}
