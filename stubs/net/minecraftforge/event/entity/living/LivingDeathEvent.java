// Stand-in for Forge's LivingDeathEvent.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class LivingDeathEvent {
    private final DamageSource source;

    /**
     * The entity is dropped, so unlike Forge's event this has no getEntity.
     */
    public LivingDeathEvent(LivingEntity entity, DamageSource source) {
        this.source = source;
    }

    public DamageSource getSource() {
        return source;
    }
}
