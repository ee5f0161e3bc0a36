/*
 * Carries an event trigger id from a client. On the server thread, after the sender passes the
 * m_20310_(2) check, it removes that trigger, saves the event list and broadcasts it.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.event.EventManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DeleteEventTriggerPacket {

    public final String id;

    public DeleteEventTriggerPacket(String id) {
        this.id = id;
    }

    public static void encode(DeleteEventTriggerPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.id);
    }

    public static DeleteEventTriggerPacket decode(FriendlyByteBuf buf) {
        return new DeleteEventTriggerPacket(buf.m_130277_());
    }

    public static void handle(DeleteEventTriggerPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null || !p.m_20310_(2)) return;
            // Save and broadcast follow whether or not the id existed, so clients receive the
            // current list either way.
            EventManager.remove(msg.id);
            EventManager.save(p.f_8924_);
            NetworkHandler.broadcastEvents(p.f_8924_);
        });
        // The packet is marked handled right away, while the queued work runs later.
        ctx.setPacketHandled(true);
    }
}
