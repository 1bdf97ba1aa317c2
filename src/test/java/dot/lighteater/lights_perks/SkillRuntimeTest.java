/*
 * Drives the mod's skill runtime end to end through the Host helpers. Each test defines one skill
 * with startWithSkill, joins a server player to the client and sockets the perk with
 * wearPerkHelmet. It then fires a trigger by posting a Forge event or by ticking the player's
 * level. Results are read back through SkillManager and through drawn, given a notice's text and
 * colour. wearPerkHelmet must come before the trigger, since without it the skill has no level.
 * SkillActivationClientHandler holds the client notices through static calls, so one test clears
 * it before counting.
 */
package dot.lighteater.lights_perks;

import static dot.lighteater.lights_perks.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import dot.lighteater.lights_perks.skill.SkillManager;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SkillRuntimeTest {
    /**
     * Opaque ARGB form of the gold 0xFFAA00 from ChatFormatting. GuiGraphics adds alpha 0xFF to a
     * colour that has none and puts the text's own colour under that alpha, giving 0xFFFFAA00.
     */
    private static final int GOLD = 0xFFFFAA00;
    /**
     * The same treatment of the grey 0xAAAAAA, which the deactivation notices are checked against.
     */
    private static final int GREY = 0xFFAAAAAA;
    private static final ResourceLocation ID = new ResourceLocation(HASTE);

    @TempDir
    Path gameDir;

    /**
     * Builds one level-4 entry with a timed activation of duration 2, fired by the given trigger;
     * maxLevel 4 and bonusLevel 0 let that level run from the perk alone.
     */
    private static String timed(String trigger) {
        return "'maxLevel':4,'bonusLevel':0,'levels':[{'level':4,'activation':{'mode':'timed','trigger':'" + trigger
                + "','duration':2,'showNotification':true}}]";
    }

    /**
     * Damage of 1.0 from a source with a null entity, so the hurt has no attacker.
     */
    private static void hurt(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(player, new DamageSource(null), 1.0F));
    }

    @Test
    void damageActivatesTimedSkillOnlyWithItsPerkSocketed() throws Exception {
        Minecraft minecraft = startWithSkill(gameDir, timed("damage_taken"));
        ServerPlayer player = join(minecraft);
        hurt(player);
        assertFalse(drawn("Haste Activated", GOLD), "no perk, no level, no activation");

        wearPerkHelmet(player);
        // The perk helmet alone yields level 4, the level the definition fires at.
        assertEquals(4, SkillManager.getPlayerSkillLevel(player, ID));
        hurt(player);
        assertTrue(drawn("Haste Activated", GOLD));
        // The first hurt activated nothing, so exactly one sound stands for the one activation.
        assertEquals(1, minecraft.f_91074_.playedSounds.size());
    }

    @Test
    void notificationsReachTheHudOnlyInAWorldAndExpire() throws Exception {
        Minecraft minecraft = startWithSkill(gameDir, timed("damage_taken"));
        ServerPlayer player = join(minecraft);
        wearPerkHelmet(player);
        // With the level null, renderFrame posts no RenderGuiEvent, so the HUD stays empty
        // whatever the hurt triggers.
        minecraft.f_91073_ = null;
        hurt(player);
        assertTrue(minecraft.renderFrame().texts.isEmpty(), "nothing is shown without a level");

        join(minecraft);
        // Three level ticks are more than the duration of 2, so a timed run begun by the earlier
        // hurt has ended before the next hurt.
        for (int tick = 0; tick < 3; tick++) {
            player.m_284548_().tick();
        }
        // Empties the client notices so the next check sees only the coming hurt's notice.
        SkillActivationClientHandler.clear();
        hurt(player);
        assertTrue(drawn("Haste Activated", GOLD));
        // Two level ticks match the duration of 2 set by timed, after which the run ends.
        player.m_284548_().tick();
        player.m_284548_().tick();
        assertTrue(drawn("Haste Deactivated", GREY), "the timed skill ran out after its duration");

        // Activated, Deactivated, One and Two make four notices; with three at most, the oldest,
        // Haste Activated, is pushed out.
        SkillActivationClientHandler.show("One", true);
        SkillActivationClientHandler.show("Two", true);
        assertFalse(drawn("Haste Activated", GOLD), "at most three notices stack");
        for (int tick = 0; tick < 80; tick++) {
            minecraft.tick();
        }
        assertTrue(minecraft.renderFrame().texts.isEmpty(), "client ticks age notices out");
    }

    @Test
    void blockBrokenAndKillTriggersActivate() throws Exception {
        Minecraft minecraft = startWithSkill(gameDir, timed("block_mined"));
        ServerPlayer player = join(minecraft);
        wearPerkHelmet(player);
        // The player is the breaker, so the block_mined trigger counts the break.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player));
        assertTrue(drawn("Haste Activated", GOLD));

        // A fresh client and player in the same game directory, now defined with the entity_killed
        // trigger.
        minecraft = startWithSkill(gameDir, timed("entity_killed"));
        player = join(minecraft);
        wearPerkHelmet(player);
        // The killer here is another LivingEntity, not the player.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(new LivingEntity(), new DamageSource(new LivingEntity())));
        assertFalse(drawn("Haste Activated", GOLD), "a kill by someone else does not count");
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(new LivingEntity(), new DamageSource(player)));
        assertTrue(drawn("Haste Activated", GOLD));
    }

    @Test
    void effectBeginTriggerFiresOnTick() throws Exception {
        MobEffect speed = new MobEffect(true);
        // Registered before startWithSkill so that on_begin:minecraft:speed names a known effect.
        BuiltInRegistries.f_256974_.register(new ResourceLocation("minecraft:speed"), speed);
        Minecraft minecraft = startWithSkill(gameDir, timed("on_begin:minecraft:speed"));
        ServerPlayer player = join(minecraft);
        wearPerkHelmet(player);
        // A tick with no effect on the player fires nothing.
        player.m_284548_().tick();
        assertFalse(drawn("Haste Activated", GOLD));
        // The begin trigger is checked only after the following level tick.
        player.m_7292_(new MobEffectInstance(speed, 100, 0));
        player.m_284548_().tick();
        assertTrue(drawn("Haste Activated", GOLD));
    }

    @Test
    void bonusLevelRunsOnlyWithBonusSetWorn() throws Exception {
        // Bonus set file: 2 of the two listed items must be worn for the bonus to count.
        Files.createDirectories(gameDir.resolve("config/lights_perks/bonus_skills"));
        Files.writeString(gameDir.resolve("config/lights_perks/bonus_skills/iron.json"),
                "{\"skill\": \"" + HASTE + "\", \"required\": 2, \"items\": [\"minecraft:iron_helmet\", \"minecraft:iron_boots\"]}");
        // maxLevel 3 with bonusLevel 1 leaves the level-4 entry reachable only with the set worn:
        // 3 + 1 = 4.
        Minecraft minecraft = startWithSkill(gameDir, timed("damage_taken").replace("'maxLevel':4,'bonusLevel':0", "'maxLevel':3,'bonusLevel':1"));
        ServerPlayer player = join(minecraft);
        wearPerkHelmet(player);
        hurt(player);
        assertFalse(drawn("Haste Activated", GOLD), "level 4 is past max level 3 without the set");

        // Only boots are added, and hasBonusSkill then holds with required 2, so the perk helmet
        // counts as the set's iron helmet.
        player.m_150109_().f_35975_.set(0, new ItemStack(item("minecraft:iron_boots")));
        assertTrue(SkillManager.hasBonusSkill(player, ID));
        hurt(player);
        assertTrue(drawn("Haste Activated", GOLD));
    }

    @Test
    void conditionalLevelFollowsItsConditionAndAppliesEffectsWhileActive() throws Exception {
        // Base value 1.0 is what the unmodified reads below expect.
        Attribute attackDamage = new Attribute(1.0);
        ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("minecraft:generic.attack_damage"), attackDamage);
        MobEffect haste = new MobEffect(true);
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("minecraft:haste"), haste);
        Enchantment sharpness = new Enchantment();
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation("minecraft:sharpness"), sharpness);
        // minecraft:nothing names no registered attribute, and the expected 4.5 shows its 9.0 is
        // never applied. The sword's own sharpness 5 checks that a per_item grant leaves a piece
        // that already has it alone.
        Minecraft minecraft = startWithSkill(gameDir, "'maxLevel':4,'bonusLevel':0,'levels':[{'level':4,"
                + "'activation':{'mode':'conditional','condition':'sprinting'},'skillEffects':["
                + "{'type':'attribute','attribute':'minecraft:generic.attack_damage','amount':2.0,'operation':'addition'},"
                + "{'type':'attribute','attribute':'minecraft:generic.attack_damage','amount':0.5,'operation':'multiply_total'},"
                + "{'type':'attribute','attribute':'minecraft:nothing','amount':9.0,'operation':'addition'},"
                + "{'type':'effect','effect':'minecraft:haste','duration':200,'strength':1},"
                + "{'type':'enchantment','enchantment':'minecraft:sharpness','application':'per_item','level':3}]}]");
        ServerPlayer player = join(minecraft);
        ItemStack helmet = wearPerkHelmet(player);
        ItemStack sword = new ItemStack(item("minecraft:iron_sword"));
        EnchantmentHelper.m_44865_(java.util.Map.of(sharpness, 5), sword);
        player.mainHand = sword;

        player.m_284548_().tick();
        assertEquals(1.0, player.m_21051_(attackDamage).m_22135_());
        assertFalse(player.m_21023_(haste));

        player.sprinting = true;
        // Two ticks while sprinting: the second refreshes the active level, which must not add the
        // modifiers again.
        player.m_284548_().tick();
        player.m_284548_().tick();
        assertTrue(drawn("Haste Activated", GOLD));
        // Stacked refreshes would give (1 + 2 + 2) * 1.5 * 1.5 = 11.25 instead.
        assertEquals(4.5, player.m_21051_(attackDamage).m_22135_(), "(1 + 2) * 1.5, not stacked by refreshes");
        // The only active effect is haste, and it reports the strength 1 from the definition.
        assertEquals(1, player.m_21220_().iterator().next().m_19564_());
        assertEquals(3, EnchantmentHelper.m_44831_(helmet).get(sharpness));
        assertEquals(5, EnchantmentHelper.m_44831_(sword).get(sharpness), "a piece that has it keeps its own");

        player.sprinting = false;
        // One tick after sprinting stops ends the conditional run and undoes its effects.
        player.m_284548_().tick();
        assertTrue(drawn("Haste Deactivated", GREY));
        assertEquals(1.0, player.m_21051_(attackDamage).m_22135_());
        assertFalse(EnchantmentHelper.m_44831_(helmet).containsKey(sharpness));
        assertEquals(5, EnchantmentHelper.m_44831_(sword).get(sharpness), "only what was granted is taken off");
    }
}
