/*
 * Static helpers shared by the tests. start loads the mod into a new game for a folder. widget,
 * press, type and drawn find and act on the f_91080_ of Minecraft.m_91087_(), matching widgets by
 * their exact displayed text. startWithSkill and the wear helpers build on these to set up a saved
 * perk and skill and a player wearing socketed gear. Every helper reads the screen afresh, so it
 * follows whichever screen the last action switched to.
 */
package dot.lighteater.lights_perks;

import com.google.gson.JsonParser;

import dot.lighteater.lights_perks.helpers.EquipmentType;
import dot.lighteater.lights_perks.menu.PerkContainer;
import dot.lighteater.lights_perks.menu.skill_builder.SkillBuilderScreen;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.javafmlmod.ModLoader;

import org.lwjgl.glfw.GLFW;

/** Plays the host in tests: starts the stand-in game with the mod and drives its screens. */
final class Host {
    static final String HASTE = "lights_perks:haste";

    private Host() {
    }

    static Minecraft start(Path gameDir) throws Exception {
        // Clears SkillActivationClientHandler first so that state from an earlier start does not
        // carry into this one.
        SkillActivationClientHandler.clear();
        Minecraft minecraft = new Minecraft(960, 540);
        // Loading builds LightsPerks, so the config files on disk at this moment are the ones
        // read. Starting again after a save picks up the new files.
        ModLoader.load(gameDir, LightsPerks.class);
        return minecraft;
    }

    static Screen screen() {
        return Minecraft.m_91087_().f_91080_;
    }

    static AbstractWidget widget(String message) {
        for (GuiEventListener listener : screen().m_6702_()) {
            // The first match in child order wins, and labels must match exactly, case included.
            if (listener instanceof AbstractWidget widget && message.equals(widget.m_6035_().getString())) {
                return widget;
            }
        }
        // A missing label fails the test with the screen named in the message.
        throw new AssertionError("No widget " + message + " on " + screen());
    }

    static void press(String message) {
        AbstractWidget widget = widget(message);
        // The point one pixel right of and below the widget's corner is inside any widget at least
        // 2 pixels wide and high.
        screen().m_6375_(widget.m_252754_() + 1, widget.m_252907_() + 1, 0);
    }

    /** Clicks the box, erases it with Backspace and types the text. */
    static void type(String box, String text) {
        press(box);
        // Backspace is sent until the box reads empty, so any earlier text length works. The loop
        // only ends if each Backspace removes a character.
        while (!((EditBox) widget(box)).m_94155_().isEmpty()) {
            screen().m_7933_(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        }
        for (char c : text.toCharArray()) {
            // Each character is sent on its own with 0 as the second argument.
            screen().m_5534_(c, 0);
        }
    }

    static boolean drawn(String text, int color) {
        // Renders a new frame on every call and checks its recorded texts for a text and colour
        // pair, so the result reflects the screen as it is now.
        return Minecraft.m_91087_().renderFrame().texts.stream().anyMatch(t -> t.text().equals(text) && t.color() == color);
    }

    /**
     * A game folder holding the perk item that the Perk Item Builder saves by default (haste_2, giving
     * lights_perks:haste level 4) and this skill, saved by the Skill Builder; then the game restarts.
     */
    static Minecraft startWithSkill(Path gameDir, String skillJson) throws Exception {
        Minecraft minecraft = start(gameDir);
        minecraft.m_91152_(new SkillBuilderScreen());
        // With its defaults, the Perk Item Builder's save writes the haste_2 item and perk files,
        // the perk giving HASTE level 4.
        press("Perk Item Builder");
        press("Save to Files");
        minecraft.m_91152_(new SkillBuilderScreen());
        ((SkillBuilderScreen) screen()).applyJson(JsonParser.parseString(
                "{'title':'Haste','skillSynopsis':'Fast','skill_id':'" + HASTE + "','color':'0xFF7A1030'," + skillJson + "}")
                .getAsJsonObject());
        press("Save to Files");
        // Restarting makes LightsPerks read the files just saved.
        return start(gameDir);
    }

    /** A player in a new world, on the client too. */
    static ServerPlayer join(Minecraft minecraft) {
        // Fills the client's level and player fields, then returns a separate player on a new
        // ServerLevel.
        minecraft.f_91073_ = new ClientLevel();
        minecraft.f_91074_ = new LocalPlayer();
        return new ServerPlayer(new ServerLevel());
    }

    static Item item(String id) {
        Item item = new Item(new Item.Properties());
        // Registers a new plain item under the id, so ids like "minecraft:ruby" resolve in later
        // lookups.
        BuiltInRegistries.f_257033_.register(new ResourceLocation(id), item);
        return item;
    }

    /** Wears a helmet with sockets of levels 1 to count. */
    static ItemStack wearSocketedHelmet(ServerPlayer player, int count) {
        ItemStack helmet = new ItemStack(item("minecraft:iron_helmet"));
        ListTag sockets = new ListTag();
        // Socket n gets Level n, so count 2 gives levels 1 and 2 at indexes 0 and 1.
        for (int level = 1; level <= count; level++) {
            CompoundTag socket = new CompoundTag();
            socket.m_128405_("Level", level);
            sockets.add(socket);
        }
        helmet.m_41784_().m_128365_("lights_perks:sockets", sockets);
        // ItemsAndContainersTest shows that the HELMET PerkContainer reads the worn piece from
        // index 3 here.
        player.m_150109_().f_35975_.set(3, helmet);
        return helmet;
    }

    /** Wears a helmet with one socket that holds the haste_2 perk. */
    static ItemStack wearPerkHelmet(ServerPlayer player) {
        ItemStack helmet = wearSocketedHelmet(player, 1);
        // Looks up the registered perk item, so haste_2 must already be registered, as
        // startWithSkill arranges.
        Item perk = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("lights_perks:haste_2"));
        new PerkContainer(player, EquipmentType.HELMET).m_6836_(0, new ItemStack(perk));
        return helmet;
    }
}
