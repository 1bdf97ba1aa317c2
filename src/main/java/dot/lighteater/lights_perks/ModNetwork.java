/*
 * Owns the mod's single SimpleChannel and its one message type. register must run first, as the
 * LightsPerks constructor does. After that, sendSkillActivation sends a SkillActivationPacket to
 * the client of one chosen server player.
 */
package dot.lighteater.lights_perks;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** The mod's channel: skill notifications from the server to a player's client. */
public final class ModNetwork {
    private static final String PROTOCOL_VERSION = "1";

    /**
     * The version supplier and both acceptance checks use the exact string "1", so a peer
     * reporting any other version string is refused on this channel.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(LightsPerks.MOD_ID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    private ModNetwork() {}

    public static void register() {
        // Id 0 is the discriminator for this packet type. encode writes the packet, the
        // constructor reference builds it back on the receiving side, and handle runs it there.
        CHANNEL.registerMessage(0, SkillActivationPacket.class, SkillActivationPacket::encode,
                SkillActivationPacket::new, SkillActivationPacket::handle);
    }

    public static void sendSkillActivation(ServerPlayer player, String message, boolean activated) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SkillActivationPacket(message, activated));
    }
}
