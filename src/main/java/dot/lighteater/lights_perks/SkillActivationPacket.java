/*
 * Carries one skill activation message and its on or off flag from server to client, where it is
 * shown as a notification. The buffer constructor must read fields in the order encode() writes
 * them, string first and then boolean. Both sides cap the string at 256 characters.
 */
package dot.lighteater.lights_perks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SkillActivationPacket {
    private final String message;
    private final boolean activated;

    public SkillActivationPacket(String message, boolean activated) {
        this.message = message;
        this.activated = activated;
    }

    public SkillActivationPacket(FriendlyByteBuf buffer) {
        this.message = buffer.m_130136_(256);
        this.activated = buffer.readBoolean();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130072_(this.message, 256);
        buffer.writeBoolean(this.activated);
    }

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The queued task runs on the main thread, and the client-only handler is called only on
        // the client dist.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> SkillActivationClientHandler.show(this.message, this.activated)
        ));
        context.setPacketHandled(true);
    }
}
