// Stand-in for Minecraft's GuiGraphics: draws into an image of the window's size and keeps each
// string it drew, with its place and colour.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {
    }

    public final BufferedImage image;
    public final List<Text> texts = new ArrayList<>();
    private final Graphics2D graphics;

    public GuiGraphics(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.graphics = image.createGraphics();
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** drawString(font, component, x, y, color, dropShadow) */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        // As in the game: a colour with no alpha is opaque, and the text's own colour wins.
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        if (text.color() != null) {
            argb = argb & 0xFF000000 | text.color().m_126665_();
        }
        // dropShadow is ignored; the game draws a darker shadow under the text when it is set.
        texts.add(new Text(text.getString(), x, y, argb));
        graphics.setColor(new Color(argb, true));
        graphics.setFont(font.awtFont);
        graphics.drawString(text.getString(), x, y + font.metrics.getAscent());
        return x + font.m_92852_(text);
    }

    /** drawString(font, component, x, y, color) */
    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280614_(font, text, x, y, color, true);
    }

    /** drawString(font, string, x, y, color) */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280430_(font, Component.m_237113_(text), x, y, color);
    }

    /** drawCenteredString(font, component, x, y, color) */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280430_(font, text, x - font.m_92852_(text) / 2, y, color);
    }

    /** drawCenteredString(font, string, x, y, color) */
    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280653_(font, Component.m_237113_(text), x, y, color);
    }

    /** enableScissor */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        // The clip replaces any earlier one; the game keeps a stack of scissor areas, intersects
        // nested ones and pops one on disable.
        graphics.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    /** disableScissor */
    public void m_280618_() {
        graphics.setClip(null);
    }
}
