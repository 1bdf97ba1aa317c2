// Stand-in for Minecraft's LivingEntity: health, hands, mob effects and attributes.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;

public class LivingEntity extends Entity {
    public float health = 20.0F;
    public float maxHealth = 20.0F;
    public boolean blocking;
    public ItemStack mainHand = ItemStack.f_41583_;
    public ItemStack offHand = ItemStack.f_41583_;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** getMaxHealth */
    public float m_21233_() {
        return maxHealth;
    }

    /** isBlocking */
    public boolean m_21254_() {
        return blocking;
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return mainHand;
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return offHand;
    }

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    /** getActiveEffects */
    public Collection<MobEffectInstance> m_21220_() {
        return effects.values();
    }

    /** addEffect */
    public boolean m_7292_(MobEffectInstance instance) {
        // Replaces any instance of the same effect and always returns true, whereas the game
        // merges with an existing instance and can refuse the effect.
        effects.put(instance.m_19544_(), instance);
        return true;
    }

    /** getAttribute */
    public AttributeInstance m_21051_(Attribute attribute) {
        // Creates an instance for any attribute, whereas the game returns null for an attribute
        // the entity does not have.
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }
}
