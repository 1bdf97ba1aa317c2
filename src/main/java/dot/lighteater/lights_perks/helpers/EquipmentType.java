/*
 * Names the six equipment positions: four armor pieces and both hands.
 */
package dot.lighteater.lights_perks.helpers;

public enum EquipmentType {
    HELMET, CHESTPLATE, LEGGINGS, BOOTS, MAIN_HAND, OFF_HAND
}
