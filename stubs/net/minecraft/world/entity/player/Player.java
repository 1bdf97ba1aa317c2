// Stand-in for Minecraft's Player: its inventory and food.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getFoodData */
    public FoodData m_36324_() {
        return foodData;
    }
}
