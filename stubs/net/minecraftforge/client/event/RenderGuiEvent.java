// Stand-in for Forge's RenderGuiEvent: Post is posted after the HUD of a frame is drawn.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.GuiGraphics;

public class RenderGuiEvent {
    public static class Post extends RenderGuiEvent {
        private final Window window;
        private final GuiGraphics guiGraphics;

        /**
         * Takes no partial tick, unlike Forge's event, which also offers getPartialTick.
         */
        public Post(Window window, GuiGraphics guiGraphics) {
            this.window = window;
            this.guiGraphics = guiGraphics;
        }

        public Window getWindow() {
            return window;
        }

        public GuiGraphics getGuiGraphics() {
            return guiGraphics;
        }
    }
}
