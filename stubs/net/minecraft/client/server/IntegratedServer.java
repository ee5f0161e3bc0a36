// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.server;

/** The single-player server: a MinecraftServer the client runs (the launcher may start one as the server). */
public class IntegratedServer extends net.minecraft.server.MinecraftServer {
    public IntegratedServer(java.nio.file.Path worldDir) { super(worldDir); }
}
