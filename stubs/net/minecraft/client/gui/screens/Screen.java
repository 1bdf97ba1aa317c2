// Stand-in for Minecraft's Screen: initialised with the client and a size, it holds its widgets
// and hands them input. A click reaches the widget under the mouse, which takes the focus; drags,
// releases, keys and characters reach the focused widget, and the wheel the one under the mouse.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen {
    /** title */
    protected final Component f_96539_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    private final List<AbstractWidget> children = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** init(minecraft, width, height): rebuilds the widgets, then posts ScreenEvent.Init.Post. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        children.clear();
        m_7856_();
        // Init.Pre is never posted, though the game posts it before init.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, listener -> m_142416_((AbstractWidget) listener)));
    }

    /** init */
    protected void m_7856_() {
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    /** removeWidget */
    protected void m_169411_(GuiEventListener widget) {
        children.remove(widget);
    }

    /** children */
    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    /** render */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : children) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** renderBackground */
    public void m_280273_(GuiGraphics graphics) {
        // One solid dark fill, whereas the game draws a translucent gradient over a world, or a
        // textured background without one.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xFF101010);
    }

    /** onClose */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    private AbstractWidget focused() {
        for (AbstractWidget widget : children) {
            if (widget.m_93696_()) {
                return widget;
            }
        }
        return null;
    }

    /** mouseClicked */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(children)) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                for (AbstractWidget other : children) {
                    // No dragging state is set; the game marks a left click on a widget as a
                    // drag's start, and its mouseDragged needs that mark.
                    other.m_93692_(other == widget);
                }
                return true;
            }
        }
        return false;
    }

    /** mouseDragged */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        AbstractWidget focused = focused();
        return focused != null && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /** mouseReleased */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        AbstractWidget focused = focused();
        return focused != null && focused.m_6348_(mouseX, mouseY, button);
    }

    /** mouseScrolled */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (AbstractWidget widget : children) {
            if (widget.m_5953_(mouseX, mouseY) && widget.m_6050_(mouseX, mouseY, delta)) {
                return true;
            }
        }
        return false;
    }

    /** keyPressed */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape and Tab go to the focused widget; the game's screen closes on Escape and moves
        // focus on Tab first.
        AbstractWidget focused = focused();
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    /** charTyped */
    public boolean m_5534_(char codePoint, int modifiers) {
        AbstractWidget focused = focused();
        return focused != null && focused.m_5534_(codePoint, modifiers);
    }
}
