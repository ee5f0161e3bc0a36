package com.welrolor.editmode.network;

import com.welrolor.editmode.script.ScriptContext;
import com.welrolor.editmode.script.ScriptExecutor;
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
            String text = ScriptManager.load(p.f_8924_, m.name);
            if (text == null) {
                p.m_213846_(Component.m_237113_("§cThe script was not found: " + m.name));
                return;
            }
            // Bind declared parameters to whitespace-separated arguments; missing ones become empty
            String[] params = ScriptManager.parseArgs(text);
            String[] vals = m.args.isEmpty() ? new String[0] : m.args.split("\\s+");
            ScriptContext sc = new ScriptContext();
            for (int i = 0; i < params.length; i++) {
                sc.set(params[i], i < vals.length ? vals[i] : "");
            }
            ScriptExecutor.execute(p.m_20203_(), text.lines().toList(), sc);
        });
        ctx.setPacketHandled(true);
    }
}
