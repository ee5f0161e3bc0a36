/*
 * Empty client-to-server request that carries no fields, so encode writes nothing and decode just
 * builds a new instance; handling it calls NetworkHandler.broadcastGameRules with the sender's
 * p.f_8924_.
 */
package com.welrolor.editmode.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: asks for the game rule snapshot (SyncGameRulesPacket, sent to everyone online as GameRulePacket does). */
public class RequestGameRulesPacket {
    public RequestGameRulesPacket() {}

    public static void encode(RequestGameRulesPacket m, FriendlyByteBuf b) {}

    public static RequestGameRulesPacket decode(FriendlyByteBuf b) { return new RequestGameRulesPacket(); }

    /**
     * The reply runs inside enqueueWork, so it happens on the main thread and not the network
     * thread; setPacketHandled is set at once, before that work runs.
     */
    public static void handle(RequestGameRulesPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            NetworkHandler.broadcastGameRules(p.f_8924_);
        });
        ctx.setPacketHandled(true);
    }
}
