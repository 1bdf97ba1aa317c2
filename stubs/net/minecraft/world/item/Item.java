// Stand-in for Minecraft's Item: its stack limit and its name.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

public class Item {
    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    /** getMaxStackSize */
    public int m_41459_() {
        return maxStackSize;
    }

    /** getName: the registry id, as the game has no language files here. */
    public Component m_7626_(ItemStack stack) {
        return Component.m_237113_(String.valueOf(BuiltInRegistries.f_257033_.m_7981_(this)));
    }

    public static class Properties {
        private int maxStackSize = 64;

        /** stacksTo */
        public Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }
}
