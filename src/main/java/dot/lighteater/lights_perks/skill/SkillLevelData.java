/*
 * One level's data filled by Gson. SkillManager matches level against the running level and skips
 * the level when skillEffects is null.
 */
package dot.lighteater.lights_perks.skill;

import java.util.List;

/** One level of a skill. */
public class SkillLevelData {
    public int level;

    /** Null for a level that is always active. */
    public SkillActivationData activation;

    /** Typed entries ("attribute", "effect", "enchantment") applied while the level is active. */
    public List<SkillEffectData> skillEffects;
}
