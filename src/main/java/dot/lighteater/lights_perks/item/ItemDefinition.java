/*
 * Plain mutable holder describing one item, with type defaulting to basic and stack size to 64.
 */
package dot.lighteater.lights_perks.item;

public class ItemDefinition {
    public String id;
    public String displayName;
    public String type = "basic";
    public int maxStackSize = 64;
    public String itemTexture;
}
