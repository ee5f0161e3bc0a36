// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.server;

/** The server's scoreboard (nothing is sent to clients: they share the objects). */
public class ServerScoreboard extends net.minecraft.world.scores.Scoreboard {
    private final MinecraftServer server;

    public ServerScoreboard(MinecraftServer server) { this.server = server; }
}
