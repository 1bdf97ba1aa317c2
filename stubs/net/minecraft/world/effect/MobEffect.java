// Stand-in for Minecraft's MobEffect: beneficial or harmful.
package net.minecraft.world.effect;

public class MobEffect {
    private final boolean beneficial;

    public MobEffect(boolean beneficial) {
        this.beneficial = beneficial;
    }

    /** isBeneficial */
    public boolean m_19486_() {
        return beneficial;
    }
}
