/*
 * Moves one ParticleEffect from client to server as Gson JSON. On the server, a present sender
 * passing m_20310_(2) with a non-null effect gets it stored in ParticleManager, saved, and
 * broadcast to clients.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.particle.ParticleEffect;
import com.welrolor.editmode.particle.ParticleManager;
import com.google.gson.Gson;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SaveParticlePacket {
    private static final Gson GSON = new Gson();

    public final ParticleEffect effect;

    public SaveParticlePacket(ParticleEffect effect) { this.effect = effect; }

    public static void encode(SaveParticlePacket msg, FriendlyByteBuf buf) {
        // 65536 is a smaller limit than the 1<<18 (262144) used by the camera, event, HUD and
        // skill packets, and decode reads with the same 65536.
        buf.m_130072_(GSON.toJson(msg.effect), 65536);
    }

    public static SaveParticlePacket decode(FriendlyByteBuf buf) {
        String json = buf.m_130136_(65536);
        ParticleEffect e = GSON.fromJson(json, ParticleEffect.class);
        return new SaveParticlePacket(e);
    }

    public static void handle(SaveParticlePacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            // A null effect is rejected here. Gson's fromJson returns null for the JSON text
            // "null", which is what toJson produces when encode is given a null effect.
            if (p == null || !p.m_20310_(2) || msg.effect == null) return;
            ParticleManager.put(msg.effect);
            ParticleManager.save(p.f_8924_);
            NetworkHandler.broadcastParticles(p.f_8924_);
        });
        ctx.setPacketHandled(true);
    }
}
