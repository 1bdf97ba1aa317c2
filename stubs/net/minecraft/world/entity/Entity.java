// Stand-in for Minecraft's Entity: the state that skills read, each field set by the host.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid = UUID.randomUUID();
    /**
     * Each entity gets its own new EntityType, so a tag added to one entity's type reaches no
     * other entity; the game shares one type per kind.
     */
    public EntityType<?> type = new EntityType<>();
    public boolean sprinting;
    public boolean crouching;
    public boolean onGround = true;
    public boolean underWater;
    public boolean onFire;
    public Vec3 movement = new Vec3(0, 0, 0);

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** isSprinting */
    public boolean m_20142_() {
        return sprinting;
    }

    /** isCrouching */
    public boolean m_6047_() {
        return crouching;
    }

    /** onGround */
    public boolean m_20096_() {
        return onGround;
    }

    /** isUnderWater */
    public boolean m_5842_() {
        return underWater;
    }

    /** isOnFire */
    public boolean m_6060_() {
        return onFire;
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return movement;
    }
}
