/*
 * Sends one Team from client to server as Gson JSON, with a 1 << 16 (65536) limit on both write
 * and read. When the sender exists and passes m_20310_(2), the server stores the team with
 * TeamManager.put, persists it with TeamManager.save and sends the teams out through
 * NetworkHandler.broadcastTeams.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.team.Team;
import com.welrolor.editmode.team.TeamManager;
import com.google.gson.Gson;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server, saves one team. Requires operator permission. */
public class SaveTeamPacket {
    public final Team team;
    private static final Gson GSON = new Gson();

    public SaveTeamPacket(Team team) { this.team = team; }

    public static void encode(SaveTeamPacket m, FriendlyByteBuf b) {
        b.m_130072_(GSON.toJson(m.team), 1 << 16);
    }
    public static SaveTeamPacket decode(FriendlyByteBuf b) {
        return new SaveTeamPacket(GSON.fromJson(b.m_130136_(1 << 16), Team.class));
    }

    public static void handle(SaveTeamPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            // A rejected packet is still marked handled below; it just changes nothing and sends
            // no reply.
            if (p == null || !p.m_20310_(2)) return;
            TeamManager.put(m.team);
            TeamManager.save(p.f_8924_);
            NetworkHandler.broadcastTeams(p.f_8924_);
        });
        ctx.setPacketHandled(true);
    }
}
