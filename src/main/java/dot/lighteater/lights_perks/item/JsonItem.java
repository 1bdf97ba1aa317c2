/*
 * Wraps an ItemDefinition as a game item, using its maxStackSize when the properties are built and
 * its displayName as each stack's name.
 */
package dot.lighteater.lights_perks.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class JsonItem extends Item {
    private final ItemDefinition definition;

    public JsonItem(ItemDefinition definition) {
        super(new Item.Properties().m_41487_(definition.maxStackSize));
        this.definition = definition;
    }

    public ItemDefinition getDefinition() {
        return definition;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // Every stack of this item gets the same name, because the stack argument is never read.
        return Component.m_237113_(definition.displayName);
    }
}
