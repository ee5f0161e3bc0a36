/*
 * Carries a single EventTrigger as Gson JSON with a 1 << 18 limit. On the server it runs put, then
 * save, then broadcastEvents, in that order, so the saved data and what clients receive both
 * include the new trigger.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.event.EventManager;
import com.welrolor.editmode.event.EventTrigger;
import com.google.gson.Gson;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: saves one event trigger. */
public class SaveEventTriggerPacket {
    public final EventTrigger trigger;
    private static final Gson GSON = new Gson();

    public SaveEventTriggerPacket(EventTrigger t) { this.trigger = t; }

    public static void encode(SaveEventTriggerPacket m, FriendlyByteBuf b) {
        b.m_130072_(GSON.toJson(m.trigger), 1 << 18);
    }
    public static SaveEventTriggerPacket decode(FriendlyByteBuf b) {
        return new SaveEventTriggerPacket(GSON.fromJson(b.m_130136_(1 << 18), EventTrigger.class));
    }
    public static void handle(SaveEventTriggerPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            // The check runs inside the queued work, so a rejected packet is still marked handled
            // below and simply has no effect.
            if (p == null || !p.m_20310_(2)) return;
            EventManager.put(m.trigger);
            EventManager.save(p.f_8924_);
            NetworkHandler.broadcastEvents(p.f_8924_);
        });
        ctx.setPacketHandled(true);
    }
}
