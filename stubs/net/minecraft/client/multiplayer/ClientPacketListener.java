// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The client's connection: a command it sends runs on the server as the local player, after the current client action. */
public class ClientPacketListener {
    /** sendCommand(String) (without leading '/'): sent as a packet, so it runs after the frame, like a channel message */
    public void m_246623_(String command) {
        MinecraftServer server = standin.Host.server;
        ServerPlayer player = standin.Host.serverPlayer;
        if (server == null || player == null) return;
        net.minecraftforge.network.simple.SimpleChannel.standinLater(() -> server.m_129892_().m_230957_(player.m_20203_(), command));
    }
    /** getOnlinePlayers() */
    public Collection<PlayerInfo> m_105142_() {
        List<PlayerInfo> out = new ArrayList<>();
        MinecraftServer server = standin.Host.server;
        if (server != null) for (ServerPlayer p : server.m_6846_().m_11314_()) out.add(new PlayerInfo(p.m_36316_()));
        return out;
    }
}
