// Stand-in for Forge's TickEvent: client and player ticks, each in a START and an END phase.
package net.minecraftforge.event;

import net.minecraft.world.entity.player.Player;

public class TickEvent {
    /**
     * Forge's TickEvent also carries type and side fields, absent here.
     */
    public final Phase phase;

    TickEvent(Phase phase) {
        this.phase = phase;
    }

    public enum Phase {
        START,
        END
    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(phase);
        }
    }

    public static class PlayerTickEvent extends TickEvent {
        public final Player player;

        public PlayerTickEvent(Phase phase, Player player) {
            super(phase);
            this.player = player;
        }
    }
}
