/*
 * Binds one socket index of a PerkContainer to a menu slot and gates it on the container's current
 * equipment. A stack may go in only when equipment is present, ModEvents.isPerkable accepts it,
 * the stack's item is an IPerkItem, and the perk level does not exceed the socket's Level. Pickup
 * needs equipment, and the slot is active only while its index lies below the socket count.
 */
package dot.lighteater.lights_perks.menu;

import dot.lighteater.lights_perks.event.ModEvents;
import dot.lighteater.lights_perks.perk.IPerkItem;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class PerkSlot extends Slot {
    private final PerkContainer perkContainer;

    public PerkSlot(PerkContainer perkContainer, int socket, int x, int y) {
        super(perkContainer, socket, x, y);
        this.perkContainer = perkContainer;
    }

    public PerkContainer getPerkContainer() {
        return this.perkContainer;
    }

    @Override
    public int m_6641_() {
        return 1;
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        if (!this.perkContainer.hasEquipment()) {
            return false;
        }

        if (!ModEvents.isPerkable(this.perkContainer.getEquipment())) {
            return false;
        }

        // Example: a socket of Level 1 refuses a perk of level 2. An index beyond the socket list
        // refuses any perk above level 0, because getSocketLevel returns 0 there.
        if (stack.m_41720_() instanceof IPerkItem perkItem) {
            int socketLevel = this.perkContainer.getSocketLevel(this.m_150661_());
            return perkItem.getLevel() <= socketLevel;
        }

        return false;
    }

    @Override
    public boolean m_8010_(Player player) {
        if (!perkContainer.hasEquipment()) {
            return false;
        }
        return super.m_8010_(player);
    }

    @Override
    public boolean m_6659_() {
        boolean isActive = false;
        if (this.perkContainer.hasEquipment() && ModEvents.isPerkable(this.perkContainer.getEquipment())) {
            isActive = this.m_150661_() < perkContainer.getSocketCount();
        }
        return isActive;
    }
}
