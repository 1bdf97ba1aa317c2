/*
 * Keeps per-player, per-skill-level activation state for timed and conditional skills and sends a
 * notification whenever a level switches on or off. Each server tick, tick first turns changes in
 * the player's effects into named triggers. It then walks every skill level that has activation
 * settings. Levels other than the player's exact, reachable level are forced off, conditional
 * levels follow their condition, and timed levels start on a condition's rising edge or through
 * trigger and switch off once their expiry tick passes. State lives in STATES, keyed by player
 * UUID and then by skill id plus level, until clearPlayer drops it; the boolean results report
 * whether any state changed.
 */
package dot.lighteater.lights_perks.skill;

import dot.lighteater.lights_perks.ModNetwork;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

/** Tracks mutable runtime activation state for timed and conditional skills. */
public final class SkillActivationManager {
    private SkillActivationManager() {}

    /**
     * Per player UUID, maps each key(id, level) string to its State; processEffectEvents also
     * keeps one extra entry per player under "__effect_events__".
     */
    private static final Map<UUID, Map<String, State>> STATES = new HashMap<>();

    /**
     * expiresAt and cooldownUntil are absolute game-time ticks, and expiresAt is 0 when no expiry
     * is pending, which the expiry check in tick relies on. previousCondition holds last tick's
     * condition result; hadHarmfulEffects and previousEffects are used only by the effect-event
     * entry.
     */
    private static final class State {
        boolean active;
        boolean previousCondition;
        long expiresAt;
        long cooldownUntil;
        long lastActivationTick = Long.MIN_VALUE;
        boolean hadHarmfulEffects;
        Map<String, Boolean> previousEffects = new HashMap<>();
    }

    /**
     * For example, id mod:quick_step at level 2 gives "mod:quick_step:2", so each level of a skill
     * keeps separate state.
     */
    private static String key(ResourceLocation id, int level) {
        return id + ":" + level;
    }

    /**
     * Creates and stores missing maps and State on first use, so even a read through isActive
     * leaves an entry behind.
     */
    private static State state(Player player, ResourceLocation id, int level) {
        return STATES
                .computeIfAbsent(player.m_20148_(), ignored -> new HashMap<>())
                .computeIfAbsent(key(id, level), ignored -> new State());
    }

    public static boolean tick(ServerPlayer player) {
        boolean changed = false;
        long now = player.m_284548_().m_46467_();
        // Effect triggers run before the skill loop, so a timed level they start is already active
        // when this tick's expiry check runs.
        changed |= processEffectEvents(player);
        for (SkillData skill : SkillManager.getAllSkills()) {
            if (skill.levels == null) continue;
            ResourceLocation id = ResourceLocation.parse(skill.skill_id);
            int playerLevel = SkillManager.getPlayerSkillLevel(player, id);
            int accessibleMax = skill.maxLevel;
            // A bonus skill raises the reachable ceiling by bonusLevel, e.g. maxLevel 3 plus
            // bonusLevel 2 lets level 5 run.
            if (SkillManager.hasBonusSkill(player, id)) accessibleMax += skill.bonusLevel;
            for (SkillLevelData level : skill.levels) {
                SkillActivationData config = level.activation;
                if (config == null) continue;
                State state = state(player, id, level.level);
                // Any level that is not exactly the player's level, or that lies above the
                // ceiling, is switched off, so at most one level per skill stays active.
                if (level.level != playerLevel || level.level > accessibleMax) {
                    changed |= transition(player, id, skill, level, state, false);
                    // Clearing the stored condition means a condition that is already true when
                    // this level becomes current again counts as a rising edge.
                    state.previousCondition = false;
                    continue;
                }
                String mode = normalize(config.mode);
                boolean condition = evaluateCondition(player, config);
                if ("conditional".equals(mode)) {
                    changed |= transition(player, id, skill, level, state, shouldBeActive(config, condition, state));
                } else if ("timed".equals(mode) && config.condition != null && !config.condition.isBlank()) {
                    boolean risingEdge = condition && !state.previousCondition;
                    if (risingEdge) {
                        changed |= activate(player, id, skill, level, state, config, now);
                    }
                }
                // Must run after shouldBeActive, which reads the previous tick's value for
                // rising_edge.
                state.previousCondition = condition;
                // Conditional levels never set expiresAt, so only timed activations end here; e.g.
                // one started at tick 1000 with duration 100 switches off on the first tick at or
                // after 1100.
                if (state.active && state.expiresAt > 0 && now >= state.expiresAt) {
                    changed |= transition(player, id, skill, level, state, false);
                }
            }
        }
        return changed;
    }

    private static boolean shouldBeActive(SkillActivationData config, boolean condition, State state) {
        boolean shouldBeActive;
        // With no condition, a conditional level stays on while the level is current. With
        // rising_edge the level is on only for the tick the condition turns true and switches off
        // on the next tick.
        if (config.condition == null || config.condition.isBlank()) {
            shouldBeActive = true;
        } else {
            if ("rising_edge".equals(normalize(config.conditionPolicy))) {
                shouldBeActive = condition && !state.previousCondition;
            } else {
                shouldBeActive = condition;
            }
        }
        return shouldBeActive;
    }

    /**
     * Levels with no activation settings, or with a passive or null mode, always count as active;
     * the player's level is not checked here, since tick enforces it through state.
     */
    public static boolean isActive(Player player, ResourceLocation id, SkillLevelData level) {
        if (level.activation == null) return true;
        String mode = normalize(level.activation.mode);
        if ("passive".equals(mode)) return true;
        State state = state(player, id, level.level);
        return state.active;
    }

    /**
     * Like tick, this accepts only the player's exact level; tick forces every other level inactive.
     */
    public static boolean trigger(ServerPlayer player, String trigger) {
        boolean changed = false;
        long now = player.m_284548_().m_46467_();
        for (SkillData skill : SkillManager.getAllSkills()) {
            if (skill.levels == null) continue;
            ResourceLocation id = ResourceLocation.parse(skill.skill_id);
            int playerLevel = SkillManager.getPlayerSkillLevel(player, id);
            int accessibleMax = skill.maxLevel;
            if (SkillManager.hasBonusSkill(player, id)) accessibleMax += skill.bonusLevel;
            for (SkillLevelData level : skill.levels) {
                SkillActivationData config = level.activation;
                // Only timed levels whose trigger name matches case-insensitively, and that are
                // the player's exact, reachable level, are started.
                if (config == null || !"timed".equals(normalize(config.mode)) || config.trigger == null) continue;
                if (!config.trigger.equalsIgnoreCase(trigger) || level.level != playerLevel || level.level > accessibleMax) continue;
                State state = state(player, id, level.level);
                changed |= activate(player, id, skill, level, state, config, now);
            }
        }
        return changed;
    }

    private static boolean activate(ServerPlayer player, ResourceLocation id, SkillData skill, SkillLevelData level,
                                    State state, SkillActivationData config, long now) {
        // Cooldown counts from the start of the last activation, not its end: duration 100 and
        // cooldown 200 at tick 1000 give expiry 1100 and no new start before 1200. A duration of 0
        // or less never starts.
        if (now < state.cooldownUntil) return false;
        if (state.active && !config.retrigger) return false;
        if (config.duration <= 0) return false;
        boolean wasActive = state.active;
        state.active = true;
        state.expiresAt = now + config.duration;
        state.cooldownUntil = now + Math.max(0, config.cooldown);
        state.lastActivationTick = now;
        // A retrigger on an already active level only pushes expiry and cooldown forward; it sends
        // no notification and reports no change.
        if (!wasActive) {
            sendNotification(player, skill, level, true);
            return true;
        }
        return false;
    }

    private static boolean transition(ServerPlayer player, ResourceLocation id, SkillData skill, SkillLevelData level,
                                      State state, boolean active) {
        // Repeating the current value does nothing and sends nothing; switching off also clears
        // expiresAt.
        if (state.active == active) return false;
        state.active = active;
        if (!active) state.expiresAt = 0;
        sendNotification(player, skill, level, active);
        return true;
    }

    private static void sendNotification(ServerPlayer player, SkillData skill, SkillLevelData level, boolean activated) {
        SkillActivationData config = level.activation;
        if (config == null || !config.showNotification) return;
        String message = activated ? config.activationMessage : config.deactivationMessage;
        // Null or blank custom text falls back to the derived skill name plus Activated or
        // Deactivated.
        if (message == null || message.isBlank()) {
            message = skillName(skill) + (activated ? " Activated" : " Deactivated");
        }
        ModNetwork.sendSkillActivation(player, message, activated);
    }

    /**
     * Takes the part after the last colon, turns underscores and hyphens into spaces and
     * capitalises the first letter, e.g. "mod:quick_step" becomes "Quick step".
     */
    private static String skillName(SkillData skill) {
        if (skill.skill_id == null || skill.skill_id.isBlank()) return "Skill";
        String name = skill.skill_id;
        int separator = name.lastIndexOf(':');
        if (separator >= 0) name = name.substring(separator + 1);
        name = name.replace('_', ' ').replace('-', ' ');
        if (name.isEmpty()) return "Skill";
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    private static boolean evaluateCondition(Player player, SkillActivationData config) {
        // No condition counts as met, and unknown names yield false. The name is lowercased first,
        // including any effect id after "effect:".
        if (config.condition == null || config.condition.isBlank()) return true;
        String condition = normalize(config.condition);
        return switch (condition) {
            // The health cases scale the maximum by threshold, e.g. a maximum of 20 with threshold
            // 0.3 is met at 6 or below.
            case "low_health" -> player.m_21223_() <= player.m_21233_() * config.threshold;
            case "high_health" -> player.m_21223_() >= player.m_21233_() * config.threshold;
            case "full_health" -> player.m_21223_() >= player.m_21233_();
            case "sprinting" -> player.m_20142_();
            case "sneaking" -> player.m_6047_();
            case "blocking" -> player.m_21254_();
            case "low_stamina" -> player.m_36324_().m_38702_() <= config.threshold;
            case "high_stamina" -> player.m_36324_().m_38702_() >= config.threshold;
            case "full_stamina" -> player.m_36324_().m_38702_() >= 20;
            case "empty_stamina" -> player.m_36324_().m_38702_() == 0;
            case "on_ground" -> player.m_20096_();
            case "airborne" -> !player.m_20096_();
            case "underwater" -> player.m_5842_();
            case "burning" -> player.m_6060_();
            case "moving" -> player.m_20184_().m_165925_() > 0.0001D;
            default -> {
                if (condition.startsWith("effect:")) {
                    String effectId = condition.substring("effect:".length());
                    yield hasEffect(player, effectId);
                }
                yield false;
            }
        };
    }

    private static boolean hasEffect(Player player, String effectId) {
        ResourceLocation id;
        // Ids that fail to parse, or that the effect registry does not return, count as not
        // present.
        try { id = ResourceLocation.parse(effectId); } catch (Exception ignored) { return false; }
        MobEffect effect = BuiltInRegistries.f_256974_.m_7745_(id);
        if (effect == null) return false;
        return player.m_21023_(effect);
    }

    /**
     * Compares the player's current effect ids with those stored last tick and fires trigger
     * names: "on_begin:<id>" for each new id, "on_ended:<id>" for each vanished one,
     * "on_afflicted_all" on every tick with a harmful effect, and "on_cured_all" on the tick the
     * last harmful one goes. After clearPlayer or on first use, every current effect fires
     * on_begin.
     */
    private static boolean processEffectEvents(ServerPlayer player) {
        boolean changed = false;
        Map<String, Boolean> currentEffects = new HashMap<>();
        
        for (MobEffectInstance effect : player.m_21220_()) {
            ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(effect.m_19544_());
            if (id != null) currentEffects.put(id.toString(), true);
        }

        boolean hasHarmfulEffects = hasHarmfulEffect(player);
        
        // Use a special state for effect events
        Map<String, State> playerStates = STATES.computeIfAbsent(player.m_20148_(), ignored -> new HashMap<>());
        State eventState = playerStates.computeIfAbsent("__effect_events__", ignored -> new State());

        if (eventState.hadHarmfulEffects && !hasHarmfulEffects) {
            changed |= trigger(player, "on_cured_all");
        }
        if (hasHarmfulEffects) {
            changed |= trigger(player, "on_afflicted_all");
        }

        for (String effectId : currentEffects.keySet()) {
            boolean previouslyActive = eventState.previousEffects.getOrDefault(effectId, false);
            if (!previouslyActive) {
                changed |= trigger(player, "on_begin:" + effectId);
            }
        }

        for (String prevEffect : eventState.previousEffects.keySet()) {
            boolean currentlyActive = currentEffects.getOrDefault(prevEffect, false);
            if (!currentlyActive) {
                changed |= trigger(player, "on_ended:" + prevEffect);
            }
        }

        eventState.hadHarmfulEffects = hasHarmfulEffects;
        // The fresh map replaces the stored one only after both comparisons have run, so each
        // begin and end fires once per change.
        eventState.previousEffects = currentEffects;
        return changed;
    }

    private static boolean hasHarmfulEffect(Player player) {
        for (MobEffectInstance effectInstance : player.m_21220_()) {
            // An effect counts as harmful when m_19486_ returns false for its type.
            if (!effectInstance.m_19544_().m_19486_()) {
                return true;
            }
        }
        return false;
    }

    private static String normalize(String value) {
        // Null becomes "passive", so a missing mode means passive and a missing policy means the
        // level follows its condition.
        return value == null ? "passive" : value.toLowerCase(Locale.ROOT);
    }

    /**
     * Drops all state for the player, including effect history, so active levels are forgotten
     * without deactivation notifications.
     */
    public static void clearPlayer(UUID playerId) {
        STATES.remove(playerId);
    }
}
