// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

/** MOD bus. */
public class FMLCommonSetupEvent extends net.minecraftforge.eventbus.api.Event {
    /** Runs the work at once on the caller's thread; a failure propagates (mod loading fails). */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
