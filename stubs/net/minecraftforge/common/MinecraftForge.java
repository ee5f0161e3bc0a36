// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.common;

public class MinecraftForge {
    /** FORGE bus: game events. */
    public static final net.minecraftforge.eventbus.api.IEventBus EVENT_BUS = new net.minecraftforge.eventbus.EventBus("FORGE");
}
