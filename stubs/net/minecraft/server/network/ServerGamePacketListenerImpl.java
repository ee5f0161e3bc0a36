// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.server.network;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection. Vanilla packets are dropped (client and server share their objects). */
public class ServerGamePacketListenerImpl {
    /** player */
    public ServerPlayer f_9743_;
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) { this.server = server; this.f_9743_ = player; }

    /** send(Packet): dropped */
    public void m_9829_(net.minecraft.network.protocol.Packet<?> packet) { }
    /** teleport(x,y,z, yaw, pitch): moves the player */
    public void m_9774_(double x, double y, double z, float yaw, float pitch) { f_9743_.m_7678_(x, y, z, yaw, pitch); }
}
