package dot.lighteater.lights_perks.skill;

/**
 * Effect applied while a skill level is active.
 *
 * The type field selects the effect implementation. Fields such as amount,
 * operation, duration, or enchantment are interpreted by that implementation.
 */
public class SkillEffectData {
    /** Effect category such as ATTRIBUTE_MODIFIER, POTION_EFFECT, or INSTANT_HEALTH. */
    public String type;

    // For ATTRIBUTE_MODIFIER only
    /** Attribute registry ID modified by ATTRIBUTE_MODIFIER. */
    public String attribute;
    /** Numeric attribute modifier amount. */
    public double amount;
    /** Attribute operation: add, multiply_base, or multiply_total. */
    public String operation;

    // For POTION_EFFECT / SUSTAINED_POTION
    /** Mob effect registry ID for applied potion effects. */
    public String effect;
    /** Potion duration in ticks. */
    public int duration;
    /** Potion amplifier where 0 is level I. */
    public int strength;

    // For ENCHANTMENT
    /** Enchantment registry ID granted by ENCHANTMENT. */
    public String enchantment;
    /** Where the granted enchantment applies to gear. */
    public String application;

    // For INSTANT_HEALTH
    /** Base healing amount used by INSTANT_HEALTH. */
    public int level;
}
