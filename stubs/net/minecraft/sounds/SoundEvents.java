// Stand-in for Minecraft's SoundEvents: the one sound the mod plays.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent f_144243_ = new SoundEvent();

    private SoundEvents() {
    }
}
