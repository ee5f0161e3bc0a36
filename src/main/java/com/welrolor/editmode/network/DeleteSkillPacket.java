/*
 * Carries a skill id from a client. For a sender that passes the m_20310_(2) check, the server
 * removes the skill, saves the tree and broadcasts the skills, in that order.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.skill.SkillManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DeleteSkillPacket {

    public final String id;

    public DeleteSkillPacket(String id) {
        this.id = id;
    }

    public static void encode(DeleteSkillPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.id);
    }

    public static DeleteSkillPacket decode(FriendlyByteBuf buf) {
        return new DeleteSkillPacket(buf.m_130277_());
    }

    public static void handle(DeleteSkillPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null || !p.m_20310_(2)) return;

            // Removal is unconditional on the result, so saveTree and the broadcast run even for
            // an id that isn't present.
            SkillManager.remove(msg.id);
            SkillManager.saveTree(p.f_8924_);
            NetworkHandler.broadcastSkills(p.f_8924_);
        });
        ctx.setPacketHandled(true);
    }
}
