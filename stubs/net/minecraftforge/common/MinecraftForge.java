// Stand-in for Forge's MinecraftForge: the game's (Forge) event bus. Each load by ModLoader starts
// a new game, and so a new bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    /**
     * Not final here, so ModLoader can replace it; Forge's EVENT_BUS is final.
     */
    public static IEventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {
    }
}
