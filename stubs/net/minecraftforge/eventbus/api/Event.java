// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.eventbus.api;

/** Base of every event. Every stand-in event may be cancelled. */
public class Event {
    private boolean canceled;

    public boolean isCanceled() { return canceled; }
    public void setCanceled(boolean canceled) { this.canceled = canceled; }

    public enum Result {
        DENY, DEFAULT, ALLOW;
    }
}
