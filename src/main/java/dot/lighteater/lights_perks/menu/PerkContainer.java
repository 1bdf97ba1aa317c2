/*
 * Exposes the socket list stored in one piece of a player's equipment as a Container, reading and
 * writing it straight from the equipment's CompoundTag on every call. getEquipment picks the stack
 * by equipmentType, getSockets pulls the ListTag under SOCKETS_TAG, and the Container overrides
 * index into that list. The slot count therefore always equals the list size, and a missing tag
 * gives zero slots. Each socket is a CompoundTag holding an optional Item compound and a Level
 * int. Nothing is cached, so writes go through m_6836_ and act on whatever stack is equipped at
 * that moment.
 */
package dot.lighteater.lights_perks.menu;

import dot.lighteater.lights_perks.helpers.EquipmentType;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class PerkContainer implements Container {
    private static final String SOCKETS_TAG = "lights_perks:sockets";
    private static final String ITEM_TAG = "Item";

    private final Player player;
    private final EquipmentType equipmentType;

    public PerkContainer(Player player, EquipmentType equipmentType) {
        this.player = player;
        this.equipmentType = equipmentType;
    }

    public EquipmentType getEquipmentType() {
        return this.equipmentType;
    }

    public boolean hasEquipment() {
        ItemStack equipment = getEquipment();
        return !equipment.m_41619_();
    }

    public ItemStack getEquipment() {
        ItemStack equipment;
        switch (this.equipmentType) {
            case HELMET:
                // The armor list index runs from 0 for BOOTS up to 3 for HELMET.
                equipment = this.player.m_150109_().f_35975_.get(3);
                break;
            case CHESTPLATE:
                equipment = this.player.m_150109_().f_35975_.get(2);
                break;
            case LEGGINGS:
                equipment = this.player.m_150109_().f_35975_.get(1);
                break;
            case BOOTS:
                equipment = this.player.m_150109_().f_35975_.get(0);
                break;
            case MAIN_HAND:
                equipment = this.player.m_21205_();
                break;
            case OFF_HAND:
                equipment = this.player.m_21206_();
                break;
            default:
                throw new IncompatibleClassChangeError();
        }
        return equipment;
    }

    /**
     * Gives zero when the chosen stack fails the m_41619_ check or its tag has no socket list.
     */
    public int getSocketCount() {
        ListTag sockets = this.getSockets(getEquipment());
        if (sockets == null) {
            return 0;
        } else {
            return sockets.size();
        }
    }

    private ListTag getSockets(ItemStack equipment) {
        if (equipment.m_41619_()) {
            return null;
        }

        CompoundTag tag = equipment.m_41783_();
        // 9 = list tag, 10 = compound tag
        if (tag == null || !tag.m_128425_(SOCKETS_TAG, 9)) {
            return null;
        }

        return tag.m_128437_(SOCKETS_TAG, 10);
    }

    @Override
    public int m_6643_() {
        return this.getSocketCount();
    }

    @Override
    public boolean m_7983_() {
        // Each pass rereads the tag through m_6643_ and m_8020_. With no sockets the loop is
        // skipped and the container counts as empty.
        for(int socket = 0; socket < this.m_6643_(); ++socket) {
            ItemStack socketItem = this.m_8020_(socket);
            if (!socketItem.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int socket) {
        // Out-of-range indexes yield f_41583_ rather than throwing, and so does any index when the
        // equipment has no sockets.
        if (socket < 0 || socket >= this.m_6643_()) {
            return ItemStack.f_41583_;
        }

        ListTag sockets = this.getSockets(getEquipment());
        if (sockets == null || socket >= sockets.size()) {
            return ItemStack.f_41583_;
        }

        CompoundTag socketTag = sockets.m_128728_(socket);
        if (!socketTag.m_128425_(ITEM_TAG, 10)) {
            return ItemStack.f_41583_;
        }

        // The stack is rebuilt from the stored compound on each call, so m_7407_ and m_8016_
        // change a socket only by passing a stack back to m_6836_.
        return ItemStack.m_41712_(socketTag.m_128469_(ITEM_TAG));
    }

    @Override
    public ItemStack m_7407_(int socket, int amount) {
        ItemStack socketItem = this.m_8020_(socket);
        if (socketItem.m_41619_()) {
            return ItemStack.f_41583_;
        }

        ItemStack removedItem = socketItem.m_41777_();

        // Example: if m_41613_ gives 3 and amount is 1, the else branch returns a copy cut to 1
        // and writes back the stored stack reduced by 1. An amount of 3 or more clears the socket
        // and returns the whole copy.
        if (socketItem.m_41613_() <= amount) {
            this.m_6836_(socket, ItemStack.f_41583_);
        } else {
            removedItem.m_41764_(amount);
            socketItem.m_41774_(amount);
            this.m_6836_(socket, socketItem);
        }

        return removedItem;
    }

    public int getSocketLevel(int socket) {
        if (socket < 0 || socket >= this.getSocketCount()) {
            return 0;
        }

        ListTag sockets = this.getSockets(getEquipment());
        if (sockets == null || socket >= sockets.size()) {
            return 0;
        }

        CompoundTag socketTag = sockets.m_128728_(socket);

        // The level comes from the socket compound's Level key, and PerkSlot compares it against a
        // perk's level.
        return socketTag.m_128451_("Level");
    }

    @Override
    public ItemStack m_8016_(int socket) {
        ItemStack socketItem = this.m_8020_(socket);
        if (!socketItem.m_41619_()) {
            this.m_6836_(socket, ItemStack.f_41583_);
        }

        return socketItem;
    }

    @Override
    public void m_6836_(int socket, ItemStack item) {
        // Writes to an index outside the current list, or made while nothing is equipped, are
        // dropped silently.
        if (socket < 0 || socket >= this.m_6643_()) {
            return;
        }

        ItemStack equipment = getEquipment();
        if (equipment.m_41619_()) {
            return;
        }

        CompoundTag equipmentTag = equipment.m_41784_();
        ListTag sockets = equipmentTag.m_128437_(SOCKETS_TAG, 10);

        while (sockets.size() <= socket) {
            sockets.add(new CompoundTag());
        }
        CompoundTag socketTag = sockets.m_128728_(socket);

        // A stack that passes the m_41619_ check only removes the Item key, which leaves the
        // socket compound and its Level in place.
        if (item.m_41619_()) {
            socketTag.m_128473_(ITEM_TAG);
        } else {
            CompoundTag itemTag = new CompoundTag();
            item.m_41739_(itemTag);
            socketTag.m_128365_(ITEM_TAG, itemTag);
        }

        sockets.set(socket, socketTag);

        // The changed list is stored back under SOCKETS_TAG.
        equipmentTag.m_128365_(SOCKETS_TAG, sockets);
    }

    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        // Only the same Player object the container was built for passes. Any other player fails,
        // even one holding equal data.
        return player == this.player;
    }

    @Override
    public void m_6211_() {
        // Clears every socket's item through m_6836_ while keeping the sockets and their levels.
        for(int i = 0; i < this.m_6643_(); ++i) {
            this.m_6836_(i, ItemStack.f_41583_);
        }
    }
}
