/*
 * Carries a HUD element id from a client. For a sender that passes the m_20310_(2) check, the
 * server removes that element, saves the HUD data and broadcasts it, all inside the queued work.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.hud.HudManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DeleteHudElementPacket {

    public final String id;

    public DeleteHudElementPacket(String id) {
        this.id = id;
    }

    public static void encode(DeleteHudElementPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.id);
    }

    public static DeleteHudElementPacket decode(FriendlyByteBuf buf) {
        return new DeleteHudElementPacket(buf.m_130277_());
    }

    public static void handle(DeleteHudElementPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null || !p.m_20310_(2)) return;
            // Nothing checks whether the id existed, so save and broadcast always follow an
            // accepted request.
            HudManager.remove(msg.id);
            HudManager.save(p.f_8924_);
            NetworkHandler.broadcastHud(p.f_8924_);
        });
        ctx.setPacketHandled(true);
    }
}
