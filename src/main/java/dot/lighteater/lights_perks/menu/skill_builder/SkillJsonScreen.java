/*
 * Shows the parent builder's current state as JSON text in a multi-line editor and lets the player
 * edit it and push it back. Apply parses the text, hands the object to parent.applyJson and
 * returns to the parent. On a parse error the screen stays open and shows a red message. Each
 * setup rerun reloads the text from parent.buildJson, so unapplied edits do not survive it.
 */
package dot.lighteater.lights_perks.menu.skill_builder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SkillJsonScreen extends Screen {

    private final SkillBuilderScreen parent;

    private MultiLineEditBox jsonBox;
    private String errorMessage = "";

    public SkillJsonScreen(SkillBuilderScreen parent) {
        super(Component.m_237113_("Skill Builder - JSON"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int centerX = this.f_96543_ / 2;
        int boxWidth = 600;
        int boxHeight = this.f_96544_ - 100;
        int boxX = centerX - (boxWidth / 2);
        int boxY = 40;

        // Fixed at 600 wide and centred, running from y 40 down to 60 pixels above the bottom
        // edge.
        jsonBox = new MultiLineEditBox(this.f_96547_, boxX, boxY, boxWidth, boxHeight, Component.m_237113_("JSON"));

        // Load current builder state into the box on open
        jsonBox.setValue(parent.buildJson());
        jsonBox.m_93692_(true); // give the editor focus

        m_142416_(jsonBox);

        m_142416_(Button.m_253074_(Component.m_237113_("Apply JSON"), b -> applyJson())
                .m_252987_(centerX - 105, this.f_96544_ - 45, 100, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Back"), b -> goBack())
                .m_252987_(centerX + 5, this.f_96544_ - 45, 100, 20).m_253136_());
    }

    /**
     * The error is cleared first, so a successful retry after a failure leaves no stale message.
     * getAsJsonObject throws IllegalStateException when the text is valid JSON but not an object,
     * such as an array, and that case lands in the catch too. The screen switches back to the
     * parent only on success.
     */
    private void applyJson() {
        errorMessage = "";

        try {
            // Parse the text box contents as JSON
            JsonObject json = JsonParser.parseString(jsonBox.getValue()).getAsJsonObject();

            // Push it back into the builder screen
            parent.applyJson(json);

            assert f_96541_ != null;
            f_96541_.m_91152_(parent);

        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            errorMessage = "Invalid JSON!";
        }
    }

    /**
     * Leaves without applying, so any edits in the box are dropped.
     */
    private void goBack() {
        f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, -1);

        if (!errorMessage.isEmpty()) {
            // Drawn in red 20 pixels above the buttons.
            graphics.m_280137_(this.f_96547_, errorMessage, this.f_96543_ / 2, this.f_96544_ - 65, 0xFFFF5555);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
