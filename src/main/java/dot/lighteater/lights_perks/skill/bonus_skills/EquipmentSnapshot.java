/*
 * Captures the item in each armour slot and in both hands at one moment, as an immutable record
 * whose values can be compared with a later snapshot.
 */
package dot.lighteater.lights_perks.skill.bonus_skills;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

public record EquipmentSnapshot(Item helmet, Item chestplate, Item leggings, Item boots, Item mainHand, Item offHand) {
    public static EquipmentSnapshot from(Player player) {
        // Armour list index 3 fills helmet, down to index 0 for boots.
        return new EquipmentSnapshot(
                player.m_150109_().f_35975_.get(3).m_41720_(),
                player.m_150109_().f_35975_.get(2).m_41720_(),
                player.m_150109_().f_35975_.get(1).m_41720_(),
                player.m_150109_().f_35975_.get(0).m_41720_(),
                player.m_21205_().m_41720_(),
                player.m_21206_().m_41720_()
        );
    }
}
