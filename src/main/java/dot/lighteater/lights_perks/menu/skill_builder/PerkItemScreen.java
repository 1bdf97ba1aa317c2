/*
 * Lets the player fill in a perk item definition and a perk data definition side by side, then
 * copy either one to the clipboard as pretty-printed JSON or write both under the config
 * directory's lights_perks folder. Item fields round-trip through currentPerkItemJson: each rerun
 * of setup copies the old boxes into it, builds fresh boxes and refills them from it. Perk ID,
 * level and skill rows are carried over straight from the old widgets instead. Skill rows live in
 * skillEntries and get their vertical position from their index, so any removal rebuilds every
 * row. The copy and save buttons report their outcome through the two status strings drawn under
 * each column heading.
 */
package dot.lighteater.lights_perks.menu.skill_builder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import dot.lighteater.lights_perks.LightsPerks;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.loading.FMLPaths;

public class PerkItemScreen extends Screen {

    /**
     * Screen returned to by the Back button.
     */
    private final SkillBuilderScreen parent;

    /**
     * Shared by both columns so item and perk JSON come out with the same pretty-printed layout.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /* Perk item fields */
    private EditBox perkItemID;
    private EditBox perkItemName;
    private EditBox itemType;
    private EditBox maxStackSize;
    private EditBox itemTexture;
    /**
     * Item definition as JSON. The five boxes write into it by key, so any other keys it holds are
     * kept. It lives across setup reruns so typed item values are not lost.
     */
    private JsonObject currentPerkItemJson;

    /* Shared fields */
    private String generatedItemJson;
    /**
     * Drawn under the Perk Item heading; it stays empty, and so is not drawn, until the first copy
     * or save.
     */
    private String itemJsonStatus = "";
    private String perkJsonStatus = "";
    private long itemJsonStatusTime = 0;
    private long perkJsonStatusTime = 0;

    /* Perk data fields */
    private EditBox perkDataID;
    private EditBox perkLevel;

    /**
     * Each skill row takes 30 pixels vertically, leaving 10 pixels between the 20-pixel-high
     * boxes; SKILL_ROW_SPACING is the horizontal gap between boxes within a row.
     */
    private static final int SKILL_ROW_HEIGHT = 30;
    private static final int SKILL_ROW_SPACING = 4;

    /**
     * List order is on-screen order: row i is placed at getSkillStartY() + i * SKILL_ROW_HEIGHT.
     */
    private final List<SkillEntry> skillEntries = new ArrayList<>();

    /**
     * One skill row's three widgets; the two text boxes are the only place the row's values are
     * kept.
     */
    private static class SkillEntry {
        private EditBox skillID;
        private EditBox skillLevel;
        private Button removeButton;
    }

    protected PerkItemScreen(SkillBuilderScreen parent) {
        super(Component.m_237113_("Perk Item Builder"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // On first setup the item starts as the haste_2 example; the sync runs only once boxes
        // from an earlier run exist.
        if (currentPerkItemJson == null) {
            currentPerkItemJson = createDefaultItem();
        } else if (perkItemID != null) {
            // A rerun (e.g. a resize) first keeps what the old item boxes hold.
            syncTopLevelItemFieldsToJson();
        }

        // Left column starts at x 20 and the right at centre + 10, both centre - 35 wide. On a
        // 400-wide screen: centre 200, right column at 210, width 165, so the left column ends at
        // 185.
        int centerX = this.f_96543_ / 2;
        int leftX = 20;
        int rightX = centerX + 10;
        int colWidth = centerX - 35;
        int y = 45;

        // Each button pair splits colWidth in half with a 10-pixel gap. Both Save buttons call the
        // same saveToFiles, which writes the item and perk files together.
        m_142416_(Button.m_253074_(Component.m_237113_("Copy Item JSON"), b -> generatePerkItemJSON())
                .m_252987_(leftX, y, colWidth / 2 - 5, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Save to Files"), b -> saveToFiles())
                .m_252987_(leftX + colWidth / 2 + 5, y, colWidth / 2 - 5, 20).m_253136_());

        y += 28;
        perkItemName = createEditBox(leftX, y, colWidth, "Item Name");
        setTooltip(perkItemName, "The perk item name in-game.");
        perkItemName.m_94199_(50);

        y += 28;
        perkItemID = createEditBox(leftX, y, colWidth, "Item ID");
        setTooltip(perkItemID, "The perk item ID this item uses, needs to match JSON name of perk data.");
        perkItemID.m_94199_(30);

        y += 28;
        itemType = createEditBox(leftX, y, colWidth, "Item Type");
        setTooltip(itemType, "The item type, only use 'perk' for now.");
        itemType.m_94199_(20);

        y += 28;
        maxStackSize = createEditBox(leftX, y, colWidth, "Max Stack Size");
        setTooltip(maxStackSize, "The max stack size.");
        // Three characters caps typed stack sizes at 999; anything under 1 is still rejected when
        // copying or saving.
        maxStackSize.m_94199_(3);

        y += 28;
        itemTexture = createEditBox(leftX, y, colWidth, "Texture ID");
        setTooltip(itemTexture, "The itemTexture Resource Location. Perk Items use 'lights_perks:item/perks/[itemTexture name]");
        itemTexture.m_94199_(100);

        y = 45;

        m_142416_(Button.m_253074_(Component.m_237113_("Copy Perk Data JSON"), b -> generatePerkDataJSON())
                .m_252987_(rightX, y, colWidth / 2 - 5, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Save to Files"), b -> saveToFiles())
                .m_252987_(rightX + colWidth / 2 + 5, y, colWidth / 2 - 5, 20).m_253136_());

        y += 28;
        // Unlike the item fields, the perk ID and level are not stored anywhere else, so a rerun
        // takes them from the old boxes.
        String perkIdText = perkDataID == null ? "haste_2" : perkDataID.m_94155_();
        String perkLevelText = perkLevel == null ? "1" : perkLevel.m_94155_();
        perkDataID = createEditBox(rightX, y, colWidth, "Perk ID");
        perkDataID.m_94144_(perkIdText); // fallback default "haste_2"
        y += 28;
        perkLevel = createEditBox(rightX, y, colWidth, "Perk Level");
        perkLevel.m_94144_(perkLevelText); // fallback default "1"

        y += 32;
        // Add button + initial row
        m_142416_(Button.m_253074_(Component.m_237113_("+ Add Skill"), b -> addSkillEntry("", "1"))
                .m_252987_(rightX, y, colWidth, 20).m_253136_());

        // Only add a default row if list is empty (fresh open)
        if (skillEntries.isEmpty()) {
            // A fresh open starts with one example skill row at level 4, matching the haste_2
            // defaults.
            addSkillEntry("lights_perks:haste", "4");
        } else {
            // Screen was reopened - rebuild all existing entries as real widgets
            rebuildSkillEntriesForScreen();
        }

        // Back button at bottom center
        m_142416_(Button.m_253074_(Component.m_237113_("Back"), b -> f_96541_.m_91152_(parent))
                .m_252987_(centerX - 50, f_96544_ - 35, 100, 20).m_253136_());

        // Must run last: it needs all five item boxes to exist, and it overwrites what
        // createEditBox left in them with currentPerkItemJson's values, which on a rerun were just
        // copied from the old boxes.
        syncFieldsFromItemJson();
    }

    // Top of first skill row (below the add button approx)
    private int getSkillStartY() {
        // In the right column the add button sits at 133 (45 + 28 + 28 + 32) and is 20 tall, so
        // rows start 8 pixels below its bottom edge at 153.
        return 161;
    }

    // Position next row based on how many are already added
    private int getNextSkillY() {
        // Example: with two rows present the next one goes at 161 + 2 * 30 = 221.
        return getSkillStartY() + (skillEntries.size() * SKILL_ROW_HEIGHT);
    }

    /**
     * Takes x and width from the current screen width, so rows built after a resize follow the new
     * layout.
     */
    private void addSkillEntry(String defaultSkill, String defaultLevel) {
        int centerX = this.f_96543_ / 2;
        int rightX = centerX + 10;
        int colWidth = centerX - 35;
        int y = getNextSkillY();

        createSkillEntry(rightX, y, colWidth, defaultSkill, defaultLevel);
    }

    private void createSkillEntry(int x, int y, int totalWidth, String defaultSkill, String defaultLevel) {
        final int removeWidth = 20;
        // The name box gets two thirds of the space left after the remove button and two gaps, and
        // the level box gets the rest. Example: totalWidth 165 leaves 165 - 20 - 8 = 137; name 137
        // * 2 / 3 = 91, level 46, remove button at x + 145.
        final int nameWidth = (totalWidth - removeWidth - SKILL_ROW_SPACING * 2) * 2 / 3;
        final int levelWidth = totalWidth - nameWidth - removeWidth - SKILL_ROW_SPACING * 2;

        SkillEntry entry = new SkillEntry();

        entry.skillID = createEditBox(x, y, nameWidth, "Skill ID");
        entry.skillID.m_94144_(defaultSkill); // fallback default
        entry.skillID.m_94199_(100);

        entry.skillLevel = createEditBox(x + nameWidth + SKILL_ROW_SPACING, y, levelWidth, "Level");
        entry.skillLevel.m_94144_(defaultLevel); // fallback default
        entry.skillLevel.m_94199_(3);

        // Closure captures 'entry' directly - no indexOf(), no null risk
        entry.removeButton = Button.m_253074_(Component.m_237113_("X"), b -> removeSkillEntry(entry))
                .m_252987_(x + totalWidth - removeWidth, y, removeWidth, 20).m_253136_();
        m_142416_(entry.removeButton);

        // Added after the widgets exist, so getNextSkillY for the following row counts this one.
        skillEntries.add(entry);
    }

    /**
     * Rows below the removed one would otherwise keep their old y and leave a gap; the rebuild
     * moves them up.
     */
    private void removeSkillEntry(SkillEntry entry) {
        // Remove widgets from the screen
        m_169411_(entry.skillID);
        m_169411_(entry.skillLevel);
        m_169411_(entry.removeButton);

        // Remove from registry
        skillEntries.remove(entry);

        // Rebuild everything - this is safe because all captures are direct object
        // references
        rebuildSkillEntries();
    }

    /**
     * Text is read before the widgets go because the boxes hold the only copy of the values.
     * Re-adding in the same order through addSkillEntry gives row i the y for index i, which
     * closes any gap.
     */
    private void rebuildSkillEntries() {
        // Snapshot current values before we tear everything down
        List<String[]> values = new ArrayList<>();
        for (SkillEntry e : skillEntries) {
            values.add(new String[] {
                    e.skillID.m_94155_(),
                    e.skillLevel.m_94155_()
            });
        }

        // Remove all existing widgets
        for (SkillEntry e : skillEntries) {
            m_169411_(e.skillID);
            m_169411_(e.skillLevel);
            m_169411_(e.removeButton);
        }
        // Must be cleared before re-adding, since getNextSkillY counts the list size.
        skillEntries.clear();

        // Rebuild fresh widgets with captured values
        for (String[] v : values) {
            addSkillEntry(v[0], v[1]);
        }
    }

    /**
     * Same snapshot and re-add as rebuildSkillEntries but without removing widgets; the old boxes
     * still hold their text even though they are no longer on screen.
     */
    private void rebuildSkillEntriesForScreen() {
        List<String[]> values = new ArrayList<>();
        for (SkillEntry e : skillEntries) {
            values.add(new String[] {
                    e.skillID.m_94155_(),
                    e.skillLevel.m_94155_()
            });
        }

        // Don't m_169411_ here - widgets are already gone from screen on reopen
        skillEntries.clear();

        for (String[] v : values) {
            addSkillEntry(v[0], v[1]);
        }
    }

    /**
     * Every box is 20 high and is registered with the screen before it is returned. The label is
     * used both as the box's message and as its hint.
     */
    private EditBox createEditBox(int x, int y, int width, String message) {
        EditBox box = new EditBox(this.f_96547_, x, y, width, 20, Component.m_237113_(message));
        box.m_257771_(Component.m_237113_(message));
        m_142416_(box);
        return box;
    }

    /**
     * Only the ID, the type and a stack size of at least 1 are checked; name and texture may be
     * empty. On success the JSON goes to the clipboard and is logged.
     */
    private void generatePerkItemJSON() {
        try {
            String displayName = perkItemName.m_94155_().trim();
            String id = perkItemID.m_94155_().trim();
            String type = itemType.m_94155_().trim();
            String texture = itemTexture.m_94155_().trim();
            // A blank or non-numeric stack size parses to -1 and fails the check below.
            int stackSize = parseInt(maxStackSize.m_94155_(), -1);

            if (id.isEmpty() || type.isEmpty() || stackSize < 1) {
                itemJsonStatus = "- Failed";
                itemJsonStatusTime = System.currentTimeMillis();
                return;
            }

            syncTopLevelItemFieldsToJson();
            generatedItemJson = buildItemJson();

            if (this.f_96541_ == null) {
                itemJsonStatus = "- Failed";
                itemJsonStatusTime = System.currentTimeMillis();
                return;
            }

            // Copies to the clipboard; "Successfully Saved" here means copied, not written to
            // disk.
            this.f_96541_.f_91068_.m_90911_(generatedItemJson);
            itemJsonStatus = "- Successfully Saved";
            itemJsonStatusTime = System.currentTimeMillis();
            LightsPerks.LOGGER.info("[PerkItemScreen] Generated item JSON for '{}':\n{}", id, generatedItemJson);
        } catch (Exception e) {
            itemJsonStatus = "- Failed";
            itemJsonStatusTime = System.currentTimeMillis();
            LightsPerks.LOGGER.error("[PerkItemScreen] Failed to generate item JSON.", e);
        }
    }

    /**
     * Builds {"level": n, "skills": {id: level, ...}} from the perk level and the skill rows. The
     * perk ID is checked and logged but is not part of the JSON.
     */
    private void generatePerkDataJSON() {
        try {
            String id = perkDataID.m_94155_().trim();
            int level = parseInt(perkLevel.m_94155_(), -1);

            if (id.isEmpty() || level < 1) {
                perkJsonStatus = "- Failed";
                perkJsonStatusTime = System.currentTimeMillis();
                return;
            }

            JsonObject skills = new JsonObject();

            // Rows with a blank ID or a level below 1 are skipped rather than failing, and a
            // repeated ID keeps the later row's level. Example: rows (lights_perks:haste, 4),
            // (blank, 2), (x, 0) give {"lights_perks:haste": 4}.
            for (SkillEntry entry : skillEntries) {
                String skillId = entry.skillID.m_94155_().trim();
                if (skillId.isEmpty())
                    continue;

                int skillLevel = parseInt(entry.skillLevel.m_94155_(), -1);
                if (skillLevel < 1)
                    continue;

                skills.addProperty(skillId, skillLevel);
            }

            // Fails when every row was skipped, so perk data never carries an empty skills object.
            if (skills.size() <= 0) {
                perkJsonStatus = "- Failed";
                perkJsonStatusTime = System.currentTimeMillis();
                return;
            }

            JsonObject json = new JsonObject();
            json.addProperty("level", level);
            json.add("skills", skills);

            String perkDataJson = GSON.toJson(json);
            if (this.f_96541_ == null) {
                perkJsonStatus = "- Failed";
                perkJsonStatusTime = System.currentTimeMillis();
                return;
            }

            this.f_96541_.f_91068_.m_90911_(perkDataJson);
            perkJsonStatus = "- Successfully Saved";
            perkJsonStatusTime = System.currentTimeMillis();

            LightsPerks.LOGGER.info("[PerkItemScreen] Generated perk data JSON for '{}':\n{}", id, perkDataJson);
        } catch (Exception e) {
            perkJsonStatus = "- Failed";
            perkJsonStatusTime = System.currentTimeMillis();
            LightsPerks.LOGGER.error("[PerkItemScreen] Failed to generate perk data JSON.", e);
        }
    }

    /**
     * Runs the item and perk checks of both copy handlers, then writes both files. Any failed
     * check marks both statuses failed and writes nothing.
     */
    private void saveToFiles() {
        try {
            String itemId = perkItemID.m_94155_().trim();
            String itemTypeValue = itemType.m_94155_().trim();
            int stackSize = parseInt(maxStackSize.m_94155_(), -1);

            if (itemId.isEmpty() || itemTypeValue.isEmpty() || stackSize < 1) {
                itemJsonStatus = "- Failed";
                perkJsonStatus = "- Failed";
                LightsPerks.LOGGER.warn("[PerkItemScreen] Failed to save files: invalid item data.");
                return;
            }

            String perkId = perkDataID.m_94155_().trim();
            int perkLevelValue = parseInt(perkLevel.m_94155_(), -1);

            if (perkId.isEmpty() || perkLevelValue < 1) {
                itemJsonStatus = "- Failed";
                perkJsonStatus = "- Failed";
                LightsPerks.LOGGER.warn("[PerkItemScreen] Failed to save files: invalid perk data.");
                return;
            }

            syncTopLevelItemFieldsToJson();
            String itemJson = buildItemJson();

            JsonObject skills = new JsonObject();

            for (SkillEntry entry : skillEntries) {
                String skillId = entry.skillID.m_94155_().trim();
                if (skillId.isEmpty())
                    continue;

                int skillLevel = parseInt(entry.skillLevel.m_94155_(), -1);
                if (skillLevel < 1)
                    continue;

                skills.addProperty(skillId, skillLevel);
            }

            if (skills.size() <= 0) {
                itemJsonStatus = "- Failed";
                perkJsonStatus = "- Failed";
                LightsPerks.LOGGER.warn("[PerkItemScreen] Failed to save files: no skills were provided.");
                return;
            }

            JsonObject perkJson = new JsonObject();
            perkJson.addProperty("level", perkLevelValue);
            perkJson.add("skills", skills);

            String perkDataJson = GSON.toJson(perkJson);

            // Example: item ID haste_2 and perk ID haste_2 give
            // config/lights_perks/items/haste_2_perk.json and
            // config/lights_perks/perks/haste_2.json.
            Path lightsPerksConfigDir = FMLPaths.CONFIGDIR.get().resolve("lights_perks");
            Path itemsDir = lightsPerksConfigDir.resolve("items");
            Path perksDir = lightsPerksConfigDir.resolve("perks");

            // createDirectories does nothing when the folders already exist, so repeated saves
            // work.
            Files.createDirectories(itemsDir);
            Files.createDirectories(perksDir);

            Path itemFile = itemsDir.resolve(itemId + "_perk.json");
            Path perkFile = perksDir.resolve(perkId + ".json");

            // Existing files are overwritten. The item file is written first, so a failure while
            // writing the perk file leaves the new item file in place.
            Files.writeString(itemFile, itemJson);
            Files.writeString(perkFile, perkDataJson);

            itemJsonStatus = "- Successfully Saved";
            perkJsonStatus = "- Successfully Saved";

            LightsPerks.LOGGER.info("[PerkItemScreen] Saved perk item JSON: {}", itemFile);
            LightsPerks.LOGGER.info("[PerkItemScreen] Saved perk data JSON: {}", perkFile);
        } catch (IOException | InvalidPathException e) {
            itemJsonStatus = "- Failed";
            perkJsonStatus = "- Failed";
            LightsPerks.LOGGER.error("[PerkItemScreen] Failed to save perk files.", e);
        }
    }

    /**
     * Only keys that are present are copied, so a missing key leaves that box as created. Values
     * are read as strings, so maxStackSize loads whether it is stored as the text "64" or as a
     * number.
     */
    private void syncFieldsFromItemJson() {
        if (currentPerkItemJson == null)
            return;

        if (currentPerkItemJson.has("displayName")) {
            perkItemName.m_94144_(currentPerkItemJson.get("displayName").getAsString());
        }

        if (currentPerkItemJson.has("id")) {
            perkItemID.m_94144_(currentPerkItemJson.get("id").getAsString());
        }

        if (currentPerkItemJson.has("type")) {
            itemType.m_94144_(currentPerkItemJson.get("type").getAsString());
        }

        if (currentPerkItemJson.has("maxStackSize")) {
            maxStackSize.m_94144_(currentPerkItemJson.get("maxStackSize").getAsString());
        }

        if (currentPerkItemJson.has("itemTexture")) {
            itemTexture.m_94144_(currentPerkItemJson.get("itemTexture").getAsString());
        }
    }

    /**
     * addProperty replaces each key, so this overwrites the five item fields and keeps any other
     * keys. Text is stored untrimmed, as typed. An unparsable stack size is stored as 64, while
     * the copy and save checks reject it before reaching here.
     */
    private void syncTopLevelItemFieldsToJson() {
        if (currentPerkItemJson == null) {
            currentPerkItemJson = createDefaultItem();
        }

        currentPerkItemJson.addProperty("displayName", perkItemName.m_94155_());
        currentPerkItemJson.addProperty("id", perkItemID.m_94155_());
        currentPerkItemJson.addProperty("type", itemType.m_94155_());
        currentPerkItemJson.addProperty("maxStackSize", parseInt(maxStackSize.m_94155_(), 64));
        currentPerkItemJson.addProperty("itemTexture", itemTexture.m_94155_());
    }

    /**
     * Syncs first so the output matches the current box contents.
     */
    private String buildItemJson() {
        syncTopLevelItemFieldsToJson();

        return GSON.toJson(currentPerkItemJson);
    }

    /**
     * maxStackSize starts as a string here and becomes a number after the first sync.
     */
    private JsonObject createDefaultItem() {
        JsonObject perkItem = new JsonObject();

        perkItem.addProperty("displayName", "Haste 2 Perk");
        perkItem.addProperty("id", "haste_2");
        perkItem.addProperty("type", "perk");
        perkItem.addProperty("maxStackSize", "64");
        perkItem.addProperty("itemTexture", "lights_perks:item/perks/example_perk");

        return perkItem;
    }

    /**
     * Trims before parsing; empty or non-numeric text, or a value beyond int range, returns
     * fallback.
     */
    private int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private String escapeJSON(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Column headings sit at quarter and three-quarter width, and each status is drawn 10 pixels
     * below its heading, starting 20 pixels left of the heading's centre. The super call comes
     * last so the widgets draw over the background and labels.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int center = this.f_96543_ / 2;
        int colWidth = center - 35;

        graphics.m_280653_(this.f_96547_, Component.m_237113_("Perk Item"), center / 2, 20, 0xFFFFFF);
        graphics.m_280653_(this.f_96547_, Component.m_237113_("Perk Data"), center + center / 2, 20, 0xFFFFFF);

        if (!itemJsonStatus.isEmpty())
            graphics.m_280430_(this.f_96547_, Component.m_237113_(itemJsonStatus), center / 2 - 20, 30, 0xFFFFFF);

        if (!perkJsonStatus.isEmpty())
            graphics.m_280430_(this.f_96547_, Component.m_237113_(perkJsonStatus), center + center / 2 - 20, 30, 0xFFFFFF);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void setTooltip(AbstractWidget widget, String text) {
        widget.m_257544_(Tooltip.m_257550_(Component.m_237113_(text)));
    }
}
