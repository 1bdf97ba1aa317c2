// Stand-in for Minecraft's Component: literal text with an optional colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Component {
    private final String text;
    private final ChatFormatting color;

    private Component(String text, ChatFormatting color) {
        this.text = text;
        this.color = color;
    }

    /** literal */
    public static Component m_237113_(String text) {
        return new Component(text, null);
    }

    /** withStyle */
    public Component m_130940_(ChatFormatting color) {
        // Returns a new component and leaves this one unchanged, whereas the game's withStyle
        // restyles this component and returns it; any formatting, not only a colour, is stored as
        // the colour here.
        return new Component(text, color);
    }

    public String getString() {
        return text;
    }

    /** The style's colour, or null. */
    public ChatFormatting color() {
        return color;
    }
}
