/*
 * Moves one Skill from client to server as Gson JSON with a 1<<18 limit. For a sender passing
 * m_20310_(2), the server calls SkillManager.put, then SkillManager.saveTree, then
 * NetworkHandler.broadcastSkills.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.skill.Skill;
import com.welrolor.editmode.skill.SkillManager;
import com.google.gson.Gson;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server, save a skill node (operator only). */
public class SaveSkillPacket {
    public final Skill skill;
    private static final Gson GSON = new Gson();

    public SaveSkillPacket(Skill s){ this.skill = s; }

    public static void encode(SaveSkillPacket m, FriendlyByteBuf b){ b.m_130072_(GSON.toJson(m.skill), 1<<18); }
    public static SaveSkillPacket decode(FriendlyByteBuf b){
        return new SaveSkillPacket(GSON.fromJson(b.m_130136_(1<<18), Skill.class));
    }

    public static void handle(SaveSkillPacket m, Supplier<NetworkEvent.Context> sup){
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null || !p.m_20310_(2)) return;
            SkillManager.put(m.skill);
            // put runs before saving so that what is written includes this skill, and broadcasting
            // runs last so that clients receive the stored state.
            SkillManager.saveTree(p.f_8924_);
            NetworkHandler.broadcastSkills(p.f_8924_);
        });
        ctx.setPacketHandled(true);
    }
}
