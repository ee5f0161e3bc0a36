/*
 * Carries a HUD element id from client to server, where the click script of a matching, clickable
 * element runs for the sending player. The encode and decode methods write and read only that id.
 * The handle method queues the lookup and script run as deferred work.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.events.HudEvents;
import com.welrolor.editmode.hud.HudElement;
import com.welrolor.editmode.hud.HudManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class HudClickPacket {
    public final String id;

    public HudClickPacket(String id) { this.id = id; }

    public static void encode(HudClickPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.id);
    }

    public static HudClickPacket decode(FriendlyByteBuf buf) {
        return new HudClickPacket(buf.m_130277_());
    }

    public static void handle(HudClickPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        var ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // With no sending player there is nobody to run the script for, so the click is
            // dropped.
            if (player == null) return;
            HudElement el = HudManager.get(packet.id);
            // Unknown ids and elements without the clickable flag are ignored silently.
            if (el == null || !el.clickable) return;
            // Run the element's click script on the server for the clicking player.
            HudEvents.fireScript(player.f_8924_, player, el.scriptOnClick);
        });
        // The packet is marked handled at once, before the queued work runs.
        ctx.setPacketHandled(true);
    }
}
