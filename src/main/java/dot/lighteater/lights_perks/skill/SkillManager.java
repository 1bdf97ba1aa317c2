/*
 * Keeps the loaded skill, perk and bonus-set files in static collections shared by all players,
 * and turns them into per-player effects. load fills the collections. On each tick, tickPlayer
 * asks SkillActivationManager to advance activations and works out every skill's running level:
 * perk levels summed over worn sockets, allowed only up to maxLevel plus any bonus. When those
 * levels or the activations change, refreshPlayerSkillEffects adds or removes attribute modifiers,
 * mob effects and enchantments. Each grant is named by skill, level and entry index so it can be
 * found again.
 */
package dot.lighteater.lights_perks.skill;

import dot.lighteater.lights_perks.LightsPerks;
import dot.lighteater.lights_perks.helpers.EquipmentType;
import dot.lighteater.lights_perks.item.JsonItem;
import dot.lighteater.lights_perks.menu.PerkContainer;
import dot.lighteater.lights_perks.perk.PerkData;
import dot.lighteater.lights_perks.skill.bonus_skills.BonusSkillEntry;
import dot.lighteater.lights_perks.skill.bonus_skills.EquipmentSnapshot;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

/** Loaded skills, perks and bonus sets, the levels players get from them, and skill effects. */
public final class SkillManager {
    private SkillManager() {}

    /** Records, in a worn piece's tag, the enchantments that skill effects put on it. */
    private static final String GRANTED_TAG = "lights_perks:granted_enchantments";

    /**
     * Holds skills in the sorted file order that readJsonFiles uses.
     */
    private static final List<SkillData> SKILLS = new ArrayList<>();
    /** Keyed by file name less ".json", which is the id of the perk item that socket holds. */
    private static final Map<String, PerkData> PERKS = new HashMap<>();
    private static final List<BonusSkillEntry> BONUS_SKILLS = new ArrayList<>();
    /** Each player's running levels on the previous tick. */
    private static final Map<UUID, Map<ResourceLocation, Integer>> LAST_LEVELS = new HashMap<>();

    /** Reads skills/, perks/ and bonus_skills/ under the mod's config folder, replacing what was loaded. */
    public static void load(Path configDirectory) {
        // Clearing first makes a second load replace the earlier one, so a file deleted between
        // loads disappears.
        SKILLS.clear();
        PERKS.clear();
        BONUS_SKILLS.clear();
        LightsPerks.readJsonFiles(configDirectory.resolve("skills"), SkillData.class, (name, skill) -> SKILLS.add(skill));
        // PERKS::put keys each perk by its file name, so perks/haste_2.json is found for a
        // JsonItem whose definition id is "haste_2".
        LightsPerks.readJsonFiles(configDirectory.resolve("perks"), PerkData.class, PERKS::put);
        LightsPerks.readJsonFiles(configDirectory.resolve("bonus_skills"), BonusSkillEntry.class,
                (name, entry) -> BONUS_SKILLS.add(entry));
        LightsPerks.LOGGER.info("Loaded {} skills, {} perks and {} bonus sets", SKILLS.size(), PERKS.size(), BONUS_SKILLS.size());
    }

    public static List<SkillData> getAllSkills() {
        return SKILLS;
    }

    /** The sum, over the six worn places, of the levels that the perks socketed there give the skill. */
    public static int getPlayerSkillLevel(Player player, ResourceLocation skillId) {
        // Adds up every socket of every equipment type, so two sockets each holding a perk that
        // gives 4 make 8. A missing perk file, a perk with no skills map, or a perk that does not
        // name this skill adds 0.
        int level = 0;
        for (EquipmentType type : EquipmentType.values()) {
            // A new PerkContainer is made for each type, so the sockets are read from what is worn
            // right now.
            PerkContainer sockets = new PerkContainer(player, type);
            for (int socket = 0; socket < sockets.m_6643_(); socket++) {
                // Only a socket whose item is a JsonItem counts. Anything else adds nothing.
                if (sockets.m_8020_(socket).m_41720_() instanceof JsonItem perkItem) {
                    PerkData perk = PERKS.get(perkItem.getDefinition().id);
                    if (perk != null && perk.skills != null) {
                        // Skill keys are matched against the ResourceLocation's string form, e.g.
                        // "lights_perks:haste".
                        level += perk.skills.getOrDefault(skillId.toString(), 0);
                    }
                }
            }
        }
        return level;
    }

    /** True when a bonus set for the skill has at least its required number of pieces worn. */
    public static boolean hasBonusSkill(Player player, ResourceLocation skillId) {
        EquipmentSnapshot worn = EquipmentSnapshot.from(player);
        List<ResourceLocation> wornIds = new ArrayList<>();
        // Collects the registry ids of the six worn items in a fixed order. Repeats are kept, so
        // the same listed item in both hands counts as two pieces.
        for (Item item : Arrays.asList(worn.helmet(), worn.chestplate(), worn.leggings(), worn.boots(), worn.mainHand(), worn.offHand())) {
            wornIds.add(BuiltInRegistries.f_257033_.m_7981_(item));
        }
        for (BonusSkillEntry entry : BONUS_SKILLS) {
            // Example: a set listing four armour ids with required 3 is met by any three of them
            // worn. The first matching entry wins and the rest are not checked.
            if (entry.skill().equals(skillId) && wornIds.stream().filter(entry.items()::contains).count() >= entry.required()) {
                return true;
            }
        }
        return false;
    }

    /** The level allowed to run, as SkillActivationManager.tick allows it, or 0 when none is. */
    private static int runningLevel(Player player, SkillData skill, ResourceLocation skillId) {
        int level = getPlayerSkillLevel(player, skillId);
        // Example: maxLevel 3 and bonusLevel 2. Level 4 runs only while a bonus set is worn. Level
        // 6 never runs and gives 0; it is not cut down to 5.
        int accessibleMax = skill.maxLevel + (hasBonusSkill(player, skillId) ? skill.bonusLevel : 0);
        return level <= accessibleMax ? level : 0;
    }

    /** Runs the player's skills for this tick, and refreshes their effects after any change. */
    public static void tickPlayer(ServerPlayer player) {
        // Activations are advanced before the levels are computed. The returned flag is ORed into
        // the check below, so a change in activation alone also triggers a refresh.
        boolean changed = SkillActivationManager.tick(player);
        Map<ResourceLocation, Integer> levels = new HashMap<>();
        for (SkillData skill : SKILLS) {
            ResourceLocation skillId = ResourceLocation.parse(skill.skill_id);
            levels.put(skillId, runningLevel(player, skill, skillId));
        }
        // put stores the new map and returns the old one, which is null on a player's first tick.
        // The equals test is therefore false on that first tick and whenever any skill's running
        // level differs.
        if (!levels.equals(LAST_LEVELS.put(player.m_20148_(), levels)) || changed) {
            refreshPlayerSkillEffects(player);
        }
    }

    /**
     * Applies the skill effects of each active running level and takes off those of the levels that
     * are not. Entries naming nothing in their registry are skipped.
     */
    public static void refreshPlayerSkillEffects(ServerPlayer player) {
        for (SkillData skill : SKILLS) {
            if (skill.levels == null) continue;
            ResourceLocation skillId = ResourceLocation.parse(skill.skill_id);
            int running = runningLevel(player, skill, skillId);
            for (SkillLevelData level : skill.levels) {
                if (level.skillEffects == null) continue;
                // Only the level whose number equals the running level can be active. With running
                // level 2, the effects of levels 1 and 3 are taken off. With 0, all are taken off.
                // SkillActivationManager.isActive then decides for that one level.
                boolean active = level.level == running && SkillActivationManager.isActive(player, skillId, level);
                for (int index = 0; index < level.skillEffects.size(); index++) {
                    SkillEffectData effect = level.skillEffects.get(index);
                    // One name per skill, level and entry, so refreshes replace rather than stack.
                    String grant = skillId + "/" + level.level + "/" + index;
                    // String.valueOf turns a missing type into "null", which matches no case. Such
                    // entries are ignored instead of making the switch throw on null.
                    switch (String.valueOf(effect.type)) {
                        case "attribute" -> applyAttribute(player, effect, grant, active);
                        case "effect" -> applyEffect(player, effect, active);
                        case "enchantment" -> applyEnchantment(player, effect, grant, active);
                        default -> { }
                    }
                }
            }
        }
    }

    private static <T> T lookup(IForgeRegistry<T> registry, String id) {
        // A null id yields null without parsing. Every caller treats a null result as an entry to
        // skip.
        ResourceLocation key = id == null ? null : ResourceLocation.m_135820_(id);
        return key == null ? null : registry.getValue(key);
    }

    private static void applyAttribute(ServerPlayer player, SkillEffectData effect, String grant, boolean active) {
        Attribute attribute = lookup(ForgeRegistries.ATTRIBUTES, effect.attribute);
        AttributeInstance instance = attribute == null ? null : player.m_21051_(attribute);
        if (instance == null) return;
        // nameUUIDFromBytes hashes the grant name, so the same skill, level and index always map
        // to the same UUID. That lets the removal branch find the modifier added on an earlier
        // refresh.
        UUID modifierId = UUID.nameUUIDFromBytes(grant.getBytes(StandardCharsets.UTF_8));
        if (!active) {
            instance.m_22120_(modifierId);
        } else if (instance.m_22111_(modifierId) == null) {
            // An unknown or missing operation, including "null", falls back to ADDITION. For
            // example, "multiply_base" with amount 0.1 uses MULTIPLY_BASE.
            AttributeModifier.Operation operation = switch (String.valueOf(effect.operation)) {
                case "multiply_base" -> AttributeModifier.Operation.MULTIPLY_BASE;
                case "multiply_total" -> AttributeModifier.Operation.MULTIPLY_TOTAL;
                default -> AttributeModifier.Operation.ADDITION;
            };
            instance.m_22118_(new AttributeModifier(modifierId, grant, effect.amount, operation));
        }
    }

    private static void applyEffect(ServerPlayer player, SkillEffectData effect, boolean active) {
        MobEffect mobEffect = lookup(ForgeRegistries.MOB_EFFECTS, effect.effect);
        // Inactive levels do nothing here: the effect is not taken off. Each refresh while active
        // hands the player a new instance with the entry's duration and strength.
        if (active && mobEffect != null) {
            player.m_7292_(new MobEffectInstance(mobEffect, effect.duration, effect.strength));
        }
    }

    /** Puts the enchantment on each worn piece that lacks it, and takes off only what it put on. */
    private static void applyEnchantment(ServerPlayer player, SkillEffectData effect, String grant, boolean active) {
        Enchantment enchantment = lookup(ForgeRegistries.ENCHANTMENTS, effect.enchantment);
        if (enchantment == null) return;
        // Every equipment type is visited, and the piece comes from PerkContainer.getEquipment.
        // Empty pieces are passed over.
        for (EquipmentType type : EquipmentType.values()) {
            ItemStack piece = new PerkContainer(player, type).getEquipment();
            if (piece.m_41619_()) continue;
            // This compound maps each grant name to the level it put on, for example
            // "lights_perks:haste/1/0" to 2. It is how removal tells granted enchantments from
            // ones the piece already had.
            CompoundTag granted = piece.m_41784_().m_128469_(GRANTED_TAG);
            Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(piece);
            // Adds only when the piece lacks the enchantment at any level. An enchantment already
            // on the piece is therefore never overwritten or recorded, and because removal needs a
            // recorded grant, that enchantment survives.
            if (active && !enchantments.containsKey(enchantment)) {
                enchantments.put(enchantment, effect.level);
                granted.m_128405_(grant, effect.level);
            } else if (!active && granted.m_128441_(grant)) {
                enchantments.remove(enchantment);
                granted.m_128473_(grant);
            } else {
                // A piece needing no change is not written, so its tag is left untouched.
                continue;
            }
            // The enchantment map is written back first, then the updated grant record is stored
            // under GRANTED_TAG.
            EnchantmentHelper.m_44865_(enchantments, piece);
            piece.m_41784_().m_128365_(GRANTED_TAG, granted);
        }
    }
}
