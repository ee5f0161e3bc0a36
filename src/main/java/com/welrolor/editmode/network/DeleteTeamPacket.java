/*
 * Carries a team id from a client. For a sender that passes the m_20310_(2) check, the server
 * removes that team, saves the teams and broadcasts them, all inside work queued with enqueueWork.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.team.TeamManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DeleteTeamPacket {

    public final String id;

    public DeleteTeamPacket(String id) {
        this.id = id;
    }

    public static void encode(DeleteTeamPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.id);
    }

    public static DeleteTeamPacket decode(FriendlyByteBuf buf) {
        return new DeleteTeamPacket(buf.m_130277_());
    }

    public static void handle(DeleteTeamPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null || !p.m_20310_(2)) return;
            // The save and broadcast that follow run even if the id named no team.
            TeamManager.remove(msg.id);
            TeamManager.save(p.f_8924_);
            NetworkHandler.broadcastTeams(p.f_8924_);
        });
        ctx.setPacketHandled(true);
    }
}
