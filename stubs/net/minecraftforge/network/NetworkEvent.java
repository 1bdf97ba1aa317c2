// Stand-in for Forge's NetworkEvent.Context, on the client of the integrated host.
package net.minecraftforge.network;

public class NetworkEvent {
    public static class Context {
        /** Runs the work on the client thread, which is the host's only thread. */
        public void enqueueWork(Runnable work) {
            // Runs inline and returns nothing, whereas Forge's version returns a
            // CompletableFuture.
            work.run();
        }

        /** Nothing in the integrated host reads the flag. */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
