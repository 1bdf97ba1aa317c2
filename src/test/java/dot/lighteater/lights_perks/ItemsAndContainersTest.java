/*
 * Checks the mod's game-side parts against a temporary game folder: item files becoming registered
 * JsonItems, PerkContainer reading and writing sockets in the worn helmet's tag, DropPoolManager's
 * tag tests and random draws, and the model files RuntimeModelGenerator writes. Items and socketed
 * helmets come from Host's helpers. A seeded RandomSource keeps the drop draws repeatable.
 */
package dot.lighteater.lights_perks;

import static dot.lighteater.lights_perks.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import dot.lighteater.lights_perks.helpers.EquipmentType;
import dot.lighteater.lights_perks.item.JsonItem;
import dot.lighteater.lights_perks.item.custom.RuntimeModelGenerator;
import dot.lighteater.lights_perks.loot.DropPoolManager;
import dot.lighteater.lights_perks.menu.PerkContainer;
import dot.lighteater.lights_perks.menu.skill_builder.SkillBuilderScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemsAndContainersTest {
    @TempDir
    Path gameDir;

    @Test
    void itemFilesSavedByPerkItemBuilderBecomeItems() throws Exception {
        Minecraft minecraft = start(gameDir);
        minecraft.m_91152_(new SkillBuilderScreen());
        press("Perk Item Builder");
        type("Item ID", "ruby");
        type("Item Name", "Ruby Perk");
        type("Max Stack Size", "16");
        press("Save to Files");
        Path items = gameDir.resolve("config/lights_perks/items");
        // A lone "{" fails to parse, and an id with a space and capitals fails when registered.
        // readJsonFiles logs and skips both, so ruby still loads.
        Files.writeString(items.resolve("broken.json"), "{");
        Files.writeString(items.resolve("bad_id.json"), "{\"id\": \"Bad Id\"}");
        // Starting again reads the files just written.
        start(gameDir);

        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("lights_perks:ruby"));
        assertInstanceOf(JsonItem.class, item);
        assertEquals("Ruby Perk", item.m_7626_(new ItemStack(item)).getString());
        assertEquals(16, item.m_41459_());
        assertNull(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("lights_perks:bad_id")));
    }

    @Test
    void perkContainerKeepsSocketsInTheWornItemsTag() throws Exception {
        start(gameDir);
        ServerPlayer player = new ServerPlayer(new ServerLevel());
        // A container made before anything is worn reports no equipment and 0 sockets.
        PerkContainer sockets = new PerkContainer(player, EquipmentType.HELMET);
        assertFalse(sockets.hasEquipment());
        assertEquals(0, sockets.m_6643_());

        Item ruby = item("minecraft:ruby");
        wearSocketedHelmet(player, 2);
        // The same container now reports 2 sockets, so it reads what is worn on each call.
        assertEquals(2, sockets.m_6643_());
        assertTrue(sockets.m_7983_());
        sockets.m_6836_(1, new ItemStack(ruby, 3));
        // Index 5 is beyond the two sockets. The test only expects this call not to throw.
        sockets.m_6836_(5, new ItemStack(ruby));
        assertSame(ruby, sockets.m_8020_(1).m_41720_());
        // Taking 1 of the 3 stored in socket 1 returns a stack of one.
        assertEquals(1, sockets.m_7407_(1, 1).m_41613_());
        assertEquals(2, sockets.m_8020_(1).m_41613_(), "the rest stays in the socket");
        assertEquals(2, sockets.m_8016_(1).m_41613_());
        assertTrue(sockets.m_7983_());
        // Indexes start at 0: index 1 is the second socket with level 2, and index 2 does not
        // exist and reads 0.
        assertEquals(2, sockets.getSocketLevel(1), "clearing keeps the socket and its level");
        assertEquals(0, sockets.getSocketLevel(2));
        // Only the player the container was made for passes this check.
        assertTrue(sockets.m_6542_(player));
        assertFalse(sockets.m_6542_(new ServerPlayer(new ServerLevel())));

        // Replacing the helmet with a plain ruby stack leaves a piece with no socket tag, so the
        // count drops to 0.
        player.m_150109_().f_35975_.set(3, new ItemStack(ruby));
        assertEquals(0, sockets.m_6643_(), "the view follows what is worn now");
    }

    @Test
    void dropPoolTestsEntityTagsAndDrawsFromItemTag() {
        LivingEntity zombie = new LivingEntity();
        // The entity's type gets the tag lights_perks:drops_perks. canDrop is expected to find it
        // by that name and to fail for an entity without it.
        zombie.type.tags.add(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("lights_perks:drops_perks")));
        assertTrue(DropPoolManager.canDrop(zombie, "lights_perks:drops_perks"));
        assertFalse(DropPoolManager.canDrop(new LivingEntity(), "lights_perks:drops_perks"));

        Item ruby = item("minecraft:ruby");
        Item opal = item("minecraft:opal");
        BuiltInRegistries.f_257033_.bind(ItemTags.create(new ResourceLocation("lights_perks:gems")), ruby);
        BuiltInRegistries.f_257033_.bind(ItemTags.create(new ResourceLocation("lights_perks:gems")), opal);
        // Seed 7 makes the 40 draws repeat from run to run. Each draw must be a single item, and
        // together the draws must cover both tagged items.
        RandomSource random = new RandomSource(7);
        Set<Item> drawn = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            ItemStack drop = DropPoolManager.getRandomDrop(random, "lights_perks:gems");
            assertEquals(1, drop.m_41613_());
            drawn.add(drop.m_41720_());
        }
        assertEquals(Set.of(ruby, opal), drawn);
        // A tag with no bound items yields an empty stack.
        assertTrue(DropPoolManager.getRandomDrop(random, "lights_perks:none").m_41619_());
    }

    @Test
    void modelGeneratorWritesFlatItemModel() throws Exception {
        // The texture is trimmed and its ".png" dropped, so " lights_perks:item/ruby.png " becomes
        // layer0 "lights_perks:item/ruby". It is written under parent minecraft:item/generated to
        // assets/lights_perks/models/item/ruby.json.
        RuntimeModelGenerator.generateItemModel(gameDir, "lights_perks", "ruby", " lights_perks:item/ruby.png ");
        assertEquals(JsonParser.parseString("{'parent':'minecraft:item/generated','textures':{'layer0':'lights_perks:item/ruby'}}"),
                JsonParser.parseString(Files.readString(gameDir.resolve("assets/lights_perks/models/item/ruby.json"))));
        // A texture with no namespace gets "minecraft:", giving minecraft:item/opal.
        RuntimeModelGenerator.generateItemModel(gameDir, "lights_perks", "opal", "item/opal");
        assertTrue(Files.readString(gameDir.resolve("assets/lights_perks/models/item/opal.json")).contains("minecraft:item/opal"));
        // A texture with a space and capitals, or a blank namespace, is expected to throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> RuntimeModelGenerator.generateItemModel(gameDir, "lights_perks", "x", "Bad Texture"));
        assertThrows(IllegalArgumentException.class, () -> RuntimeModelGenerator.generateItemModel(gameDir, " ", "x", "item/x"));
    }
}
