/*
 * Adds a 20×20 "Skill Builder" button to the title screen that opens the skill builder screen. It
 * places the button 124 pixels left of the horizontal centre. Its row comes from the vanilla
 * button labelled "Mods", or from half the screen height minus 52 when no such button is found.
 * The button is added as a listener in the post-init event, so it is rebuilt each time the title
 * screen initialises.
 */
package dot.lighteater.lights_perks.event;

import dot.lighteater.lights_perks.menu.skill_builder.SkillBuilderScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lights_perks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientMenuEvents {

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof TitleScreen)) {
            return;
        }

        int width = event.getScreen().f_96543_;
        int y = (event.getScreen().f_96544_ / 2) - 52;

        // Attempt to find the vanilla Mods button to anchor the new one
        for (GuiEventListener widget : event.getScreen().m_6702_()) {
            if (widget instanceof AbstractWidget button) {
                // This is an exact string match on the displayed label, so a translated or renamed
                // label falls back to the default row.
                if (button.m_6035_().getString().equals("Mods")) {
                    y = button.m_252907_();
                    break;
                }
            }
        }

        // The callback opens a new builder screen on every click, replacing the current one.
        Button skillBuilderButton = Button.m_253074_(Component.m_237113_("Skill Builder"), (btn) -> {
            openSkillBuilder();
        })
        .m_252987_(width / 2 - 124, y, 20, 20)
        .m_253136_();

        event.addListener(skillBuilderButton);
    }

    private static void openSkillBuilder() {
        Minecraft.m_91087_().m_91152_(new SkillBuilderScreen());
    }
}
