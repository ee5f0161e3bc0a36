/*
 * Server-side handler for a client asking to unlock a skill by id. handle calls
 * SkillManager.unlock for the sender and sends a translated message, chosen by the result, with
 * the skill id as its argument. It then sends the player's skills back through
 * NetworkHandler.sendMySkillsTo whether the unlock succeeded or not.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.skill.SkillManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class UnlockSkillPacket {
    public final String skillId;
    public UnlockSkillPacket(String skillId) { this.skillId = skillId; }

    /**
     * The id is written and read with the uncapped string pair, so encode and decode stay in step.
     */
    public static void encode(UnlockSkillPacket m, FriendlyByteBuf b) { b.m_130070_(m.skillId); }
    public static UnlockSkillPacket decode(FriendlyByteBuf b) { return new UnlockSkillPacket(b.m_130277_()); }

    public static void handle(UnlockSkillPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            // A packet with no sender does nothing: no unlock, no message and no resync.
            if (sp == null) return;
            boolean ok = SkillManager.unlock(sp, m.skillId);
            sp.m_213846_(Component.m_237110_(ok ? "editmode.command.skill.unlocked" : "editmode.command.skill.failed", m.skillId));
            // Resyncing after either outcome keeps the client's skill view in line with the
            // server, even after a failed unlock.
            NetworkHandler.sendMySkillsTo(sp);
        });
        ctx.setPacketHandled(true);
    }
}
