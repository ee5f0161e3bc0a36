// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.server.players;

import java.util.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The players on the server, in join order. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new java.util.concurrent.CopyOnWriteArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    /** getPlayers() */
    public List<ServerPlayer> m_11314_() { return players; }
    /** getPlayerByName(name), ignoring case */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }
    /** getPlayer(uuid) */
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }
    /** getPlayerCount() */
    public int m_11309_() { return players.size(); }
    /** getMaxPlayers() */
    public int m_11310_() { return 20; }

    /** Adds / removes a player (MinecraftServer.standinJoin / standinLeave). */
    public void standinAdd(ServerPlayer p) { players.add(p); }
    public void standinRemove(ServerPlayer p) { players.remove(p); }
}
