/*
 * Carries a script name from a client. For a sender that passes the m_20310_(2) check, the server
 * deletes that script through ScriptManager and sends the updated script list to clients.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.script.ScriptManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DeleteScriptPacket {
    public final String name;

    public DeleteScriptPacket(String name) {
        this.name = name;
    }

    public static void encode(DeleteScriptPacket m, FriendlyByteBuf b) {
        b.m_130070_(m.name);
    }

    public static DeleteScriptPacket decode(FriendlyByteBuf b) {
        return new DeleteScriptPacket(b.m_130277_());
    }

    public static void handle(DeleteScriptPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            if (!player.m_20310_(2)) return;

            // ScriptManager.delete receives f_8924_ along with the name, and the broadcast that
            // follows runs whatever the delete did.
            ScriptManager.delete(player.f_8924_, m.name);
            NetworkHandler.broadcastScripts(player.f_8924_);
        });
        ctx.setPacketHandled(true);
    }
}
