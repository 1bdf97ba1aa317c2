// Stand-in for Minecraft's LocalPlayer: the client's player. No audio here, so the sounds it
// plays are kept in order.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final List<SoundEvent> playedSounds = new ArrayList<>();

    /** playSound */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        playedSounds.add(sound);
    }
}
