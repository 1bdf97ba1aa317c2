/*
 * Connects Forge client events to the notification handler: it draws after the GUI renders and
 * advances animations once per client tick.
 */
package dot.lighteater.lights_perks.event;

import dot.lighteater.lights_perks.SkillActivationClientHandler;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lights_perks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientForgeEvents {
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        // The window dimensions passed in are the ones the handler uses for right-aligned
        // placement.
        SkillActivationClientHandler.render(
                event.getGuiGraphics(),
                event.getWindow().m_85445_(),
                event.getWindow().m_85446_()
        );
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client tick events fire in both a start and an end phase, so filtering to END makes the
        // animation advance once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        SkillActivationClientHandler.tick();
    }
}
