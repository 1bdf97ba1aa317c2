// Stand-in for Forge's BlockEvent: a block broken by a player.
package net.minecraftforge.event.level;

import net.minecraft.world.entity.player.Player;

public class BlockEvent {
    public static class BreakEvent extends BlockEvent {
        private final Player player;

        /**
         * Forge's BreakEvent also takes the level, position and block state.
         */
        public BreakEvent(Player player) {
            this.player = player;
        }

        public Player getPlayer() {
            return player;
        }
    }
}
