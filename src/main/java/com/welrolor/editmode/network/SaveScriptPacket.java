/*
 * Sends a script's name and full text to the server. If the sender exists and passes m_20310_(2),
 * the server saves the script through ScriptManager.save, using the sender's f_8924_, and then
 * rebroadcasts the scripts.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.script.ScriptManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server, to save a script (operator only). */
public class SaveScriptPacket {
    public final String name;
    public final String content;

    public SaveScriptPacket(String name, String content){ this.name = name; this.content = content; }

    public static void encode(SaveScriptPacket m, FriendlyByteBuf b){
        b.m_130070_(m.name);
        // The content is written with an explicit 1<<18 (262144) limit while the name uses the
        // single-argument call, and decode reads the two in this same order with the same limit.
        b.m_130072_(m.content, 1<<18);
    }

    public static SaveScriptPacket decode(FriendlyByteBuf b){
        return new SaveScriptPacket(b.m_130277_(), b.m_130136_(1<<18));
    }

    public static void handle(SaveScriptPacket m, Supplier<NetworkEvent.Context> sup){
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            if (ctx.getSender() == null) return;
            if (!ctx.getSender().m_20310_(2)) return;
            ScriptManager.save(ctx.getSender().f_8924_, m.name, m.content);
            NetworkHandler.broadcastScripts(ctx.getSender().f_8924_);
        });
        ctx.setPacketHandled(true);
    }
}
