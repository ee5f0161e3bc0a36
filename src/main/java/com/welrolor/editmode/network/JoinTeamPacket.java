package com.welrolor.editmode.network;

import com.welrolor.editmode.team.Team;
import com.welrolor.editmode.team.TeamManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by the client to join a team. The server removes the player from any current
 * team, adds them to the requested team (an empty id only leaves), saves the teams and
 * broadcasts the updated team list to all clients.
 */
public class JoinTeamPacket {
    public final String teamId;

    public JoinTeamPacket(String teamId) { this.teamId = teamId == null ? "" : teamId; }

    public static void encode(JoinTeamPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.teamId);
    }

    public static JoinTeamPacket decode(FriendlyByteBuf buf) {
        return new JoinTeamPacket(buf.m_130277_());
    }

    public static void handle(JoinTeamPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        var ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            String uuid = player.m_20148_().toString();
            Team old = TeamManager.getTeamOf(player);
            if (old != null) old.remove(uuid);
            if (!packet.teamId.isEmpty()) {
                Team t = TeamManager.get(packet.teamId);
                if (t != null) t.add(uuid);
            }
            TeamManager.save(player.f_8924_);
            NetworkHandler.broadcastTeams(player.f_8924_);
        });
        ctx.setPacketHandled(true);
    }
}
