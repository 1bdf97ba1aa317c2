/*
 * Drives the Skill Builder screens through Host the way a player would: it clicks widgets found by
 * their labels, types into boxes and sends key codes. It then checks what was drawn, copied or
 * saved under a temporary game folder. Each test starts a fresh game on its own @TempDir, so files
 * saved by one test never reach another. Checks on drawn text match both the exact string and an
 * exact colour value.
 */
package dot.lighteater.lights_perks;

import static dot.lighteater.lights_perks.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import dot.lighteater.lights_perks.menu.skill_builder.MultiLineEditBox;
import dot.lighteater.lights_perks.menu.skill_builder.SkillBuilderScreen;
import dot.lighteater.lights_perks.menu.skill_builder.SkillJsonScreen;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class ClientScreensTest {
    /**
     * JUnit gives each test a new, empty folder here.
     */
    @TempDir
    Path gameDir;

    /**
     * Resolves a file under the folder the mod reads and the builders write, e.g.
     * config("skills/attack_up.json").
     */
    private Path config(String file) {
        return gameDir.resolve("config/lights_perks").resolve(file);
    }

    @Test
    void titleScreenGetsSkillBuilderButtonThatOpensIt() throws Exception {
        Minecraft minecraft = start(gameDir);
        minecraft.m_91152_(new TitleScreen());
        // The Skill Builder button is expected on the same row, with the same y, as the Mods
        // button.
        assertEquals(widget("Mods").m_252907_(), widget("Skill Builder").m_252907_());
        press("Skill Builder");
        assertInstanceOf(SkillBuilderScreen.class, minecraft.f_91080_);

        // Overriding m_7856_ with an empty body gives a title screen without a Mods button, as the
        // next assertion's message says. The Skill Builder button is then expected at y = 540 / 2
        // - 52 = 218.
        minecraft.m_91152_(new TitleScreen() {
            @Override
            protected void m_7856_() {
            }
        });
        assertEquals(540 / 2 - 52, widget("Skill Builder").m_252907_(), "without a Mods button");
    }

    @Test
    void skillBuilderValidatesCopiesSavesAndGoesBack() throws Exception {
        Minecraft minecraft = start(gameDir);
        minecraft.m_91152_(new SkillBuilderScreen());
        // An empty Title and a Color of "red" are expected to be exactly the two failing fields,
        // hence "2 Errors detected!".
        type("Title", "");
        type("Color", "red");
        press("Generate JSON");
        assertTrue(drawn("2 Errors detected!", 0xFFFF5555));
        assertEquals("", minecraft.f_91068_.m_90876_(), "nothing is copied while fields fail");

        type("Title", "Iron Skin");
        type("Color", "0xFF00FF00");
        // After "+ Level" the second level is the one being edited. The enchantment and status
        // effect added, and the bonus toggle, all land on it. levels[1] is therefore expected to
        // have bonus true and two skill effects.
        press("+ Level");
        press("Enchants");
        press("+ Add Enchantment");
        press("Effects");
        press("+ Add Status Effect");
        press("Bonus: OFF");
        press("Generate JSON");
        assertTrue(drawn("JSON copied to clipboard!", 0xFF55FF55));
        var json = JsonParser.parseString(minecraft.f_91068_.m_90876_()).getAsJsonObject();
        assertEquals("Iron Skin", json.get("title").getAsString());
        var level2 = json.getAsJsonArray("levels").get(1).getAsJsonObject();
        assertTrue(level2.get("bonus").getAsBoolean());
        assertEquals(2, level2.getAsJsonArray("skillEffects").size());

        press("Save to Files");
        // The saved file is named attack_up.json although the title is Iron Skin. Its content must
        // equal the copied JSON exactly.
        assertEquals(json, JsonParser.parseString(Files.readString(config("skills/attack_up.json"))));
        press("Back");
        assertInstanceOf(TitleScreen.class, minecraft.f_91080_);
    }

    @Test
    void levelSwitchKeepsEachLevelsActivation() throws Exception {
        Minecraft minecraft = start(gameDir);
        minecraft.m_91152_(new SkillBuilderScreen());
        ((SkillBuilderScreen) minecraft.f_91080_).applyJson(JsonParser.parseString("{'levels':["
                + "{'level':1,'activation':{'mode':'timed','trigger':'damage_taken','duration':40}},"
                + "{'level':2,'activation':{'mode':'conditional','condition':'sprinting'}}]}").getAsJsonObject());
        press("Conditions");
        // "passive", an empty trigger and 0 may look like defaults, yet they must still be written
        // out for level 1.
        type("Mode", "passive");
        type("Trigger", "");
        type("Duration", "0");
        press("Attributes");
        // "Level >" moves to level 2. Adding an attribute there must leave level 2's conditional
        // activation as loaded.
        press("Level >");
        press("+ Add Attribute");
        var levels = JsonParser.parseString(((SkillBuilderScreen) minecraft.f_91080_).buildJson())
                .getAsJsonObject().getAsJsonArray("levels");
        assertEquals(JsonParser.parseString("{'mode':'conditional','condition':'sprinting'}"),
                levels.get(1).getAsJsonObject().get("activation"));
        var first = levels.get(0).getAsJsonObject().getAsJsonObject("activation");
        assertEquals("passive", first.get("mode").getAsString(), "defaults typed back are saved");
        assertEquals("", first.get("trigger").getAsString());
        assertEquals(0, first.get("duration").getAsInt());
    }

    @Test
    void jsonEditorEditsAndAppliesTheSkill() throws Exception {
        Minecraft minecraft = start(gameDir);
        SkillBuilderScreen builder = new SkillBuilderScreen();
        minecraft.m_91152_(builder);
        press("JSON");
        assertInstanceOf(SkillJsonScreen.class, minecraft.f_91080_);
        MultiLineEditBox box = (MultiLineEditBox) widget("JSON");
        // The editor opens holding exactly the builder's current buildJson output.
        assertEquals(builder.buildJson(), box.getValue());

        var screen = minecraft.f_91080_;
        // Ctrl+A followed by Ctrl+X empties the box.
        screen.m_7933_(GLFW.GLFW_KEY_A, 0, GLFW.GLFW_MOD_CONTROL);
        screen.m_7933_(GLFW.GLFW_KEY_X, 0, GLFW.GLFW_MOD_CONTROL);
        assertEquals("", box.getValue());
        for (char c : "{\"title\": \"Xy\"}".toCharArray()) {
            screen.m_5534_(c, 0);
        }
        // Trace: the text is {"title": "Xy"}. End puts the cursor after }, Left moves it before },
        // and the two Shift+Left presses select the characters y" before it, so Ctrl+C copies y".
        screen.m_7933_(GLFW.GLFW_KEY_END, 0, 0);
        screen.m_7933_(GLFW.GLFW_KEY_LEFT, 0, 0);
        screen.m_7933_(GLFW.GLFW_KEY_LEFT, 0, GLFW.GLFW_MOD_SHIFT);
        screen.m_7933_(GLFW.GLFW_KEY_LEFT, 0, GLFW.GLFW_MOD_SHIFT);
        screen.m_7933_(GLFW.GLFW_KEY_C, 0, GLFW.GLFW_MOD_CONTROL);
        assertEquals("y\"", minecraft.f_91068_.m_90876_(), "Shift+Left selects back from the cursor");
        // Backspace deletes the selection, leaving {"title": "X}. Home goes to the start and
        // Delete removes {. Enter then puts a newline at the start and Tab a tab after it, giving
        // the expected value.
        screen.m_7933_(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        screen.m_7933_(GLFW.GLFW_KEY_HOME, 0, 0);
        screen.m_7933_(GLFW.GLFW_KEY_DELETE, 0, 0);
        screen.m_7933_(GLFW.GLFW_KEY_ENTER, 0, 0);
        screen.m_7933_(GLFW.GLFW_KEY_TAB, 0, 0);
        assertEquals("\n\t\"title\": \"X}", box.getValue());

        press("Apply JSON");
        // The unbalanced text fails to parse, so the editor stays open and shows the error.
        // Pressing "JSON" next clicks the box, whose label is also JSON, to focus it again.
        assertTrue(drawn("Invalid JSON!", 0xFFFF5555));
        press("JSON");
        screen.m_7933_(GLFW.GLFW_KEY_A, 0, GLFW.GLFW_MOD_CONTROL);
        // Ctrl+V is expected to put this string in place of the text selected by Ctrl+A.
        minecraft.f_91068_.m_90911_("{\"title\": \"Iron Skin\"}");
        screen.m_7933_(GLFW.GLFW_KEY_V, 0, GLFW.GLFW_MOD_CONTROL);
        press("Apply JSON");
        // A valid apply returns to the very same builder instance, with Title filled from the
        // JSON.
        assertSame(builder, minecraft.f_91080_);
        assertEquals("Iron Skin", ((EditBox) widget("Title")).m_94155_());
    }

    @Test
    void jsonEditorMouseSelectionAndScrolling() throws Exception {
        Minecraft minecraft = start(gameDir);
        minecraft.m_91152_(new SkillBuilderScreen());
        press("JSON");
        var screen = minecraft.f_91080_;
        AbstractWidget box = widget("JSON");
        int x = box.m_252754_() + 43;
        int firstLine = box.m_252907_() + 5;
        screen.m_6375_(x, firstLine, 0);
        screen.m_7979_(x, firstLine + 11 * 3, 0, 0, 33);
        screen.m_6348_(x, firstLine + 11 * 3, 0);
        screen.m_7933_(GLFW.GLFW_KEY_C, 0, GLFW.GLFW_MOD_CONTROL);
        String value = ((MultiLineEditBox) box).getValue();
        // The expected text runs from the start up to and including the third newline, i.e. the
        // first three whole lines.
        assertEquals(value.substring(0, value.indexOf('\n', value.indexOf('\n', value.indexOf('\n') + 1) + 1) + 1),
                minecraft.f_91068_.m_90876_(), "a drag from line 1 to line 4 selects the first three lines");

        // Pasting 60 lines of "{\n" leaves the cursor at the end. Line number 1 should then no
        // longer be drawn in that colour.
        minecraft.f_91068_.m_90911_("{\n".repeat(60));
        screen.m_7933_(GLFW.GLFW_KEY_V, 0, GLFW.GLFW_MOD_CONTROL);
        assertFalse(drawn("1", 0xFF666666), "the view followed the cursor down");
        for (int notch = 0; notch < 30; notch++) {
            screen.m_6050_(x, firstLine, 1);
        }
        assertTrue(drawn("1", 0xFF666666));
        screen.m_6050_(x, firstLine, -1);
        assertFalse(drawn("1", 0xFF666666), "the wheel scrolled line 1 out of view");
        assertTrue(drawn("4", 0xFF666666));
    }

    @Test
    void perkItemBuilderCopiesAndSavesOrFails() throws Exception {
        Minecraft minecraft = start(gameDir);
        minecraft.m_91152_(new SkillBuilderScreen());
        press("Perk Item Builder");
        press("Copy Item JSON");
        // The Perk Item Builder starts with id haste_2.
        assertEquals("haste_2", JsonParser.parseString(minecraft.f_91068_.m_90876_()).getAsJsonObject().get("id").getAsString());

        // "x" is not a number, so saving reports "- Failed" and writes no item file.
        type("Max Stack Size", "x");
        press("Save to Files");
        assertTrue(drawn("- Failed", 0xFFFFFFFF));
        assertFalse(Files.exists(config("items/haste_2_perk.json")));

        type("Max Stack Size", "16");
        type("Perk Level", "2");
        // The typed 16 and 2 must survive this rebuild: the saved maxStackSize and the copied perk
        // level below both depend on them.
        minecraft.f_91080_.m_6575_(minecraft, 800, 500); // the window is resized
        press("+ Add Skill");
        press("Copy Perk Data JSON");
        // The default row gives lights_perks:haste level 4. The blank row added just before is
        // left out of the copied JSON.
        assertEquals(JsonParser.parseString("{'level':2,'skills':{'lights_perks:haste':4}}"),
                JsonParser.parseString(minecraft.f_91068_.m_90876_()), "the new blank row is left out");
        // One save writes both items/haste_2_perk.json and perks/haste_2.json.
        press("Save to Files");
        assertEquals(16, JsonParser.parseString(Files.readString(config("items/haste_2_perk.json"))).getAsJsonObject()
                .get("maxStackSize").getAsInt());
        assertTrue(Files.exists(config("perks/haste_2.json")));
        // The first "X" widget removes the filled row, leaving only the blank one, so copying now
        // fails.
        press("X");
        press("Copy Perk Data JSON");
        assertTrue(drawn("- Failed", 0xFFFFFFFF), "only the blank row is left");
        press("Back");
        assertInstanceOf(SkillBuilderScreen.class, minecraft.f_91080_);
    }
}
