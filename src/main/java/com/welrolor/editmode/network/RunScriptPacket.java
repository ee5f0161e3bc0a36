/*
 * Lets a client ask the server to run a named script with an argument string. From the server work
 * queue, handle drops packets that have no sending player. If m_20310_(2) fails or
 * ScriptManager.load returns null for the name, it replies with a message and stops. Otherwise it
 * passes the player's m_20203_() source, the name and the arguments to EditModeCommand.run.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.command.EditModeCommand;
import com.welrolor.editmode.script.ScriptManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server, requests server-side script execution (operator only). */
public class RunScriptPacket {
    public final String name;
    public final String args;

    /**
     * Null args become empty, so encode can always write both strings.
     */
    public RunScriptPacket(String name, String args){ this.name = name; this.args = args == null ? "" : args; }

    public static void encode(RunScriptPacket m, FriendlyByteBuf b){ b.m_130070_(m.name); b.m_130070_(m.args); }
    public static RunScriptPacket decode(FriendlyByteBuf b){ return new RunScriptPacket(b.m_130277_(), b.m_130277_()); }

    public static void handle(RunScriptPacket m, Supplier<NetworkEvent.Context> sup){
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            if (!p.m_20310_(2)) {
                p.m_213846_(Component.m_237113_("§cOperator's rights are required."));
                return;
            }
            // The loaded text only decides whether to go on; the name, not this text, is what
            // reaches EditModeCommand.run.
            String text = ScriptManager.load(p.f_8924_, m.name);
            if (text == null) {
                p.m_213846_(Component.m_237113_("§cThe script was not found: " + m.name));
                return;
            }
            // Binds the arguments and hands a script with a top-level wait to the scheduler
            EditModeCommand.run(p.m_20203_(), m.name, m.args);
        });
        ctx.setPacketHandled(true);
    }
}
