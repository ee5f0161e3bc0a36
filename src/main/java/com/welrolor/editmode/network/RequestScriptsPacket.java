/*
 * Empty client-to-server request: on handling, ScriptManager.loadAll(p.f_8924_) gathers the
 * scripts and SyncScriptsPacket.sendAll sends them to the sender.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.script.ScriptManager;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: asks for all scripts; the answer is the SyncScriptsPacket Meta and Chunks. */
public class RequestScriptsPacket {
    public RequestScriptsPacket() {}

    public static void encode(RequestScriptsPacket m, FriendlyByteBuf b) {}

    public static RequestScriptsPacket decode(FriendlyByteBuf b) { return new RequestScriptsPacket(); }

    public static void handle(RequestScriptsPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            // sendAll takes a supplier of the target, here a lambda that always returns the
            // requesting player; this class caches nothing, so loadAll runs again on each request.
            SyncScriptsPacket.sendAll(() -> p, ScriptManager.loadAll(p.f_8924_));
        });
        ctx.setPacketHandled(true);
    }
}
