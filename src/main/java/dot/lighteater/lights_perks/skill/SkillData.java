package dot.lighteater.lights_perks.skill;

import java.util.List;

/**
 * A skill as the Skill Builder saves it. Only the fields read at run time are kept; the rest of
 * the file is ignored.
 */
public class SkillData {
    /** Namespaced id, e.g. "lights_perks:attack_up". */
    public String skill_id;

    /** Highest level reachable without a bonus set. */
    public int maxLevel;

    /** Levels added on top of maxLevel while a bonus set is worn. */
    public int bonusLevel;

    /**
     * When the file has no levels this is null, and refreshPlayerSkillEffects skips the skill.
     */
    public List<SkillLevelData> levels;
}
