/*
 * Empty client-to-server request answered in two steps for the sender: a SyncSkillsPacket holding
 * a LinkedHashMap copy of SkillManager.tree(), then NetworkHandler.sendMySkillsTo for that player.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.skill.SkillManager;

import java.util.LinkedHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: asks for the skill tree and the sender's own skills (SkillsPlayerScreen reads both). */
public class RequestSkillsPacket {
    public RequestSkillsPacket() {}

    public static void encode(RequestSkillsPacket m, FriendlyByteBuf b) {}

    public static RequestSkillsPacket decode(FriendlyByteBuf b) { return new RequestSkillsPacket(); }

    public static void handle(RequestSkillsPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            // Copying into a LinkedHashMap gives the packet its own map in the tree's iteration
            // order; the tree is sent before the player's own skills.
            NetworkHandler.sendToPlayer(p, new SyncSkillsPacket(new LinkedHashMap<>(SkillManager.tree())));
            NetworkHandler.sendMySkillsTo(p);
        });
        ctx.setPacketHandled(true);
    }
}
