// Stand-in for Minecraft's ServerLevel: its game time and players. The host ticks it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class ServerLevel {
    final List<ServerPlayer> players = new ArrayList<>();
    private long gameTime;

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** Host: one server tick; each player ticks with its START and END events. */
    public void tick() {
        gameTime++;
        for (ServerPlayer player : players) {
            // START and END are posted back to back; in the game the player's own tick runs
            // between them.
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
    }
}
