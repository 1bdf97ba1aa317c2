/*
 * Implements a multi-line text editor widget that keeps all of its text in one string and tracks a
 * cursor and a selection anchor as character offsets into it. Lines are never stored: each query
 * splits or rescans value, so line numbers and offsets always match the current text. The mouse,
 * wheel, typed-character and key handlers change the text or cursor through moveCursor, insertText
 * and deleteSelection. Those helpers then call ensureCursorVisible and resetCursorBlink, so
 * scrolling and the blink stay in step with the cursor. Rendering draws a framed box and a
 * line-number gutter, then each visible line from scrollLine: its selection band, its JSON-colored
 * tokens, and the cursor. Coloring is worked out per line, so a quoted string that spans a newline
 * is tokenized separately on each line.
 */
package dot.lighteater.lights_perks.menu.skill_builder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class MultiLineEditBox extends AbstractWidget {

    private final Font font;

    /**
     * Never null, because setValue turns null into an empty string; every offset below indexes
     * into this string.
     */
    private String value = "";

    /**
     * The cursor and the anchor stay within 0..value.length(), because moveCursor and setValue
     * clamp them; the selection is the range between the two, in either order, and is empty when
     * they are equal.
     */
    private int cursorPosition = 0;
    private int selectionAnchor = 0;

    /**
     * scrollLine is the index of the first line drawn, and scrollX is a pixel offset subtracted
     * from each text x so that long lines can be panned.
     */
    private int scrollLine = 0;
    private int scrollX = 0;

    private boolean focused = false;

    /**
     * Time of the last cursor move or edit; the blink phase is measured from it, so the cursor
     * shows solid right after each action.
     */
    private long cursorBlinkTime = 0L;

    /**
     * Set by a left press inside the box and cleared by any left release, so only drags that began
     * here move the cursor.
     */
    private boolean dragging = false;

    private static final int LINE_HEIGHT_EXTRA = 2;
    private static final int PADDING = 5;

    /**
     * Width of the line-number gutter; text starts LINE_NUMBER_WIDTH + PADDING pixels from the
     * left edge, and both mouse mapping and horizontal scrolling subtract the same amount.
     */
    private static final int LINE_NUMBER_WIDTH = 38;

    /**
     * Lines scrolled per wheel notch; with Shift held it is multiplied by 8, giving 24 pixels of
     * horizontal pan.
     */
    private static final int SCROLL_STEP = 3;

    /**
     * Colors carry alpha in the top byte; all are opaque except COLOR_SELECTION, so the selection
     * tint lets the dark background show through.
     */
    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_STRING = 0xFFA8D8FF;
    private static final int COLOR_NUMBER = 0xFFFFD479;
    private static final int COLOR_BOOLEAN = 0xFFFF8CFF;
    private static final int COLOR_NULL = 0xFFAAAAAA;
    private static final int COLOR_PUNCTUATION = 0xFFDDDDDD;
    private static final int COLOR_PROPERTY = 0xFF9CDCFE;
    private static final int COLOR_LINE_NUMBER = 0xFF666666;
    private static final int COLOR_SELECTION = 0x805A78A0;

    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
        resetCursorBlink();
    }

    public String getValue() {
        return value;
    }

    /**
     * Keeps the current cursor and anchor offsets but clamps them to the new length, so replacing
     * text with a shorter string cannot leave an offset past its end.
     */
    public void setValue(String value) {
        this.value = value != null ? value : "";

        this.cursorPosition = Math.min(cursorPosition, this.value.length());
        this.selectionAnchor = Math.min(selectionAnchor, this.value.length());

        ensureCursorVisible();
        resetCursorBlink();
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;

        if (focused) {
            resetCursorBlink();
        }
    }

    @Override
    public boolean m_93696_() {
        return focused;
    }

    private boolean hasSelection() {
        return cursorPosition != selectionAnchor;
    }

    private int selectionStart() {
        return Math.min(cursorPosition, selectionAnchor);
    }

    private int selectionEnd() {
        return Math.max(cursorPosition, selectionAnchor);
    }

    private void clearSelection() {
        selectionAnchor = cursorPosition;
    }

    private void selectAll() {
        selectionAnchor = 0;
        cursorPosition = value.length();

        ensureCursorVisible();
        resetCursorBlink();
    }

    /**
     * Removes the characters between the two ends and collapses the cursor and the anchor to the
     * old start, which is also where the next inserted text goes.
     */
    private void deleteSelection() {
        if (!hasSelection()) {
            return;
        }

        int start = selectionStart();
        int end = selectionEnd();

        value = value.substring(0, start) + value.substring(end);

        cursorPosition = start;
        selectionAnchor = start;

        ensureCursorVisible();
        resetCursorBlink();
    }

    private void resetCursorBlink() {
        cursorBlinkTime = System.currentTimeMillis();
    }

    /**
     * The cursor shows for 500 ms and hides for the next 500 ms; for example, 1200 ms after the
     * last action gives 1200 / 500 = 2, which is even, so it is drawn.
     */
    private boolean shouldDrawCursor() {
        if (!focused) {
            return false;
        }

        long elapsed = System.currentTimeMillis() - cursorBlinkTime;
        return (elapsed / 500L) % 2L == 0L;
    }

    /**
     * Counts the newlines before the cursor, so an offset just after a '\n' already belongs to the
     * next line.
     */
    private int getCursorLine() {
        int line = 0;

        for (int i = 0; i < cursorPosition; i++) {
            if (value.charAt(i) == '\n') {
                line++;
            }
        }

        return line;
    }

    private int getCursorColumn() {
        // Searches backwards from the character before the cursor; at offset 0 the search starts
        // at -1 and finds nothing, so the column is the offset itself.
        int lastNewLine = value.lastIndexOf('\n', cursorPosition - 1);

        if (lastNewLine < 0) {
            return cursorPosition;
        }

        return cursorPosition - lastNewLine - 1;
    }

    /**
     * Returns the offset just after the line-th newline; a line past the last one gives
     * value.length().
     */
    private int getLineStart(int line) {
        if (line <= 0) {
            return 0;
        }

        int currentLine = 0;

        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) == '\n') {
                currentLine++;

                if (currentLine == line) {
                    return i + 1;
                }
            }
        }

        return value.length();
    }

    /**
     * The end offset excludes the line's own '\n', so it is where End puts the cursor.
     */
    private int getLineEnd(int line) {
        int start = getLineStart(line);
        int end = value.indexOf('\n', start);

        if (end < 0) {
            return value.length();
        }

        return end;
    }

    private String[] getLines() {
        // A limit of -1 keeps trailing empty strings, so "a\n" gives two lines and the empty last
        // line can be drawn, clicked and reached with the Down key.
        return value.split("\n", -1);
    }

    /**
     * Every keyboard movement comes through here: the target is clamped into the text, and the
     * anchor follows the cursor unless Shift extends the selection.
     */
    private void moveCursor(int newPosition, boolean selecting) {
        newPosition = Math.max(0, Math.min(newPosition, value.length()));

        cursorPosition = newPosition;

        if (!selecting) {
            selectionAnchor = cursorPosition;
        }

        ensureCursorVisible();
        resetCursorBlink();
    }

    private void moveCursorLeft(boolean selecting) {
        // Without Shift, an existing selection collapses to its left edge instead of moving one
        // character further.
        if (!selecting && hasSelection()) {
            moveCursor(selectionStart(), false);
            return;
        }

        if (cursorPosition > 0) {
            moveCursor(cursorPosition - 1, selecting);
        }
    }

    private void moveCursorRight(boolean selecting) {
        // Without Shift, an existing selection collapses to its right edge instead of moving one
        // character further.
        if (!selecting && hasSelection()) {
            moveCursor(selectionEnd(), false);
            return;
        }

        if (cursorPosition < value.length()) {
            moveCursor(cursorPosition + 1, selecting);
        }
    }

    private void moveCursorHome(boolean selecting) {
        moveCursor(getLineStart(getCursorLine()), selecting);
    }

    private void moveCursorEnd(boolean selecting) {
        moveCursor(getLineEnd(getCursorLine()), selecting);
    }

    /**
     * Keeps the character column and clamps it to the line above; for example, column 7 moving
     * onto a 3-character line lands at that line's end.
     */
    private void moveCursorUp(boolean selecting) {
        int line = getCursorLine();

        if (line <= 0) {
            return;
        }

        int column = getCursorColumn();

        int previousLine = line - 1;

        int start = getLineStart(previousLine);
        int end = getLineEnd(previousLine);

        int target = Math.min(start + column, end);

        moveCursor(target, selecting);
    }

    /**
     * The last index of getLines() is the final line, so Down does nothing there; otherwise the
     * column is carried over as in moveCursorUp.
     */
    private void moveCursorDown(boolean selecting) {
        int line = getCursorLine();

        String[] lines = getLines();

        if (line >= lines.length - 1) {
            return;
        }

        int column = getCursorColumn();

        int nextLine = line + 1;

        int start = getLineStart(nextLine);
        int end = getLineEnd(nextLine);

        int target = Math.min(start + column, end);

        moveCursor(target, selecting);
    }

    private int getVisibleLineCount() {
        // Eight pixels of the m_93694_() value are reserved, and the result never drops below one
        // line; for example, if getLineHeight() were 11 and m_93694_() were 100, 92 / 11 gives 8
        // lines.
        return Math.max(1, (m_93694_() - 8) / getLineHeight());
    }

    private int getLineHeight() {
        // Row pitch is the font's f_92710_ value plus two pixels of spacing, used by drawing,
        // scrolling and mouse mapping alike.
        return font.f_92710_ + LINE_HEIGHT_EXTRA;
    }

    private int getMaxScrollLine() {
        String[] lines = getLines();
        return Math.max(0, lines.length - getVisibleLineCount());
    }

    /**
     * The pan limit is the widest line's pixel width minus the text area, which is m_5711_() less
     * the gutter and both paddings; lines that all fit give 0.
     */
    private int getMaxScrollX() {
        String[] lines = getLines();

        int maxWidth = 0;

        for (String line : lines) {
            maxWidth = Math.max(maxWidth, font.m_92895_(line));
        }

        int availableWidth = m_5711_() - LINE_NUMBER_WIDTH - PADDING - PADDING;

        return Math.max(0, maxWidth - availableWidth);
    }

    private void scrollVertical(int amount) {
        scrollLine = Math.max(0, Math.min(getMaxScrollLine(), scrollLine + amount));
    }

    private void scrollHorizontal(int amount) {
        scrollX = Math.max(0, Math.min(getMaxScrollX(), scrollX + amount));
    }

    /**
     * Vertical scrolling moves only as far as needed to bring the cursor line to the top or bottom
     * edge of the view.
     */
    private void ensureCursorVisible() {
        int line = getCursorLine();
        int visibleLines = getVisibleLineCount();

        if (line < scrollLine) {
            scrollLine = line;
        }

        if (line >= scrollLine + visibleLines) {
            scrollLine = line - visibleLines + 1;
        }

        int cursorColumn = getCursorColumn();

        String[] lines = getLines();

        if (line < lines.length) {
            String before = lines[line].substring(0, Math.min(cursorColumn, lines[line].length()));

            int cursorX = font.m_92895_(before);

            int availableWidth = m_5711_() - LINE_NUMBER_WIDTH - PADDING - PADDING;

            // Horizontally, the cursor's pixel x is compared with the visible window; when it
            // passes the right edge, the view overshoots by 10 pixels. For example, with a
            // 200-pixel area and the cursor at 250, scrollX becomes 60.
            if (cursorX < scrollX) {
                scrollX = cursorX;
            }

            if (cursorX > scrollX + availableWidth) {
                scrollX = cursorX - availableWidth + 10;
            }
        }

        // The final clamp keeps scrollX inside 0..getMaxScrollX(), even after the 10-pixel
        // overshoot.
        scrollX = Math.max(0, Math.min(scrollX, getMaxScrollX()));
    }

    /**
     * Null or empty text is ignored, which covers an empty clipboard on paste.
     */
    private void insertText(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }

        // Replacing the selection first matters, because cursorPosition is only a valid insert
        // point in the text after the deletion.
        deleteSelection();

        value = value.substring(0, cursorPosition)
                + text
                + value.substring(cursorPosition);

        cursorPosition += text.length();
        selectionAnchor = cursorPosition;

        ensureCursorVisible();
        resetCursorBlink();
    }

    /**
     * Converts screen coordinates to coordinates measured from the start of the text area, adding
     * scrollX back so that panned text maps correctly. Points below the last line give the end of
     * the text.
     */
    private int getPositionFromMouse(double mouseX, double mouseY) {
        int localX = (int) mouseX - m_252754_() - LINE_NUMBER_WIDTH - PADDING + scrollX;
        int localY = (int) mouseY - m_252907_() - PADDING;

        // Java division truncates toward zero and the max clamps the rest, so a point above the
        // first row maps to scrollLine.
        int line = scrollLine + Math.max(0, localY / getLineHeight());

        String[] lines = getLines();

        if (line >= lines.length) {
            return value.length();
        }

        String text = lines[line];

        if (localX <= 0) {
            return getLineStart(line);
        }

        // Measures every prefix of the line and keeps the boundary whose width is nearest the
        // pointer, so a click on the right half of a glyph puts the cursor after it.
        int bestColumn = 0;
        int bestDistance = Integer.MAX_VALUE;

        for (int i = 0; i <= text.length(); i++) {
            int width = font.m_92895_(text.substring(0, i));
            int distance = Math.abs(width - localX);

            if (distance < bestDistance) {
                bestDistance = distance;
                bestColumn = i;
            }
        }

        return getLineStart(line) + bestColumn;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The press must pass m_5953_ and use the left button; it then focuses the box and puts
        // both the cursor and the anchor at the clicked spot, which starts a fresh, empty
        // selection.
        if (!this.m_5953_(mouseX, mouseY)) {
            return false;
        }

        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return false;
        }

        m_93692_(true);

        int position = getPositionFromMouse(mouseX, mouseY);

        cursorPosition = position;
        selectionAnchor = position;

        dragging = true;

        resetCursorBlink();
        ensureCursorVisible();

        return true;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Only the cursor moves while the anchor stays where the press set it, so dragging
        // selects. The pointer is clamped 2 pixels inside the box, so dragging past an edge still
        // maps onto text, and ensureCursorVisible then scrolls.
        if (!dragging || button != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return false;
        }

        cursorPosition = getPositionFromMouse(
                Math.max(m_252754_() + 2, Math.min(m_252754_() + m_5711_() - 2, mouseX)),
                Math.max(m_252907_() + 2, Math.min(m_252907_() + m_93694_() - 2, mouseY))
        );

        ensureCursorVisible();
        resetCursorBlink();

        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Any left release ends a drag, even outside the box, so a later drag cannot continue
        // without a new press.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            dragging = false;
            return true;
        }

        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (!this.m_5953_(mouseX, mouseY)) {
            return false;
        }

        // The Shift state is read straight from the window's keyboard through GLFW, because this
        // handler is not given modifier flags.
        boolean shift = GLFW.glfwGetKey(
                Minecraft.m_91087_().m_91268_().m_85439_(),
                GLFW.GLFW_KEY_LEFT_SHIFT
        ) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(
                Minecraft.m_91087_().m_91268_().m_85439_(),
                GLFW.GLFW_KEY_RIGHT_SHIFT
        ) == GLFW.GLFW_PRESS;

        // A positive delta scrolls toward the top; scrolling changes only the view, not the
        // cursor.
        int amount = delta > 0 ? -SCROLL_STEP : SCROLL_STEP;

        if (shift) {
            scrollHorizontal(amount * 8);
        } else {
            scrollVertical(amount);
        }

        return true;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!focused) {
            return false;
        }

        // Control characters below 32 are dropped, except newline and tab.
        if (codePoint < 32 && codePoint != '\n' && codePoint != '\t') {
            return false;
        }

        insertText(String.valueOf(codePoint));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!focused) {
            return false;
        }

        // The Control shortcuts are checked before the editing and movement keys, so Ctrl with an
        // arrow key still reaches the movement switch only when it is not A, C, X or V.
        boolean control = (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
        boolean shift = (modifiers & GLFW.GLFW_MOD_SHIFT) != 0;

        if (control && keyCode == GLFW.GLFW_KEY_A) {
            selectAll();
            return true;
        }

        if (control && keyCode == GLFW.GLFW_KEY_C) {
            // With no selection, Ctrl+C copies the whole text rather than nothing.
            if (hasSelection()) {
                Minecraft.m_91087_().f_91068_.m_90911_(
                        value.substring(selectionStart(), selectionEnd())
                );
            } else {
                Minecraft.m_91087_().f_91068_.m_90911_(value);
            }

            return true;
        }

        if (control && keyCode == GLFW.GLFW_KEY_X) {
            // Ctrl+X does nothing without a selection but still reports the key as handled.
            if (hasSelection()) {
                Minecraft.m_91087_().f_91068_.m_90911_(
                        value.substring(selectionStart(), selectionEnd())
                );

                deleteSelection();
            }

            return true;
        }

        if (control && keyCode == GLFW.GLFW_KEY_V) {
            // The clipboard text goes through insertText, so it replaces any selection and an
            // empty clipboard changes nothing.
            String clipboard = Minecraft.m_91087_().f_91068_.m_90876_();

            insertText(clipboard);
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            // Backspace removes one char value before the cursor and moves both ends back by one.
            if (hasSelection()) {
                deleteSelection();
            } else if (cursorPosition > 0) {
                value = value.substring(0, cursorPosition - 1)
                        + value.substring(cursorPosition);

                cursorPosition--;
                selectionAnchor = cursorPosition;

                ensureCursorVisible();
                resetCursorBlink();
            }

            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_DELETE) {
            // Delete removes the char at the cursor, so the cursor offset stays the same and only
            // the blink restarts.
            if (hasSelection()) {
                deleteSelection();
            } else if (cursorPosition < value.length()) {
                value = value.substring(0, cursorPosition)
                        + value.substring(cursorPosition + 1);

                resetCursorBlink();
            }

            return true;
        }

        // Enter and Tab never reach m_5534_ as characters, so they are typed here.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            insertText("\n");
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_TAB) {
            insertText("\t");
            return true;
        }

        // Shift, read from the modifier flags, extends the selection for each movement key.
        switch (keyCode) {
            case GLFW.GLFW_KEY_LEFT -> {
                moveCursorLeft(shift);
                return true;
            }

            case GLFW.GLFW_KEY_RIGHT -> {
                moveCursorRight(shift);
                return true;
            }

            case GLFW.GLFW_KEY_UP -> {
                moveCursorUp(shift);
                return true;
            }

            case GLFW.GLFW_KEY_DOWN -> {
                moveCursorDown(shift);
                return true;
            }

            case GLFW.GLFW_KEY_HOME -> {
                moveCursorHome(shift);
                return true;
            }

            case GLFW.GLFW_KEY_END -> {
                moveCursorEnd(shift);
                return true;
            }
        }

        // Keys not handled above fall through to the superclass handler.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The box is a dark fill followed by one-pixel edges, white on the top and left and black
        // on the bottom and right.
        graphics.m_280509_(
                m_252754_(),
                m_252907_(),
                m_252754_() + m_5711_(),
                m_252907_() + m_93694_(),
                0xFF101010
        );

        graphics.m_280509_(
                m_252754_(),
                m_252907_(),
                m_252754_() + m_5711_(),
                m_252907_() + 1,
                0xFFFFFFFF
        );

        graphics.m_280509_(
                m_252754_(),
                m_252907_(),
                m_252754_() + 1,
                m_252907_() + m_93694_(),
                0xFFFFFFFF
        );

        graphics.m_280509_(
                m_252754_(),
                m_252907_() + m_93694_() - 1,
                m_252754_() + m_5711_(),
                m_252907_() + m_93694_(),
                0xFF000000
        );

        graphics.m_280509_(
                m_252754_() + m_5711_() - 1,
                m_252907_(),
                m_252754_() + m_5711_(),
                m_252907_() + m_93694_(),
                0xFF000000
        );

        // This call, with the rectangle inset by one pixel, is paired with m_280618_ at the end of
        // the method, so all gutter and line drawing happens between the two.
        graphics.m_280588_(
                m_252754_() + 1,
                m_252907_() + 1,
                m_252754_() + m_5711_() - 1,
                m_252907_() + m_93694_() - 1
        );

        String[] lines = getLines();

        int lineHeight = getLineHeight();

        int drawY = m_252907_() + PADDING;

        // The gutter fill and its separator are drawn before the lines, so line numbers sit on top
        // of them.
        graphics.m_280509_(
                m_252754_() + 1,
                m_252907_() + 1,
                m_252754_() + LINE_NUMBER_WIDTH,
                m_252907_() + m_93694_() - 1,
                0xFF151515
        );

        graphics.m_280509_(
                m_252754_() + LINE_NUMBER_WIDTH,
                m_252907_() + 1,
                m_252754_() + LINE_NUMBER_WIDTH + 1,
                m_252907_() + m_93694_() - 1,
                0xFF303030
        );

        // Drawing starts at scrollLine and stops at the first row whose full height would pass the
        // bottom edge, so partly visible rows are skipped.
        for (int lineIndex = scrollLine;
             lineIndex < lines.length
                     && drawY + lineHeight <= m_252907_() + m_93694_();
             lineIndex++, drawY += lineHeight) {

            String line = lines[lineIndex];

            String lineNumber = String.valueOf(lineIndex + 1);
            int lineNumberWidth = font.m_92895_(lineNumber);

            // Line numbers are one-based and right-aligned so that each ends PADDING pixels before
            // the gutter edge.
            graphics.m_280488_(
                    font,
                    lineNumber,
                    m_252754_() + LINE_NUMBER_WIDTH - lineNumberWidth - PADDING,
                    drawY,
                    COLOR_LINE_NUMBER
            );

            // The selection band is drawn before the text, so the glyphs appear over the tint.
            drawSelectionForLine(graphics, lineIndex, line, drawY);
            drawSyntaxHighlightedLine(graphics, line, drawY);

            // The cursor is a one-pixel-wide bar, placed using the same prefix-width measurement
            // as the selection and click mapping, so all three line up.
            if (shouldDrawCursor() && getCursorLine() == lineIndex) {
                int column = getCursorColumn();

                String before = line.substring(0, Math.min(column, line.length()));

                int cursorX = m_252754_()
                        + LINE_NUMBER_WIDTH
                        + PADDING
                        + font.m_92895_(before)
                        - scrollX;

                graphics.m_280509_(
                        cursorX,
                        drawY - 1,
                        cursorX + 1,
                        drawY + font.f_92710_,
                        COLOR_TEXT
                );
            }
        }

        graphics.m_280618_();
    }

    /**
     * Intersects the selection with this line's offsets, which exclude its newline, and draws one
     * band from the selection's first pixel to its last.
     */
    private void drawSelectionForLine(GuiGraphics graphics, int lineIndex, String line, int drawY) {
        if (!hasSelection()) {
            return;
        }

        int start = selectionStart();
        int end = selectionEnd();

        int lineStart = getLineStart(lineIndex);
        int lineEnd = getLineEnd(lineIndex);

        int selectionStart = Math.max(start, lineStart);
        int selectionEnd = Math.min(end, lineEnd);

        // Equal bounds still draw, for example a selection that reaches only this line's end or
        // start, or an empty line; the zero width then becomes a 4-pixel marker.
        if (selectionStart > selectionEnd) {
            return;
        }

        int localStart = selectionStart - lineStart;
        int localEnd = selectionEnd - lineStart;

        String beforeStart = line.substring(0, Math.min(localStart, line.length()));
        String selectedText = line.substring(
                Math.min(localStart, line.length()),
                Math.min(localEnd, line.length())
        );

        int startX = m_252754_()
                + LINE_NUMBER_WIDTH
                + PADDING
                + font.m_92895_(beforeStart)
                - scrollX;

        int selectionWidth = font.m_92895_(selectedText);

        if (selectionWidth == 0) {
            selectionWidth = 4;
        }

        graphics.m_280509_(
                startX,
                drawY - 1,
                startX + selectionWidth,
                drawY + font.f_92710_,
                COLOR_SELECTION
        );
    }

    /**
     * Tokens are drawn left to right, each advancing x by its measured width, so the colored line
     * measures the same as the plain text used for cursor math.
     */
    private void drawSyntaxHighlightedLine(GuiGraphics graphics, String line, int drawY) {
        int x = m_252754_() + LINE_NUMBER_WIDTH + PADDING - scrollX;

        List<Token> tokens = tokenizeJsonLine(line);

        for (Token token : tokens) {
            graphics.m_280488_(font, token.text, x, drawY, token.color);
            x += font.m_92895_(token.text);
        }
    }

    /**
     * Splits one line into runs of quoted strings, number-like characters, letter words and single
     * other characters; joined together, the tokens always reproduce the line exactly.
     */
    private List<Token> tokenizeJsonLine(String line) {
        List<Token> tokens = new ArrayList<>();

        int i = 0;

        while (i < line.length()) {
            char c = line.charAt(i);

            if (c == '"') {
                int start = i;
                i++;

                boolean escaped = false;

                // A backslash escapes the next character, so \" does not end the string; an
                // unclosed string runs to the end of the line.
                while (i < line.length()) {
                    char current = line.charAt(i);

                    if (current == '\\' && !escaped) {
                        escaped = true;
                        i++;
                        continue;
                    }

                    if (current == '"' && !escaped) {
                        i++;
                        break;
                    }

                    escaped = false;
                    i++;
                }

                String text = line.substring(start, i);

                int next = i;

                while (next < line.length() && Character.isWhitespace(line.charAt(next))) {
                    next++;
                }

                int color;

                // A string followed by optional whitespace and a ':' is colored as a property key;
                // any other string uses the string color.
                if (next < line.length() && line.charAt(next) == ':') {
                    color = COLOR_PROPERTY;
                } else {
                    color = COLOR_STRING;
                }

                tokens.add(new Token(text, color));
                continue;
            }

            // A '-' or digit starts a greedy run of digits, '.', 'e', 'E', '+' and '-', so a lone
            // '-' is also colored as a number.
            if (c == '-' || Character.isDigit(c)) {
                int start = i;
                i++;

                while (i < line.length()) {
                    char current = line.charAt(i);

                    if (Character.isDigit(current)
                            || current == '.'
                            || current == 'e'
                            || current == 'E'
                            || current == '+'
                            || current == '-') {
                        i++;
                    } else {
                        break;
                    }
                }

                tokens.add(new Token(line.substring(start, i), COLOR_NUMBER));
                continue;
            }

            if (Character.isLetter(c)) {
                int start = i;

                while (i < line.length() && Character.isLetter(line.charAt(i))) {
                    i++;
                }

                String word = line.substring(start, i);

                int color;

                // Only the exact words true, false and null get special colors; other letter runs
                // stay plain white.
                if ("true".equals(word) || "false".equals(word)) {
                    color = COLOR_BOOLEAN;
                } else if ("null".equals(word)) {
                    color = COLOR_NULL;
                } else {
                    color = COLOR_TEXT;
                }

                tokens.add(new Token(word, color));
                continue;
            }

            // Every remaining character becomes its own token, with the punctuation color for JSON
            // structural characters.
            tokens.add(new Token(
                    String.valueOf(c),
                    isJsonPunctuation(c) ? COLOR_PUNCTUATION : COLOR_TEXT
            ));

            i++;
        }

        return tokens;
    }

    private boolean isJsonPunctuation(char c) {
        return c == '{'
                || c == '}'
                || c == '['
                || c == ']'
                || c == ':'
                || c == ',';
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        // Narration output is passed on to m_168802_ unchanged.
        this.m_168802_(output);
    }

    /**
     * Holds one colored run of text, built by tokenizeJsonLine and read only during drawing.
     */
    private static class Token {

        final String text;
        final int color;

        Token(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }
}
