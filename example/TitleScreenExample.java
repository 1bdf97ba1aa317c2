// Plays the host: starts the stand-in game on the game folder given as the argument, loads the mod,
// opens the title screen, presses "Skill Builder" and saves that frame as skill_builder.png there.

import dot.lighteater.lights_perks.LightsPerks;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.fml.javafmlmod.ModLoader;

public class TitleScreenExample {
    public static void main(String[] args) throws Exception {
        // args[0] must be present. createDirectories makes the folder and any parents if needed,
        // so a fresh path works.
        Path gameDir = Files.createDirectories(Path.of(args[0]));
        Minecraft minecraft = new Minecraft(960, 540);
        ModLoader.load(gameDir, LightsPerks.class);
        minecraft.m_91152_(new TitleScreen());
        // Takes the first AbstractWidget whose text reads exactly "Skill Builder". If none
        // matches, nothing is clicked.
        for (GuiEventListener listener : minecraft.f_91080_.m_6702_()) {
            if (listener instanceof AbstractWidget widget && widget.m_6035_().getString().equals("Skill Builder")) {
                // The point one pixel in from the widget's corner lies inside it. break stops
                // after the first match.
                minecraft.f_91080_.m_6375_(widget.m_252754_() + 1, widget.m_252907_() + 1, 0);
                break;
            }
        }
        Path png = gameDir.resolve("skill_builder.png");
        ImageIO.write(minecraft.renderFrame().image, "png", png.toFile());
        // Prints the class name of f_91080_ after the click, so a missed button shows up as a
        // different screen name.
        System.out.println("Opened " + minecraft.f_91080_.getClass().getSimpleName() + ", saved " + png.toAbsolutePath());
    }
}
