/*
 * Immutable record pairing a skill id with a required count and item ids.
 */
package dot.lighteater.lights_perks.skill.bonus_skills;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record BonusSkillEntry(ResourceLocation skill, int required, List<ResourceLocation> items) {}
