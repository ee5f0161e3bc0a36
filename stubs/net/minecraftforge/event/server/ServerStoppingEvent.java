// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.event.server;

public class ServerStoppingEvent extends net.minecraftforge.eventbus.api.Event {
    private final net.minecraft.server.MinecraftServer server;

    public ServerStoppingEvent(net.minecraft.server.MinecraftServer server) { this.server = server; }

    public net.minecraft.server.MinecraftServer getServer() { return server; }
}
