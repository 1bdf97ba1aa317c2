/*
 * Routes server-side player events into the skill system. On each player's end-of-tick it runs the
 * per-player skill update. On block break, on the player taking damage and on the player killing
 * an entity, it fires a named trigger. Effects are recomputed only when a trigger reports a
 * change. Each handler acts only when the entity involved is a ServerPlayer, so client-side copies
 * of these events are ignored.
 */
package dot.lighteater.lights_perks.event;

import dot.lighteater.lights_perks.skill.SkillActivationManager;
import dot.lighteater.lights_perks.skill.SkillManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lights_perks")
public class SkillEvents {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player tick events fire in both phases on each side, so this limits the update to once
        // per server tick.
        if (event.phase != TickEvent.Phase.END) return;

        if (event.player instanceof ServerPlayer serverPlayer) {
            SkillManager.tickPlayer(serverPlayer);
        }
    }

    @SubscribeEvent
    public static void onBlockMined(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer serverPlayer) {
            // The trigger names passed here are "block_mined", "damage_taken" and "entity_killed";
            // they must match whatever the activation manager checks for.
            boolean changed = SkillActivationManager.trigger(serverPlayer, "block_mined");
            if (changed) {
                SkillManager.refreshPlayerSkillEffects(serverPlayer);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            boolean changed = SkillActivationManager.trigger(serverPlayer, "damage_taken");
            if (changed) {
                SkillManager.refreshPlayerSkillEffects(serverPlayer);
            }
        }
    }

    @SubscribeEvent
    public static void onEntityKilled(LivingDeathEvent event) {
        // The kill is credited to the entity that the damage source resolves to; deaths with no
        // player behind the source fire no trigger.
        if (event.getSource().m_7639_() instanceof ServerPlayer serverPlayer) {
            boolean changed = SkillActivationManager.trigger(serverPlayer, "entity_killed");
            if (changed) {
                SkillManager.refreshPlayerSkillEffects(serverPlayer);
            }
        }
    }
}
