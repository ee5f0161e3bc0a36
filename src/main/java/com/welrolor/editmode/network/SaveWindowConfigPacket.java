/*
 * Carries a whole skill window config from a client to the server as JSON. On the server, handle
 * replaces the stored config, persists it and sends it out to clients again. The sender calls
 * encode, and the receiver calls decode and then handle; the state itself lives in
 * SkillWindowManager, not in the packet.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.skill.window.SkillWindowConfig;
import com.welrolor.editmode.skill.window.SkillWindowManager;
import com.google.gson.Gson;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Сохранить конфиг окна на сервере (только OP). Сервер рассылает широковещательно.
 */
public class SaveWindowConfigPacket {
    public final SkillWindowConfig config;
    private static final Gson GSON = new Gson();

    public SaveWindowConfigPacket(SkillWindowConfig config) {
        this.config = config;
    }

    public static void encode(SaveWindowConfigPacket msg, FriendlyByteBuf buf) {
        // The JSON string is written with a 256 * 1024 limit, and decode passes the same limit, so
        // the two must change together.
        buf.m_130072_(GSON.toJson(msg.config), 256 * 1024);
    }

    public static SaveWindowConfigPacket decode(FriendlyByteBuf buf) {
        return new SaveWindowConfigPacket(GSON.fromJson(buf.m_130136_(256 * 1024), SkillWindowConfig.class));
    }

    public static void handle(SaveWindowConfigPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // Runs on the server thread through enqueueWork. A missing sender, or one failing the
            // level-2 permission check, is dropped without a reply. The config is set before save
            // and broadcast, which receive only the server, so both run after the new config is in
            // place.
            if (player == null || !player.m_20310_(2)) return;
            SkillWindowManager.set(msg.config);
            SkillWindowManager.save(player.f_8924_);
            NetworkHandler.broadcastWindowConfig(player.f_8924_);
        });
        ctx.setPacketHandled(true);
    }
}
