// Stand-in for Minecraft's TitleScreen, with the "Mods" button that Forge puts on it. Forge's mod
// list is not part of this stand-in, so that button does nothing.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.m_237113_("Title Screen"));
    }

    @Override
    protected void m_7856_() {
        int y = f_96544_ / 4 + 48 + 24 * 2;
        m_142416_(Button.m_253074_(Component.m_237113_("Mods"), button -> { })
                .m_252987_(f_96543_ / 2 - 100, y, 98, 20)
                .m_253136_());
    }
}
