// Stand-in for Minecraft's Enchantment: a registry entry.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
