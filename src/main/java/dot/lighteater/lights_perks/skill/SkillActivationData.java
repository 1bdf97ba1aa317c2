package dot.lighteater.lights_perks.skill;

/**
 * Defines when and how a skill activates, deactivates, or toggles.
 *
 * Modes:
 * - passive: benefits always apply while the player has the required level.
 * - timed: trigger starts a temporary activation with duration, cooldown, and optional retriggering.
 * - conditional: a condition controls whether the skill is active on a tick-by-tick basis.
 */
public class SkillActivationData {
    /** One of passive, timed, or conditional. Defaults to passive. */
    public String mode = "passive";

    /** Condition checked each tick, e.g. "low_health" or "high_stamina". Drives conditional mode and starts timed mode when it turns true. */
    public String condition;

    /** Trigger name that starts a timed skill, matched case-insensitively. */
    public String trigger;
    
    /** Active duration in ticks for timed mode. 0 means never activate. */
    public int duration = 0;

    /** Cooldown in ticks before a timed skill can activate again. */
    public int cooldown = 0; // Cooldown duration (in ticks) before the skill can be used again
    
    /** Numeric threshold for health/stamina conditions, from 0.0 to 1.0 where applicable. */
    public double threshold = 0.3;

    /** If true, timed skills can retrigger while already active. */
    public boolean retrigger = false;

    /** Conditional activation behavior: "rising_edge" is active only on the tick the condition turns true; any other value follows the condition. */
    public String conditionPolicy = "while_true";
    
    /** Whether activation state changes should notify the player. */
    public boolean showNotification = true; // Whether to show activation/deactivation notifications to the player

    /** Custom activation notification text. Blank uses the default text. */
    public String activationMessage = null; // Custom message for activation (null = use default)

    /** Custom deactivation notification text. Blank uses the default text. */
    public String deactivationMessage = null; // Custom message for deactivation (null = use default)
}
