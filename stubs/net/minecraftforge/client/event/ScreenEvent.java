// Stand-in for Forge's ScreenEvent: Init.Post is posted after a screen has built its widgets.
package net.minecraftforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

public class ScreenEvent {
    public static class Init extends ScreenEvent {
        public static class Post extends Init {
            private final Screen screen;
            private final Consumer<GuiEventListener> add;

            public Post(Screen screen, Consumer<GuiEventListener> add) {
                this.screen = screen;
                this.add = add;
            }

            public Screen getScreen() {
                return screen;
            }

            /**
             * Forge's Init also offers removeListener and getListenersList, which this stub lacks.
             */
            public void addListener(GuiEventListener listener) {
                add.accept(listener);
            }
        }
    }
}
