package dot.lighteater.lights_perks.perk;

import java.util.Map;

/**
 * Defines a perk, its visual properties, and the skills it grants.
 */
public class PerkData {

    /** Human-readable name displayed in the perk UI. */
    public String displayName;

    /** Path to the perk icon texture. */
    public String texture;

    /** Level of this perk. */
    public int level;

    /** Skill IDs of this perk, each mapped to a level. */
    public Map<String, Integer> skills;
}
