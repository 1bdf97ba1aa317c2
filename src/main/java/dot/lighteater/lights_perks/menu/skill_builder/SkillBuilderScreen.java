/*
 * Lets a player edit a skill definition held in one Gson JsonObject, then copy it as
 * pretty-printed JSON or write it as a file under the config directory. The left column of boxes
 * mirrors the skill's top-level properties. The right column edits one entry of the "levels" array
 * at a time, across four pages whose widgets are removed and rebuilt from the JSON after each
 * change. Almost every action first calls saveCurrentPage to push box text into the JSON, then
 * changes the JSON, then calls rebuildCurrentPage to recreate the page widgets from it, so the
 * JSON stays the only lasting state. Small editor objects pair the boxes of each list entry with
 * the JSON object or array slot they write back to, and validation of the top-level boxes gates
 * both export paths.
 */
package dot.lighteater.lights_perks.menu.skill_builder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import dot.lighteater.lights_perks.LightsPerks;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The JSON in currentSkillJson outlives the widgets: m_7856_ creates the fixed widgets and the
 * page builders create the rest, and both fill their boxes from that JSON.
 */
public class SkillBuilderScreen extends Screen {
    private EditBox titleBox;
    private EditBox synopsisBox;
    private EditBox skillIdBox;
    private EditBox colorBox;
    private EditBox maxLevelBox;
    private EditBox bonusLevelBox;
    /**
     * The whole skill being edited; applyJson replaces it with a deep copy of what it is given, so
     * later edits here never change the caller's object.
     */
    private JsonObject currentSkillJson;
    /**
     * Empty means there was no export yet, or the last one failed validation or the file write;
     * when it is non-empty and errorFields is empty, render shows the success message.
     */
    private String generatedJson = "";
    /**
     * Zero-based index into the levels array, clamped into range by getSelectedLevel. It can
     * differ from the level's own "level" property, which the user edits in a separate box.
     */
    private int selectedLevelIndex = 0;
    private EditBox levelNumberBox;
    private Button bonusButton;
    private Button previousLevelButton;
    private Button nextLevelButton;
    private Button addLevelButton;
    private Button removeLevelButton;
    private Button enchantsPageButton;
    private Button effectsPageButton;
    private Button attributesPageButton;
    private Button conditionsPageButton;
    /**
     * Picks which builder rebuildCurrentPage runs for the right-hand list; the screen opens on the
     * ATTRIBUTES page.
     */
    private enum EditorPage {
        ENCHANTS,
        EFFECTS,
        ATTRIBUTES,
        CONDITIONS
    }
    private EditorPage currentPage = EditorPage.ATTRIBUTES;

    /**
     * Widgets that belong to the current page only; rebuildCurrentPage passes each one to
     * m_169411_ and empties the list before building the next page. The fixed widgets from m_7856_
     * never go in this list.
     */
    private final List<AbstractWidget> dynamicWidgets = new ArrayList<>();

    /**
     * Top-level boxes that failed the last validateFields run; render counts them for the red
     * message and draws a marker beside each one. Each export clears it before validating, and so
     * does applyJson.
     */
    private final Set<EditBox> errorFields = new HashSet<>();

    /**
     * Must match the whole string: the namespace prefix, then at least one lowercase letter, digit
     * or underscore. "lights_perks:attack_up" passes, while "lights_perks:Attack" and
     * "lights_perks:" fail. saveToFilesJson builds its file name from an ID that has passed this
     * check.
     */
    private static final Pattern SKILL_ID_PATTERN =
            Pattern.compile("lights_perks:[a-z0-9_]+");

    /**
     * Exactly "0x" followed by eight hex digits, ten characters in all, so a six-digit value such
     * as "0x7A1030" is refused even though it is valid hex.
     */
    private static final Pattern COLOR_PATTERN =
            Pattern.compile("0x[0-9A-Fa-f]{8}");


    /**
     * Boxes and buttons of the Conditions page. They keep their values after the page changes,
     * until clearEditorReferences sets them to null, so saveCurrentPage reads them only when
     * activationEnabled is set as well as when they are non-null.
     */
    private EditBox modeBox;
    private EditBox conditionBox;
    private EditBox triggerBox;
    private EditBox durationBox;
    private EditBox cooldownBox;
    private EditBox thresholdBox;
    private EditBox conditionPolicyBox;
    private EditBox activationMessageBox;
    private EditBox deactivationMessageBox;
    private Button retriggerButton;
    private Button notificationButton;
    private Button activationButton;

    /**
     * Seeds the editor with the default skill before any widget exists, so applyJson can run
     * before m_7856_ and its JSON is still used when the widgets are built.
     */
    public SkillBuilderScreen() {
        super(Component.m_237113_("Skill Builder"));
        this.currentSkillJson = createDefaultSkill();
    }

    /**
     * Wraps plain text as a literal Component for the hover hint; both the fixed widgets and the
     * page widgets use it.
     */
    private void setTooltip(AbstractWidget widget, String text) {
        widget.m_257544_(Tooltip.m_257550_(Component.m_237113_(text)));
    }

    /**
     * Builds the fixed layout. The left column holds six boxes 34 pixels apart starting at y 42,
     * so the last one sits at 42 + 5 × 34 = 212. The right column starts at centerX + 10 and holds
     * the level navigation, the level number and bonus controls, and four page tabs. The boxes
     * start empty until syncFieldsFromJson fills them from the JSON.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        // A null skill is replaced here so the sync and rebuild at the end always have JSON to
        // read.
        if (this.currentSkillJson == null) {
            this.currentSkillJson = createDefaultSkill();
        }
        int centerX = this.f_96543_ / 2;
        // With 280-wide boxes the left column spans centerX - 300 to centerX - 20, leaving a
        // 30-pixel gap before the right column. drawColorPreview draws its swatch 30 pixels to the
        // left of the color box.
        int leftX = centerX - 300;
        int rightX = centerX + 10;
        int boxWidth = 280;
        int y = 42;
        int diffY = 34;
        this.titleBox = createEditBox(leftX, y, boxWidth, "Title");
        setTooltip(this.titleBox, "The name displayed for this skill.");
        this.titleBox.m_94199_(20);
        y += diffY;
        this.synopsisBox = createEditBox(leftX, y, boxWidth, "Synopsis");
        setTooltip(this.synopsisBox, "The synopsis for this skill.");
        this.synopsisBox.m_94199_(100);
        y += diffY;
        this.skillIdBox = createEditBox(leftX, y, boxWidth, "Skill ID");
        setTooltip(this.skillIdBox, "The skill id for this skill.");
        this.skillIdBox.m_94199_(50);
        y += diffY;
        this.colorBox = createEditBox(leftX, y, boxWidth, "Color");
        setTooltip(this.colorBox, "The color value for this skill.");
        // The 10 here equals the length of any string COLOR_PATTERN accepts: two prefix characters
        // plus eight hex digits.
        this.colorBox.m_94199_(10);
        y += diffY;
        this.maxLevelBox = createEditBox(leftX, y, boxWidth, "Max Level");
        setTooltip(this.maxLevelBox, "The # of max levels for this skill.");
        this.maxLevelBox.m_94199_(2);
        y += diffY;
        this.bonusLevelBox = createEditBox(leftX, y, boxWidth, "Bonus Levels");
        setTooltip(this.bonusLevelBox, "The # of bonus levels for this skill.");
        this.bonusLevelBox.m_94199_(2);
        // The navigation row shares y 42 with the title box, and its three buttons span 85 + 5 +
        // 85 + 5 + 100 = 280 pixels, the same width as the page lists below.
        this.previousLevelButton = Button.m_253074_(Component.m_237113_("< Level"),
                        button -> selectPreviousLevel())
                .m_252987_(rightX, 42, 85, 20)
                .m_253136_();
        this.m_142416_(this.previousLevelButton);
        this.nextLevelButton = Button.m_253074_(Component.m_237113_("Level >"),
                        button -> selectNextLevel())
                .m_252987_(rightX + 90, 42, 85, 20)
                .m_253136_();
        this.m_142416_(this.nextLevelButton);
        this.addLevelButton = Button.m_253074_(Component.m_237113_("+ Level"),
                        button -> addLevel())
                .m_252987_(rightX + 180, 42, 100, 20)
                .m_253136_();
        this.m_142416_(this.addLevelButton);
        this.removeLevelButton = Button.m_253074_(Component.m_237113_("- Level"),
                        button -> removeLevel())
                .m_252987_(rightX, 67, 135, 20)
                .m_253136_();
        this.m_142416_(this.removeLevelButton);
        // Shows the selected level's "level" property. saveCurrentPage writes the number back and
        // uses index + 1 when the text does not parse.
        this.levelNumberBox = createEditBox(rightX, 100, 135, "Level");
        this.levelNumberBox.m_94199_(2);
        // The label starts as OFF; rebuildCurrentPage relabels it from the selected level's
        // "bonus" flag before the first frame.
        this.bonusButton = Button.m_253074_(Component.m_237113_("Bonus: OFF"),
                        button -> toggleBonus())
                .m_252987_(rightX + 140, 100, 140, 20)
                .m_253136_();
        setTooltip(this.bonusButton, "Determines if this is a bonus level. Bonus levels are hidden unless a Bonus Skill Set is worn by the player");
        this.m_142416_(this.bonusButton);
        // Three tabs are 68 wide at offsets 0, 71 and 142, and the last is 67 wide at offset 213,
        // so the row also ends at 213 + 67 = 280.
        int pageY = 130;
        int pageWidth = 68;
        this.enchantsPageButton = createPageButton("Enchants", rightX, pageY,
                pageWidth, EditorPage.ENCHANTS);
        setTooltip(this.enchantsPageButton, "Switches to all enchant entries");
        this.effectsPageButton = createPageButton("Effects", rightX + 71, pageY,
                pageWidth, EditorPage.EFFECTS);
        setTooltip(this.effectsPageButton, "Switches to all effect entries");
        this.attributesPageButton = createPageButton("Attributes", rightX + 142, pageY,
                pageWidth, EditorPage.ATTRIBUTES);
        setTooltip(this.attributesPageButton, "Switches to all attribute entries");
        this.conditionsPageButton = createPageButton("Conditions", rightX + 213, pageY,
                67, EditorPage.CONDITIONS);
        setTooltip(this.conditionsPageButton, "Switches to all conditions");
        this.m_142416_(this.enchantsPageButton);
        this.m_142416_(this.effectsPageButton);
        this.m_142416_(this.attributesPageButton);
        this.m_142416_(this.conditionsPageButton);
        // The bottom row sits 35 pixels above the lower edge and holds four buttons around
        // centerX: JSON, Generate JSON, Save to Files and Back. The perk item button sits alone at
        // the left edge, 20 pixels higher.
        this.m_142416_(Button.m_253074_(Component.m_237113_("JSON"),
                        button -> openJsonEditor())
                .m_252987_(centerX - 205, this.f_96544_ - 35, 100, 20)
                .m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Perk Item Builder"),
                        button -> openPerkEditor())
                .m_252987_(5, this.f_96544_ - 55, 100, 20)
                .m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Generate JSON"),
                        button -> generateJson())
                .m_252987_(centerX - 100, this.f_96544_ - 35, 95, 20)
                .m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Save to Files"),
                        button -> saveToFilesJson())
                .m_252987_(centerX + 5, this.f_96544_ - 35, 95, 20)
                .m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"),
                        button -> m_7379_())
                .m_252987_(centerX + 105, this.f_96544_ - 35, 100, 20)
                .m_253136_());
        // The boxes are filled first so that any later saveCurrentPage reads the JSON's values
        // instead of empty text. The page is built afterwards so that its level number and bonus
        // label replace the placeholders set above.
        syncFieldsFromJson();
        rebuildCurrentPage();
    }

    /**
     * Fixed boxes go to m_142416_ directly and are not recorded in dynamicWidgets, so page
     * rebuilds leave them in place.
     */
    private EditBox createEditBox(int x, int y, int width, String message) {
        EditBox box = new EditBox(this.f_96547_, x, y, width, 20,
                Component.m_237113_(message));
        this.m_142416_(box);
        return box;
    }

    /**
     * Each tab's lambda captures its own page constant, so one helper serves all four tabs.
     */
    private Button createPageButton(String text, int x, int y,
                                    int width, EditorPage page) {
        return Button.m_253074_(Component.m_237113_(text),
                        button -> selectPage(page))
                .m_252987_(x, y, width, 20)
                .m_253136_();
    }

    /**
     * Saving first writes the boxes of the page being left into the JSON before rebuildCurrentPage
     * removes them; without it, any unsaved text on that page would be lost.
     */
    private void selectPage(EditorPage page) {
        saveCurrentPage();

        this.currentPage = page;

        rebuildCurrentPage();
    }

    /**
     * The default skill has a single level that is not a bonus level. maxLevel 5 and bonusLevel 3
     * are only starting values and are not tied to how many entries the levels array holds.
     */
    private JsonObject createDefaultSkill() {
        JsonObject skill = new JsonObject();
        skill.addProperty("title", "Attack Up");
        skill.addProperty("skillSynopsis",
                "Slightly increases your attack damage and speed");
        skill.addProperty("skill_id", "lights_perks:attack_up");
        skill.addProperty("color", "0xFF7A1030");
        skill.addProperty("maxLevel", 5);
        skill.addProperty("bonusLevel", 3);
        JsonArray levels = new JsonArray();
        levels.add(createDefaultLevel(1));
        skill.add("levels", levels);
        return skill;
    }

    /**
     * A level holds two arrays. "effects" holds plain display strings, and "skillEffects" holds
     * typed objects whose "type" the three list pages filter on: enchantment, effect or attribute.
     */
    private JsonObject createDefaultLevel(int levelNumber) {
        JsonObject level = new JsonObject();
        level.addProperty("level", levelNumber);
        level.addProperty("bonus", false);
        level.add("effects", new JsonArray());
        level.add("skillEffects", new JsonArray());
        return level;
    }

    /**
     * Copies into the boxes only those of the six top-level properties that exist; a missing key
     * leaves that box's current text unchanged.
     */
    private void syncFieldsFromJson() {
        if (this.currentSkillJson == null) {
            return;
        }
        if (this.currentSkillJson.has("title")) {
            this.titleBox.m_94144_(
                    this.currentSkillJson.get("title").getAsString());
        }
        if (this.currentSkillJson.has("skillSynopsis")) {
            this.synopsisBox.m_94144_(
                    this.currentSkillJson.get("skillSynopsis").getAsString());
        }
        if (this.currentSkillJson.has("skill_id")) {
            this.skillIdBox.m_94144_(
                    this.currentSkillJson.get("skill_id").getAsString());
        }
        if (this.currentSkillJson.has("color")) {
            this.colorBox.m_94144_(
                    this.currentSkillJson.get("color").getAsString());
        }
        if (this.currentSkillJson.has("maxLevel")) {
            this.maxLevelBox.m_94144_(String.valueOf(
                    this.currentSkillJson.get("maxLevel").getAsInt()));
        }
        if (this.currentSkillJson.has("bonusLevel")) {
            this.bonusLevelBox.m_94144_(String.valueOf(
                    this.currentSkillJson.get("bonusLevel").getAsInt()));
        }
    }

    /**
     * Writes all six top-level boxes into the JSON every time. Text fields are stored exactly as
     * typed. The two number boxes fall back when their text does not parse, so an empty max level
     * stores 1 and an empty bonus level stores 0, while validateFields reports those boxes
     * separately.
     */
    private void syncTopLevelFieldsToJson() {
        if (this.currentSkillJson == null) {
            this.currentSkillJson = createDefaultSkill();
        }
        this.currentSkillJson.addProperty("title",
                this.titleBox.m_94155_());
        this.currentSkillJson.addProperty("skillSynopsis",
                this.synopsisBox.m_94155_());
        this.currentSkillJson.addProperty("skill_id",
                this.skillIdBox.m_94155_());
        this.currentSkillJson.addProperty("color",
                this.colorBox.m_94155_());
        this.currentSkillJson.addProperty("maxLevel",
                parseIntOrDefault(this.maxLevelBox.m_94155_(), 1));
        this.currentSkillJson.addProperty("bonusLevel",
                parseIntOrDefault(this.bonusLevelBox.m_94155_(), 0));
    }

    /**
     * Always returns an array attached to the skill; a missing or non-array "levels" value is
     * replaced by an empty array, so callers can add to the result directly.
     */
    private JsonArray getLevels() {
        if (!this.currentSkillJson.has("levels")
                || !this.currentSkillJson.get("levels").isJsonArray()) {
            this.currentSkillJson.add("levels", new JsonArray());
        }
        return this.currentSkillJson.getAsJsonArray("levels");
    }

    /**
     * Makes the selection safe to use. An empty array gets a default level 1, and the index is
     * clamped into 0..size-1, so index 4 with three levels becomes 2. Callers rely on a non-null
     * object, and every entry is read as a JSON object.
     */
    private JsonObject getSelectedLevel() {
        JsonArray levels = getLevels();
        if (levels.isEmpty()) {
            levels.add(createDefaultLevel(1));
            this.selectedLevelIndex = 0;
        }
        if (this.selectedLevelIndex < 0) {
            this.selectedLevelIndex = 0;
        }
        if (this.selectedLevelIndex >= levels.size()) {
            this.selectedLevelIndex = levels.size() - 1;
        }
        return levels.get(this.selectedLevelIndex).getAsJsonObject();
    }

    /**
     * The new level's number is the array size plus one, compared with the max level box as it
     * parses now. With max level 5 and five levels present, the next level added is 6 and starts
     * as a bonus level. The new level becomes the selection.
     */
    private void addLevel() {
        // Saving here also runs syncTopLevelFieldsToJson, so the edits on the current page land on
        // the old level before the selection moves.
        saveCurrentPage();
        JsonArray levels = getLevels();
        int newLevelNumber = levels.size() + 1;
        JsonObject level = createDefaultLevel(newLevelNumber);
        int maxLevel = parseIntOrDefault(this.maxLevelBox.m_94155_(), 1);
        if (newLevelNumber > maxLevel) {
            level.addProperty("bonus", true);
        }
        levels.add(level);
        this.selectedLevelIndex = levels.size() - 1;
        rebuildCurrentPage();
    }

    /**
     * Keeps at least one level. It removes the selected level and pulls the index back if it fell
     * off the end: with three levels and index 2, two levels remain and the index becomes 1. The
     * remaining levels keep their own "level" numbers and are not renumbered.
     */
    private void removeLevel() {
        saveCurrentPage();
        JsonArray levels = getLevels();
        if (levels.size() <= 1) {
            return;
        }
        levels.remove(this.selectedLevelIndex);
        if (this.selectedLevelIndex >= levels.size()) {
            this.selectedLevelIndex = levels.size() - 1;
        }
        rebuildCurrentPage();
    }

    /**
     * Saves, steps the index down unless it is already 0, then rebuilds; at the first level the
     * page is only rebuilt.
     */
    private void selectPreviousLevel() {
        saveCurrentPage();
        if (this.selectedLevelIndex > 0) {
            this.selectedLevelIndex--;
        }
        rebuildCurrentPage();
    }

    /**
     * Saves, steps the index up unless it is on the last level, then rebuilds.
     */
    private void selectNextLevel() {
        saveCurrentPage();
        JsonArray levels = getLevels();
        if (this.selectedLevelIndex < levels.size() - 1) {
            this.selectedLevelIndex++;
        }
        rebuildCurrentPage();
    }

    /**
     * Flips the selected level's flag in the JSON, treating a missing or unreadable flag as false.
     * It only relabels the button and does not rebuild, so the page's boxes keep their widgets and
     * text.
     */
    private void toggleBonus() {
        saveCurrentPage();
        JsonObject level = getSelectedLevel();
        boolean bonus = getBoolean(level, "bonus", false);
        level.addProperty("bonus", !bonus);
        updateBonusButton(!bonus);
    }

    /**
     * The button shows the state only through its label; the flag itself lives in the level JSON.
     */
    private void updateBonusButton(boolean bonus) {
        this.bonusButton.m_93666_(Component.m_237113_(bonus ? "Bonus: ON" : "Bonus: OFF"));
    }

    /**
     * Removes every page widget and clears activationEnabled so a later save cannot read old
     * condition boxes. It then reloads the level number and bonus label from the selected level,
     * builds the current page, and sets the f_93623_ flags on the navigation and tab buttons.
     * Callers must save first, because anything typed into the removed widgets is dropped.
     */
    private void rebuildCurrentPage() {
        for (AbstractWidget widget : this.dynamicWidgets) {
            this.m_169411_(widget);
        }
        this.dynamicWidgets.clear();
        this.activationEnabled = false;
        JsonObject level = getSelectedLevel();
        // Falls back to index + 1 when the level has no readable "level" number.
        this.levelNumberBox.m_94144_(String.valueOf(
                getInt(level, "level", this.selectedLevelIndex + 1)));
        updateBonusButton(getBoolean(level, "bonus", false));
        switch (this.currentPage) {
            case ENCHANTS -> buildEnchantsPage(level);
            case EFFECTS -> buildEffectsPage(level);
            case ATTRIBUTES -> buildAttributesPage(level);
            case CONDITIONS -> buildConditionsPage(level);
        }
        updateLevelButtons();
        updatePageButtons();
    }

    /**
     * Previous gets true only above index 0, next only below the last index, and remove only when
     * more than one level exists. These match the guards inside the three handlers.
     */
    private void updateLevelButtons() {
        JsonArray levels = getLevels();
        this.previousLevelButton.f_93623_ = this.selectedLevelIndex > 0;
        this.nextLevelButton.f_93623_ = this.selectedLevelIndex < levels.size() - 1;
        this.removeLevelButton.f_93623_ = levels.size() > 1;
    }

    /**
     * The tab of the page already shown gets false and the other three get true.
     */
    private void updatePageButtons() {
        this.enchantsPageButton.f_93623_ = this.currentPage != EditorPage.ENCHANTS;
        this.effectsPageButton.f_93623_ = this.currentPage != EditorPage.EFFECTS;
        this.attributesPageButton.f_93623_ = this.currentPage != EditorPage.ATTRIBUTES;
        this.conditionsPageButton.f_93623_ = this.currentPage != EditorPage.CONDITIONS;
    }

    /**
     * Walks the whole skillEffects array and builds editors only for entries typed "enchantment".
     * Each editor gets its entry's position in the full array, so an enchantment at position 1
     * between two attributes still removes position 1.
     */
    private void buildEnchantsPage(JsonObject level) {
        JsonArray skillEffects = getArray(level, "skillEffects");
        int y = 175;
        for (int i = 0; i < skillEffects.size(); i++) {
            JsonObject effect = skillEffects.get(i).getAsJsonObject();
            if (!"enchantment".equals(getString(effect, "type", ""))) {
                continue;
            }
            y = createEnchantmentEditor(effect, i, y);
        }
        // The add button follows the last editor but is capped at 75 pixels above the bottom. On a
        // 400-pixel-high screen with three enchantments, y is 175 + 3 × 60 = 355, so the button is
        // placed at 325.
        Button addButton = Button.m_253074_(Component.m_237113_("+ Add Enchantment"), button -> addEnchantment())
                .m_252987_(this.f_96543_ / 2 + 10, Math.min(y, this.f_96544_ - 75), 280, 20)
                .m_253136_();
        addDynamicWidget(addButton);
    }

    /**
     * Builds a two-row editor: ID and application on the left, level and Remove on the right. It
     * returns y advanced by 60 for the next entry, and binds the boxes to the entry object through
     * an EnchantmentEditor, which saveCurrentPage uses to copy the text back.
     */
    private int createEnchantmentEditor(JsonObject effect, int index, int y) {
        EditBox enchantmentBox = createDynamicEditBox(this.f_96543_ / 2 + 10, y,
                180, "Enchantment"
        );
        enchantmentBox.m_94144_(getString(effect, "enchantment", ""));
        setTooltip(enchantmentBox, "The ID for the enchantment.");
        EditBox applicationBox = createDynamicEditBox(this.f_96543_ / 2 + 10, y + 25,
                180, "Application");
        applicationBox.m_94144_(getString(effect, "application", ""));
        setTooltip(applicationBox, "The application method for the enchantment. Default/Only Used is 'per_item'");
        EditBox levelBox = createDynamicEditBox(this.f_96543_ / 2 + 195, y, 95, "Level");
        // A missing level shows 1, the same fallback EnchantmentEditor.save uses.
        levelBox.m_94144_(String.valueOf(getInt(effect, "level", 1)));
        setTooltip(levelBox, "The level of the enchantment.");
        // Removal saves first so edits to other entries survive. It then removes the captured
        // position from a freshly fetched array, and the bounds check skips the removal if the
        // array has shrunk below that position.
        Button remove = Button.m_253074_(Component.m_237113_("Remove"),
                        button -> {
                            saveCurrentPage();
                            JsonArray effects = getArray(getSelectedLevel(), "skillEffects");
                            if (index >= 0 && index < effects.size()) {
                                effects.remove(index);
                            }
                            rebuildCurrentPage();
                        })
                .m_252987_(this.f_96543_ / 2 + 195, y + 25, 95, 20)
                .m_253136_();
        addDynamicWidget(remove);
        this.enchantmentEditors.add(new EnchantmentEditor(effect, enchantmentBox, applicationBox, levelBox));
        return y + 60;
    }

    /**
     * Appends a sharpness entry at level 1 with per_item application to the selected level, then
     * rebuilds so it shows at the end of the list.
     */
    private void addEnchantment() {
        saveCurrentPage();
        JsonObject effect = new JsonObject();
        effect.addProperty("type", "enchantment");
        effect.addProperty("enchantment", "minecraft:sharpness");
        effect.addProperty("application", "per_item");
        effect.addProperty("level", 1);
        getArray(getSelectedLevel(), "skillEffects").add(effect);
        rebuildCurrentPage();
    }

    /**
     * Shows two lists on one page. First come the level's display strings, 25 pixels apart, each
     * with an X button. Then come the "effect"-typed entries of skillEffects, 60 pixels apart. y
     * carries through both, so the status effects start 30 pixels below the display add button.
     */
    private void buildEffectsPage(JsonObject level) {
        int y = 175;
        this.displayEffectEditors.clear();
        JsonArray displayEffects = getArray(level, "effects");
        for (int i = 0; i < displayEffects.size(); i++) {
            int effectIndex = i;
            EditBox box = createDynamicEditBox(this.f_96543_ / 2 + 10, y, 240, "Display Effect");
            // Each display entry is read as a string.
            box.m_94144_(displayEffects.get(effectIndex).getAsString());
            setTooltip(box, "Display text for this level.");
            // Saves first, then removes the captured position if it is still inside the array.
            Button remove = Button.m_253074_(Component.m_237113_("X"),
                            button -> {
                                saveCurrentPage();
                                JsonArray effects = getArray(getSelectedLevel(), "effects");
                                if (effectIndex < effects.size()) {
                                    effects.remove(effectIndex);
                                }
                                rebuildCurrentPage();
                            })
                    .m_252987_(this.f_96543_ / 2 + 255, y, 35, 20)
                    .m_253136_();
            addDynamicWidget(remove);
            // The editor keeps the array and the position rather than an object, because display
            // entries are primitives that must be replaced in place.
            this.displayEffectEditors.add(new DisplayEffectEditor(displayEffects, effectIndex, box));
            y += 25;
        }
        Button addDisplay = Button.m_253074_(Component.m_237113_("+ Display Effect"), button -> addDisplayEffect())
                .m_252987_(this.f_96543_ / 2 + 10, y, 280, 20)
                .m_253136_();
        addDynamicWidget(addDisplay);
        y += 30;
        this.graphicsEffectSkillEditors.clear();
        JsonArray skillEffects = getArray(level, "skillEffects");
        for (int i = 0; i < skillEffects.size(); i++) {
            JsonObject effect = skillEffects.get(i).getAsJsonObject();
            if (!"effect".equals(getString(effect, "type", ""))) {
                continue;
            }
            y = createStatusEffectEditor(effect, i, y);
        }
        Button addEffect = Button.m_253074_(Component.m_237113_("+ Add Status Effect"), button -> addStatusEffect())
                .m_252987_(this.f_96543_ / 2 + 10, y, 280, 20)
                .m_253136_();
        addDynamicWidget(addEffect);
    }

    /**
     * Same two-row shape as the enchantment editor: effect ID and duration on the first row,
     * strength and Remove on the second. A missing duration shows 200 and a missing strength shows
     * 0.
     */
    private int createStatusEffectEditor(JsonObject effect, int index, int y) {
        EditBox effectBox = createDynamicEditBox(this.f_96543_ / 2 + 10, y,
                180, "Effect");
        effectBox.m_94144_(getString(effect, "effect", ""));
        setTooltip(effectBox, "The ID of the effect to use.");
        EditBox durationBox = createDynamicEditBox(this.f_96543_ / 2 + 195, y,
                95, "Duration");
        durationBox.m_94144_(String.valueOf(getInt(effect, "duration", 200)));
        setTooltip(durationBox, "The length of the effect.");
        EditBox strengthBox = createDynamicEditBox(this.f_96543_ / 2 + 10, y + 25,
                180, "Strength");
        strengthBox.m_94144_(String.valueOf(getInt(effect, "strength", 0)));
        setTooltip(strengthBox, "The strength of the effect.");
        Button remove = Button.m_253074_(Component.m_237113_("Remove"), button -> {
                    saveCurrentPage();
                    JsonArray effects = getArray(getSelectedLevel(), "skillEffects");
                    if (index >= 0 && index < effects.size()) {
                        effects.remove(index);
                    }
                    rebuildCurrentPage();
                })
                .m_252987_(this.f_96543_ / 2 + 195, y + 25, 95, 20)
                .m_253136_();
        addDynamicWidget(remove);
        this.statusEffectEditors.add(new StatusEffectEditor(effect, effectBox, durationBox, strengthBox));
        return y + 60;
    }

    /**
     * New display strings start as "New Effect" at the end of the list.
     */
    private void addDisplayEffect() {
        saveCurrentPage();
        getArray(getSelectedLevel(), "effects").add("New Effect");
        rebuildCurrentPage();
    }

    /**
     * Appends a haste entry with duration 200 and strength 0 to the selected level.
     */
    private void addStatusEffect() {
        saveCurrentPage();
        JsonObject effect = new JsonObject();
        effect.addProperty("type", "effect");
        effect.addProperty("effect", "minecraft:haste");
        effect.addProperty("duration", 200);
        effect.addProperty("strength", 0);
        getArray(getSelectedLevel(), "skillEffects").add(effect);
        rebuildCurrentPage();
    }

    /**
     * Filters skillEffects down to "attribute" entries and stacks each 80-pixel editor below the
     * last. The add button is capped the same way as on the enchantment page.
     */
    private void buildAttributesPage(JsonObject level) {
        this.attributeEditors.clear();
        JsonArray skillEffects = getArray(level, "skillEffects");
        int y = 175;
        for (int i = 0; i < skillEffects.size(); i++) {
            JsonObject effect = skillEffects.get(i).getAsJsonObject();
            if (!"attribute".equals(getString(effect, "type", ""))) {
                continue;
            }
            y = createAttributeEditor(effect, i, y);
        }
        Button addButton = Button.m_253074_(Component.m_237113_("+ Add Attribute"), button -> addAttribute())
                .m_252987_(this.f_96543_ / 2 + 10, Math.min(y, this.f_96544_ - 75), 280, 20)
                .m_253136_();
        addDynamicWidget(addButton);
    }

    /**
     * Builds three rows: a full-width attribute ID, then amount and operation side by side, then
     * Remove. A missing amount shows 0.0 and a missing operation shows "addition", the same values
     * addAttribute writes.
     */
    private int createAttributeEditor(JsonObject effect, int index, int y) {
        EditBox attributeBox = createDynamicEditBox(this.f_96543_ / 2 + 10, y,
                280, "Attribute"
        );
        attributeBox.m_94144_(getString(effect, "attribute", ""));
        setTooltip(attributeBox, "The ID of the attribute.");
        EditBox amountBox = createDynamicEditBox(this.f_96543_ / 2 + 10, y + 25,
                135, "Amount"
        );
        // The amount goes through String.valueOf on a double, so a stored 2 appears as "2.0".
        amountBox.m_94144_(String.valueOf(getDouble(effect, "amount", 0.0)));
        setTooltip(amountBox, "The amount of change for the attribute.");
        EditBox operationBox = createDynamicEditBox(this.f_96543_ / 2 + 150, y + 25,
                140, "Operation");
        operationBox.m_94144_(getString(effect, "operation", "addition"));
        setTooltip(operationBox, """
                The operation style for the attribute. Valid operations are:\s
                    'addition' - Adds the amount to the attribute's value,
                    'multiply_base' - Multiplies by the base value of the attribute,
                    'multiply_total' - Multiplies by the current total of the attribute.""");
        Button remove = Button.m_253074_(Component.m_237113_("Remove"), button -> {
                    saveCurrentPage();
                    JsonArray effects = getArray(getSelectedLevel(), "skillEffects");
                    if (index >= 0 && index < effects.size()) {
                        effects.remove(index);
                    }
                    rebuildCurrentPage();
                })
                .m_252987_(this.f_96543_ / 2 + 10, y + 50, 100, 20)
                .m_253136_();
        addDynamicWidget(remove);
        this.attributeEditors.add(new AttributeEditor(effect, attributeBox, amountBox, operationBox));
        return y + 80;
    }

    /**
     * Appends an attack damage entry with amount 0.0 and the addition operation.
     */
    private void addAttribute() {
        saveCurrentPage();
        JsonObject effect = new JsonObject();
        effect.addProperty("type", "attribute");
        effect.addProperty("attribute", "minecraft:generic.attack_damage");
        effect.addProperty("amount", 0.0);
        effect.addProperty("operation", "addition");
        getArray(getSelectedLevel(), "skillEffects").add(effect);
        rebuildCurrentPage();
    }

    /**
     * Cleared on every page rebuild, then set by buildConditionsPage to whether the selected level
     * had an activation object at build time. saveCurrentPage reads the condition boxes only when
     * this is true, so boxes of a page no longer shown never reach another level.
     */
    private boolean activationEnabled = false;

    /**
     * When the selected level has no "activation" object, it shows only the toggle and a hint
     * button and returns before any condition box is made. Otherwise it lays out, row by row: mode
     * and condition, trigger and policy, duration and cooldown, threshold and retrigger,
     * notifications, and the two messages. Each box is filled from the activation object, with the
     * same defaults toggleActivation writes.
     */
    private void buildConditionsPage(JsonObject level) {
        int x = this.f_96543_ / 2 + 10;
        boolean hasActivation = level.has("activation") && level.get("activation").isJsonObject();
        // Set here, after rebuildCurrentPage has cleared it, so saveCurrentPage reads the
        // condition boxes only when this page was built with an activation object.
        this.activationEnabled = hasActivation;
        this.activationButton = Button.m_253074_(
                        Component.m_237113_(hasActivation ? "Activation: ON" : "Activation: OFF"),
                        button -> toggleActivation()
                )
                .m_252987_(x, 175, 280, 20)
                .m_253136_();
        this.addDynamicWidget(this.activationButton);
        setTooltip(this.activationButton, "Toggles conditions on/off. Off is used for constant skills, so most will be off.");
        // Both buttons call toggleActivation, so the hint gives a second way to turn activation
        // on.
        if (!hasActivation) {
            this.addDynamicWidget(
                    Button.m_253074_(
                                    Component.m_237113_("Enable activation to edit conditions"),
                                    button -> toggleActivation()
                            )
                            .m_252987_(x, 205, 280, 20)
                            .m_253136_()
            );
            return;
        }
        JsonObject activation = level.getAsJsonObject("activation");
        int y = 210;
        this.modeBox = createDynamicEditBox(x, y, 135, "Mode");
        this.modeBox.m_94144_(getString(activation, "mode", "passive"));
        setTooltip(this.modeBox, """
                Activation style of the skill. Valid mode strings are:\s
                    'passive' - This is the default and renders the skill active all the time
                    'conditional' - This is a on/off mode
                    'timed' - This is a duration mode""");
        this.conditionBox = createDynamicEditBox(x + 140, y, 140, "Condition");
        this.conditionBox.m_94144_(getString(activation, "condition", ""));
        setTooltip(this.conditionBox, """
                Condition checked by the skill. Used with conditional and timed modes. Valid condition strings are:
                    'sprinting' - True while the player is sprinting
                    'sneaking' - True while the player is crouching
                    'blocking' - True while the player is blocking
                    'on_ground' - True while the player is standing on the ground
                    'underwater' - True while the player is underwater
                    'burning' - True while the player is on fire
                    'moving' - True while the player is moving horizontally
                    'low_health' - True when health is at or below the threshold
                    'high_health' - True when health is at or above the threshold
                    'full_health' - True when the player has maximum health
                    'full_stamina' - True when food level is 20
                    'empty_stamina' - True when food level is 0
                    'high_stamina' - True when food level is at or above the threshold
                    'low_stamina' - True when food level is at or below the threshold
                    'effect:<effect_id>' - True while the player has the specified effect""");
        y += 25;
        this.triggerBox = createDynamicEditBox(x, y, 135, "Trigger");
        this.triggerBox.m_94144_(getString(activation, "trigger", ""));
        setTooltip(this.triggerBox, """
                Event that activates the skill. Valid trigger strings are:
                    'on_cured_all' - Activates when all active effects are cured
                    'on_ended:<effect_name>' - Activates when the specified effect ends
                    'on_begin:<effect_name>' - Activates when the specified effect begins
                    'block_mined' - Activates when the player breaks a block
                    'damage_taken' - Activates when the player takes damage
                    'entity_killed' - Activates when the player kills an entity""");
        this.conditionPolicyBox = createDynamicEditBox(x + 140, y, 140, "Condition Policy");
        this.conditionPolicyBox.m_94144_(getString(activation, "conditionPolicy", "while_true"));
        setTooltip(this.conditionPolicyBox, "Determines skill application behavior. Still WIP");
        y += 25;
        this.durationBox = createDynamicEditBox(x, y, 135, "Duration");
        this.durationBox.m_94144_(String.valueOf(getInt(activation, "duration", 0)));
        setTooltip(this.durationBox, "How long the skill is active.");
        this.cooldownBox = createDynamicEditBox(x + 140, y, 140, "Cooldown");
        this.cooldownBox.m_94144_(String.valueOf(getInt(activation, "cooldown", 0)));
        setTooltip(this.cooldownBox, "How long the skill has to be inactive until it can be reactivated.");
        y += 25;
        this.thresholdBox = createDynamicEditBox(x, y, 135, "Threshold");
        this.thresholdBox.m_94144_(String.valueOf(getDouble(activation, "threshold", 0.0)));
        setTooltip(this.thresholdBox, "Only used for high/low stamina/health conditions. 0-20 range for stamina, 0-1 for health.");
        this.retriggerButton = Button.m_253074_(
                        Component.m_237113_(getBoolean(activation, "retrigger", false)
                                ? "Retrigger: ON" : "Retrigger: OFF"),
                        button -> toggleRetrigger()
                )
                .m_252987_(x + 140, y, 140, 20)
                .m_253136_();
        this.addDynamicWidget(this.retriggerButton);
        setTooltip(this.retriggerButton, "If the skill reactivates during activation. Off means it only runs for the initial cause, on means a secondary activation during it will cause it to extend the period.");
        y += 25;
        this.notificationButton = Button.m_253074_(
                        Component.m_237113_(getBoolean(activation, "showNotification", true)
                                ? "Notifications: ON" : "Notifications: OFF"),
                        button -> toggleNotifications()
                )
                .m_252987_(x, y, 280, 20)
                .m_253136_();
        this.addDynamicWidget(this.notificationButton);
        setTooltip(this.notificationButton, "Allows the skill to send a HUD notification when activated.");
        y += 30;
        this.activationMessageBox = createDynamicEditBox(x, y, 280, "Activation Message");
        this.activationMessageBox.m_94199_(200);
        this.activationMessageBox.m_94144_(getString(activation, "activationMessage", ""));
        setTooltip(this.activationMessageBox, "Custom activation message. Default is 'Skill Name Activated'.");
        y += 30;
        this.deactivationMessageBox = createDynamicEditBox(x, y, 280, "Deactivation Message");
        this.deactivationMessageBox.m_94199_(200);
        this.deactivationMessageBox.m_94144_(getString(activation, "deactivationMessage", ""));
        setTooltip(this.deactivationMessageBox, "Custom deactivation message. Default is 'Skill Name Deactivated'.");
    }

    /**
     * Removes the activation object if one is present, otherwise attaches one with every field at
     * its default, then rebuilds. The condition boxes are saved first, so turning activation off
     * drops their values along with the object.
     */
    private void toggleActivation() {
        saveCurrentPage();
        JsonObject level = getSelectedLevel();
        if (level.has("activation") && level.get("activation").isJsonObject()) {
            level.remove("activation");
        } else {
            JsonObject activation = new JsonObject();
            activation.addProperty("mode", "passive");
            activation.addProperty("condition", "");
            activation.addProperty("trigger", "");
            activation.addProperty("duration", 0);
            activation.addProperty("cooldown",0);
            activation.addProperty("threshold", 0.0);
            activation.addProperty("retrigger", false);
            activation.addProperty("conditionPolicy", "while_true");
            activation.addProperty("showNotification", true);
            activation.addProperty("activationMessage", "");
            activation.addProperty("deactivationMessage", "");
            level.add("activation", activation);
        }
        rebuildCurrentPage();
    }

    /**
     * Flips retrigger, treating a missing value as false, then rebuilds so the button label
     * follows the new value.
     */
    private void toggleRetrigger() {
        saveCurrentPage();
        JsonObject activation = getActivation();
        boolean value = getBoolean(activation, "retrigger", false);
        activation.addProperty("retrigger", !value);
        rebuildCurrentPage();
    }

    /**
     * Flips showNotification, treating a missing value as true, which is the same default the
     * page's label uses.
     */
    private void toggleNotifications() {
        saveCurrentPage();
        JsonObject activation = getActivation();
        boolean value = getBoolean(activation, "showNotification", true);
        activation.addProperty("showNotification", !value);
        rebuildCurrentPage();
    }

    /**
     * Returns the selected level's activation object. When none exists, it creates and attaches
     * one with the defaults, so the toggles above always have an object to write into.
     */
    private JsonObject getActivation() {
        JsonObject level = getSelectedLevel();
        if (level.has("activation") && level.get("activation").isJsonObject()) {
            return level.getAsJsonObject("activation");
        }
        JsonObject activation = new JsonObject();
        activation.addProperty("mode", "passive");
        activation.addProperty("condition", "");
        activation.addProperty("trigger", "");
        activation.addProperty("duration", 0);
        activation.addProperty("cooldown", 0);
        activation.addProperty("threshold", 0.0);
        activation.addProperty("retrigger", false);
        activation.addProperty("conditionPolicy", "while_true");
        activation.addProperty("showNotification", true);
        activation.addProperty("activationMessage", "");
        activation.addProperty("deactivationMessage", "");
        level.add("activation", activation);
        return activation;
    }

    /**
     * Each list binds page boxes to their JSON targets. saveCurrentPage runs every list, and
     * clearEditorReferences empties all five.
     */
    private final List<AttributeEditor> attributeEditors = new ArrayList<>();
    private final List<StatusEffectEditor> statusEffectEditors = new ArrayList<>();
    private final List<EnchantmentEditor> enchantmentEditors = new ArrayList<>();
    private final List<DisplayEffectEditor> displayEffectEditors = new ArrayList<>();
    private final List<StatusEffectEditor> graphicsEffectSkillEditors = new ArrayList<>();

    /**
     * Copies box text into the JSON in this order: top-level fields, then the selected level's
     * number and a default bonus flag, then every bound editor, then the activation fields when
     * the conditions page was built with one. It must run before any change to the selection, page
     * or JSON, which is why nearly every action starts with it.
     */
    private void saveCurrentPage() {
        if (this.currentSkillJson == null) {
            return;
        }
        syncTopLevelFieldsToJson();
        JsonObject level = getSelectedLevel();
        // The null checks let this run before m_7856_ has created the level controls.
        if (this.levelNumberBox != null) {
            // An unparsable level box keeps the number in step with the position, so text "x" at
            // index 2 saves level 3.
            level.addProperty("level",
                    parseIntOrDefault(this.levelNumberBox.m_94155_(), this.selectedLevelIndex + 1));
        }
        // Adds false only when the flag is missing, so a toggled value is left alone.
        if (this.bonusButton != null && !level.has("bonus")) {
            level.addProperty("bonus", false);
        }
        for (AttributeEditor editor : this.attributeEditors) {
            editor.save();
        }
        for (StatusEffectEditor editor : this.statusEffectEditors) {
            editor.save();
        }
        for (StatusEffectEditor editor : this.graphicsEffectSkillEditors) {
            editor.save();
        }
        for (EnchantmentEditor editor : this.enchantmentEditors) {
            editor.save();
        }
        for (DisplayEffectEditor editor : this.displayEffectEditors) {
            editor.save();
        }
        // A blank mode or condition policy is not written, so the stored value stays as it was.
        // Clearing the duration box to "" saves a duration of 0.
        if (this.activationEnabled && level.has("activation") && level.get("activation").isJsonObject()) {
            JsonObject activation = level.getAsJsonObject("activation");
            if (this.modeBox != null) {
                String mode = this.modeBox.m_94155_().trim();
                if (!mode.isEmpty()) {
                    activation.addProperty("mode", mode);
                }
            }
            // Condition, trigger and both messages are saved trimmed even when blank.
            if (this.conditionBox != null) {
                activation.addProperty("condition", this.conditionBox.m_94155_().trim());
            }
            if (this.triggerBox != null) {
                activation.addProperty("trigger", this.triggerBox.m_94155_().trim());
            }
            if (this.durationBox != null) {
                activation.addProperty("duration", parseIntOrDefault(this.durationBox.m_94155_(), 0));
            }
            if (this.cooldownBox != null) {
                activation.addProperty("cooldown", parseIntOrDefault(this.cooldownBox.m_94155_(), 0));
            }
            if (this.thresholdBox != null) {
                // Double.parseDouble accepts surrounding spaces and forms such as "0.5" or "1e-1";
                // any other text saves 0.0.
                activation.addProperty("threshold", parseDoubleOrDefault(this.thresholdBox.m_94155_(), 0.0));
            }
            if (this.conditionPolicyBox != null) {
                String policy = this.conditionPolicyBox.m_94155_().trim();
                if (!policy.isEmpty()) {
                    activation.addProperty("conditionPolicy", policy);
                }
            }
            if (this.activationMessageBox != null) {
                activation.addProperty("activationMessage", this.activationMessageBox.m_94155_().trim());
            }
            if (this.deactivationMessageBox != null) {
                activation.addProperty("deactivationMessage", this.deactivationMessageBox.m_94155_().trim());
            }
        }
    }

    /**
     * Page boxes go through addDynamicWidget so the next rebuild removes them.
     */
    private EditBox createDynamicEditBox(int x, int y, int width, String message) {
        EditBox box = new EditBox(this.f_96547_, x, y, width, 20,
                Component.m_237113_(message));
        addDynamicWidget(box);
        return box;
    }

    /**
     * Recorded in dynamicWidgets before m_142416_ so rebuildCurrentPage can later remove exactly
     * these widgets.
     */
    private void addDynamicWidget(AbstractWidget widget) {
        this.dynamicWidgets.add(widget);
        this.m_142416_(widget);
    }

    /**
     * Saves so the JSON is current, then, when f_96541_ is set, hands this screen itself, JSON
     * included, to a new SkillJsonScreen.
     */
    private void openJsonEditor() {
        saveCurrentPage();
        syncTopLevelFieldsToJson();
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new SkillJsonScreen(this));
        }
    }

    /**
     * Same save step as openJsonEditor, then hands this screen to a new PerkItemScreen.
     */
    private void openPerkEditor() {
        saveCurrentPage();
        syncTopLevelFieldsToJson();
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new PerkItemScreen(this));
        }
    }

    /**
     * Replaces the skill with a deep copy and resets the selection, the export output and the
     * errors. It also drops every editor bound to the old JSON, so a later save cannot write into
     * replaced objects. When m_7856_ has not run yet, titleBox is null and m_7856_ fills the boxes
     * itself later.
     */
    public void applyJson(JsonObject skill) {
        this.currentSkillJson = skill.deepCopy();
        this.selectedLevelIndex = 0;
        this.generatedJson = "";
        this.errorFields.clear();
        clearEditorReferences();
        if (this.titleBox != null) {
            syncFieldsFromJson();
            rebuildCurrentPage();
        }
    }

    /**
     * Gives other screens the current skill as pretty-printed text. It saves the boxes first, so
     * calling it also writes any pending edits into the JSON.
     */
    public String buildJson() {
        saveCurrentPage();
        syncTopLevelFieldsToJson();
        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .create();
        return gson.toJson(this.currentSkillJson);
    }

    /**
     * Saves, validates the six top-level boxes, and on any error clears the output so render shows
     * the error count instead of the success message. Saving runs before validation, so the JSON
     * still receives invalid text in its fallback form; for example, a max level of "ab" is stored
     * as 1.
     */
    private void generateJson() {
        this.errorFields.clear();
        saveCurrentPage();
        syncTopLevelFieldsToJson();
        validateFields();
        if (!this.errorFields.isEmpty()) {
            this.generatedJson = "";
            return;
        }
        this.generatedJson = buildJson();
        // On success the text goes to f_91068_.m_90911_ when f_96541_ is set.
        if (this.f_96541_ != null) {
            this.f_96541_.f_91068_.m_90911_(this.generatedJson);
        }
    }

    /**
     * Runs the same validation as generateJson, then writes the pretty JSON into
     * lights_perks/skills under the directory FMLPaths.CONFIGDIR gives, creating any missing
     * directories. The file name is the skill ID without its namespace, so
     * "lights_perks:attack_up" becomes attack_up.json, and Files.writeString replaces an existing
     * file with that name.
     */
    private void saveToFilesJson() {
        try {
            this.errorFields.clear();
            saveCurrentPage();
            syncTopLevelFieldsToJson();
            validateFields();
            if (!this.errorFields.isEmpty()) {
                this.generatedJson = "";
                return;
            }
            this.generatedJson = buildJson();
            Path configDirectory = FMLPaths.CONFIGDIR.get().resolve("lights_perks");
            Path skillsDirectory = configDirectory.resolve("skills");
            Files.createDirectories(skillsDirectory);
            // Validation has already required the ID to match SKILL_ID_PATTERN, so the name left
            // after stripping contains only lowercase letters, digits and underscores.
            String skillFileName = this.skillIdBox.m_94155_().replace("lights_perks:", "");
            Path skillFile = skillsDirectory.resolve(skillFileName + ".json");
            Files.writeString(skillFile, this.generatedJson);
        } catch (IOException e) {
            this.generatedJson = "";
            LightsPerks.LOGGER.error("[SkillBuilderScreen] Failed to save the skill file.", e);
        }
    }

    /**
     * Checks only the six top-level boxes. Title and synopsis must be non-blank after trimming,
     * the ID must match SKILL_ID_PATTERN, the color must pass isValidColor, and both level counts
     * must parse as integers. Level entries and page fields are not checked.
     */
    private void validateFields() {
        if (this.titleBox.m_94155_().trim().isEmpty()) {
            this.errorFields.add(this.titleBox);
        }
        if (this.synopsisBox.m_94155_().trim().isEmpty()) {
            this.errorFields.add(this.synopsisBox);
        }
        if (!SKILL_ID_PATTERN.matcher(this.skillIdBox.m_94155_()).matches()) {
            this.errorFields.add(this.skillIdBox);
        }
        if (!isValidColor(this.colorBox.m_94155_())) {
            this.errorFields.add(this.colorBox);
        }
        if (!isValidInteger(this.maxLevelBox.m_94155_())) {
            this.errorFields.add(this.maxLevelBox);
        }
        if (!isValidInteger(this.bonusLevelBox.m_94155_())) {
            this.errorFields.add(this.bonusLevelBox);
        }
    }

    /**
     * Rejects null and empty text before parsing. "-3" passes, while " 3" and "3.0" fail because
     * Integer.parseInt neither trims nor accepts decimals.
     */
    private boolean isValidInteger(String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    /**
     * Checks the pattern, then parses the digits as a long. Eight hex digits can exceed the int
     * range: "FFFFFFFF" is 4294967295, which Integer.parseInt with radix 16 would reject.
     */
    private boolean isValidColor(String value) {
        if (value == null) {
            return false;
        }
        if (!COLOR_PATTERN.matcher(value).matches()) {
            return false;
        }
        try {
            Long.parseLong(value.substring(2), 16);
            return true;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    /**
     * Draws the title, the labels above the top-level boxes, the color swatch, the level counter
     * and the page heading. It then draws either the red error count or the green success message
     * at the same spot, then the error markers, and calls the superclass method last.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFFFF);
        drawLabel(graphics, "Title", this.titleBox);
        drawLabel(graphics, "Synopsis", this.synopsisBox);
        drawLabel(graphics, "Skill ID", this.skillIdBox);
        drawLabel(graphics, "Color", this.colorBox);
        drawLabel(graphics, "Max Level", this.maxLevelBox);
        drawLabel(graphics, "Bonus Levels", this.bonusLevelBox);
        drawColorPreview(graphics, this.colorBox);
        JsonArray levels = getLevels();
        // Shows the position plus one over the array size, for example "Level 2 / 3", not the
        // level's own "level" number.
        graphics.m_280488_(this.f_96547_, "Level " + (this.selectedLevelIndex + 1) + " / " + levels.size(),this.f_96543_ / 2 + 190, 72, 0xFFFFFFFF);
        graphics.m_280488_(this.f_96547_, "Level Editor", this.f_96543_ / 2 + 10, 90, 0xFFFFFFFF);
        String pageTitle = switch (this.currentPage) {
            case ENCHANTS -> "Enchantments";
            case EFFECTS -> "Effects";
            case ATTRIBUTES -> "Attributes";
            case CONDITIONS -> "Conditions";
        };
        // x is centerX + 150, halfway across the right column, which runs from 10 to 290 pixels
        // past centre.
        graphics.m_280137_(this.f_96547_, pageTitle, this.f_96543_ / 2 + 150, 155, 0xFFFFFFFF);
        if (!this.errorFields.isEmpty()) {
            // Singular for one field and plural otherwise, for example "3 Errors detected!".
            String errorMessage = this.errorFields.size() == 1 ? "1 Error detected!"
                    : this.errorFields.size() + " Errors detected!";
            graphics.m_280137_(
                    this.f_96547_,
                    errorMessage,
                    this.f_96543_ / 2,
                    this.f_96544_ - 55,
                    0xFFFF5555
            );
        }
        // saveToFilesJson also sets generatedJson (and clears it when the write fails), so this
        // same message appears after saving.
        if (!this.generatedJson.isEmpty() && this.errorFields.isEmpty()) {
            graphics.m_280137_(this.f_96547_, "JSON copied to clipboard!",
                    this.f_96543_ / 2, this.f_96544_ - 55, 0xFF55FF55);
        }
        drawErrorMarker(graphics, this.titleBox);
        drawErrorMarker(graphics, this.synopsisBox);
        drawErrorMarker(graphics, this.skillIdBox);
        drawErrorMarker(graphics, this.colorBox);
        drawErrorMarker(graphics, this.maxLevelBox);
        drawErrorMarker(graphics, this.bonusLevelBox);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws the label at the box's left edge, 10 pixels above its top.
     */
    private void drawLabel(GuiGraphics graphics, String text, EditBox box) {
        graphics.m_280488_(this.f_96547_, text,
                box.m_252754_(), box.m_252907_() - 10, 0xFFFFFFFF);
    }

    /**
     * Draws "!!!" 6 pixels past the box's right edge and 5 pixels down, only while the box is in
     * errorFields.
     */
    private void drawErrorMarker(GuiGraphics graphics, EditBox box) {
        if (!this.errorFields.contains(box)) {
            return;
        }
        graphics.m_280488_(this.f_96547_, "!!!",
                box.m_252754_() + box.m_5711_() + 6,
                box.m_252907_() + 5, 0xFFFF5555
        );
    }

    /**
     * Draws a 20-pixel square 30 pixels left of the box. The 18-pixel inside is filled with the
     * parsed color, the top and left edges are white, and the bottom and right edges are black.
     * Invalid text shows as opaque black through parseColor.
     */
    private void drawColorPreview(GuiGraphics graphics, EditBox box) {
        int previewX = box.m_252754_() - 30;
        int previewY = box.m_252907_();
        int size = 20;
        int border = 1;
        int color = parseColor(box.m_94155_());
        graphics.m_280509_(previewX + border, previewY + border, previewX + size - border, previewY + size - border, color);
        graphics.m_280509_(previewX, previewY, previewX + size, previewY + border, 0xFFFFFFFF);
        graphics.m_280509_(previewX, previewY, previewX + border, previewY + size, 0xFFFFFFFF);
        graphics.m_280509_(previewX, previewY + size - border, previewX + size, previewY + size, 0xFF000000);
        graphics.m_280509_(previewX + size - border, previewY, previewX + size, previewY + size, 0xFF000000);
    }

    /**
     * Casting the long to int keeps the same 32 bits, so a value above the int range, such as
     * "0x80FFFFFF", becomes a negative int.
     */
    private int parseColor(String value) {
        if (!isValidColor(value)) {
            return 0xFF000000;
        }
        try {
            return (int) Long.parseLong(value.substring(2), 16);
        } catch (NumberFormatException ignored) {
            return 0xFF000000;
        }
    }

    /**
     * Returns the named array. When the value is missing or is not an array, it attaches a new
     * empty array in its place, so even callers that only read, such as the page builders, can add
     * a key to the level.
     */
    private JsonArray getArray(JsonObject object, String name) {
        if (object.has(name)
                && object.get(name).isJsonArray()) {
            return object.getAsJsonArray(name);
        }
        JsonArray array = new JsonArray();
        object.add(name, array);
        return array;
    }

    /**
     * Returns the fallback for a missing key, or whenever getAsString throws on the stored value.
     */
    private String getString(JsonObject object, String name, String fallback) {
        if (!object.has(name)) {
            return fallback;
        }
        try {
            return object.get(name).getAsString();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Returns the fallback for a missing key or a value getAsInt throws on; a "level" of "x" gives
     * the fallback.
     */
    private int getInt(JsonObject object, String name, int fallback) {
        if (!object.has(name)) {
            return fallback;
        }
        try {
            return object.get(name).getAsInt();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Same fallback rules as getInt, using getAsDouble.
     */
    private double getDouble(JsonObject object, String name, double fallback) {
        if (!object.has(name)) {
            return fallback;
        }
        try {
            return object.get(name).getAsDouble();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Returns the fallback for a missing key or for a value getAsBoolean throws on.
     */
    private boolean getBoolean(JsonObject object, String name, boolean fallback) {
        if (!object.has(name)) {
            return fallback;
        }
        try {
            return object.get(name).getAsBoolean();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Integer.parseInt does not trim, so " 5" gives the fallback, as do "" and any value outside
     * the int range.
     */
    private int parseIntOrDefault(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Double.parseDouble trims whitespace, so " 0.5" parses, while "" gives the fallback.
     */
    private double parseDoubleOrDefault(String value, double fallback) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Forgets every bound editor and the Conditions page's box and button fields, so
     * saveCurrentPage cannot touch widgets made for the JSON that applyJson just replaced.
     */
    private void clearEditorReferences() {
        this.attributeEditors.clear();
        this.statusEffectEditors.clear();
        this.enchantmentEditors.clear();
        this.displayEffectEditors.clear();
        this.graphicsEffectSkillEditors.clear();
        this.modeBox = null;
        this.conditionBox = null;
        this.triggerBox = null;
        this.durationBox = null;
        this.cooldownBox = null;
        this.thresholdBox = null;
        this.conditionPolicyBox = null;
        this.activationMessageBox = null;
        this.deactivationMessageBox = null;
        this.retriggerButton = null;
        this.notificationButton = null;
        this.activationButton = null;
    }

    /**
     * Binds one attribute entry to its three boxes. save overwrites that entry's fields in place,
     * so the change appears in the skill JSON without searching for the entry.
     */
    private static class AttributeEditor {
        private final JsonObject json;
        private final EditBox attributeBox;
        private final EditBox amountBox;
        private final EditBox operationBox;

        private AttributeEditor(JsonObject json, EditBox attributeBox,
                                EditBox amountBox, EditBox operationBox) {
            this.json = json;
            this.attributeBox = attributeBox;
            this.amountBox = amountBox;
            this.operationBox = operationBox;
        }

        /**
         * Also rewrites type. The ID and operation are stored as typed, without trimming; the
         * amount stores its parsed value, so "1.5" stores 1.5 and "abc" stores 0.0.
         */
        private void save() {
            this.json.addProperty("type", "attribute");
            this.json.addProperty("attribute", this.attributeBox.m_94155_());
            this.json.addProperty("amount", parseDouble(this.amountBox.m_94155_(), 0.0));
            this.json.addProperty("operation", this.operationBox.m_94155_());
        }

        private static double parseDouble(String value, double fallback) {
            try {
                return Double.parseDouble(value);
            } catch (NumberFormatException ignored) {
                return fallback;
            }
        }
    }

    /**
     * Binds one "effect" entry to its ID, duration and strength boxes, writing into that entry
     * object in place.
     */
    private static class StatusEffectEditor {
        private final JsonObject json;
        private final EditBox effectBox;
        private final EditBox durationBox;
        private final EditBox strengthBox;

        private StatusEffectEditor(JsonObject json, EditBox effectBox,
                                   EditBox durationBox,
                                   EditBox strengthBox) {
            this.json = json;
            this.effectBox = effectBox;
            this.durationBox = durationBox;
            this.strengthBox = strengthBox;
        }

        /**
         * An unparsable duration saves 0, while the page shows 200 for an entry that has no
         * duration at all.
         */
        private void save() {
            this.json.addProperty("type", "effect");
            this.json.addProperty("effect", this.effectBox.m_94155_());
            this.json.addProperty("duration", parseInt(this.durationBox.m_94155_(), 0));
            this.json.addProperty("strength", parseInt(this.strengthBox.m_94155_(), 0));
        }

        private static int parseInt(String value, int fallback) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException ignored) {
                return fallback;
            }
        }
    }

    /**
     * Binds one enchantment entry to its three boxes; an unparsable level saves 1.
     */
    private static class EnchantmentEditor {
        private final JsonObject json;
        private final EditBox enchantmentBox;
        private final EditBox applicationBox;
        private final EditBox levelBox;

        private EnchantmentEditor(JsonObject json, EditBox enchantmentBox,
                                  EditBox applicationBox, EditBox levelBox) {
            this.json = json;
            this.enchantmentBox = enchantmentBox;
            this.applicationBox = applicationBox;
            this.levelBox = levelBox;
        }

        private void save() {
            this.json.addProperty("type", "enchantment");
            this.json.addProperty("enchantment", this.enchantmentBox.m_94155_());
            this.json.addProperty("application", this.applicationBox.m_94155_());
            this.json.addProperty("level", parseInt(this.levelBox.m_94155_(), 1));
        }

        private static int parseInt(String value, int fallback) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException ignored) {
                return fallback;
            }
        }
    }

    /**
     * Keeps the display array and a position rather than an element, because string entries are
     * replaced in the array, not edited. save writes the box text as a new primitive only while
     * the position is still inside the array.
     */
    private record DisplayEffectEditor(JsonArray array,int index,
                                       EditBox box) {

        private void save() {
            if (index >= 0 && index < array.size()) {
                array.set(index,new JsonPrimitive(box.m_94155_()));
            }
        }
    }

    /**
     * The Back button calls this. It sets a new TitleScreen through f_96541_ when that is
     * non-null, without saving the boxes or writing any file.
     */
    @Override
    public void m_7379_() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new TitleScreen());
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
