// Stand-in for Minecraft's BuiltInRegistries: the item and mob effect registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;

/**
 * Item lookups here give null for an unknown id or an unregistered item, not air as the game's
 * defaulted item registry does.
 */
public final class BuiltInRegistries {
    /** ITEM */
    public static final Registry<Item> f_257033_ = new Registry<>();
    /** MOB_EFFECT */
    public static final Registry<MobEffect> f_256974_ = new Registry<>();

    private BuiltInRegistries() {
    }
}
