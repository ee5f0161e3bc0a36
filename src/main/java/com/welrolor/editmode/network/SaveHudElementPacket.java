/*
 * Carries one HudElement from client to server as Gson JSON, limited to 1<<18 characters on both
 * ends. A sender passing m_20310_(2) has it stored with HudManager.put, persisted with
 * HudManager.save and sent out to clients through NetworkHandler.broadcastHud.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.hud.HudElement;
import com.welrolor.editmode.hud.HudManager;
import com.google.gson.Gson;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server, save a custom HUD element (operator only). */
public class SaveHudElementPacket {
    public final HudElement element;
    private static final Gson GSON = new Gson();

    public SaveHudElementPacket(HudElement e){ this.element = e; }

    public static void encode(SaveHudElementPacket m, FriendlyByteBuf b){ b.m_130072_(GSON.toJson(m.element), 1<<18); }
    public static SaveHudElementPacket decode(FriendlyByteBuf b){
        return new SaveHudElementPacket(GSON.fromJson(b.m_130136_(1<<18), HudElement.class));
    }

    public static void handle(SaveHudElementPacket m, Supplier<NetworkEvent.Context> sup){
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            // Packets from a missing sender or from one failing m_20310_(2) are dropped without
            // any reply, unlike RunScriptPacket, which sends a message.
            if (p == null || !p.m_20310_(2)) return;
            HudManager.put(m.element);
            HudManager.save(p.f_8924_);
            NetworkHandler.broadcastHud(p.f_8924_);
        });
        ctx.setPacketHandled(true);
    }
}
