/*
 * Empty client-to-server request; handling it calls ServerModelManager.sendAllTo for the sender,
 * and that call produces the whole answer.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.server.ServerModelManager;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: asks for every model (SyncModelsPacket Meta and Chunks). */
public class RequestModelsPacket {
    public RequestModelsPacket() {}

    public static void encode(RequestModelsPacket m, FriendlyByteBuf b) {}

    public static RequestModelsPacket decode(FriendlyByteBuf b) { return new RequestModelsPacket(); }

    /**
     * Queued with enqueueWork so ServerModelManager runs on the main thread; a null from getSender
     * skips the reply, and the packet is marked handled either way.
     */
    public static void handle(RequestModelsPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            ServerModelManager.sendAllTo(p);
        });
        ctx.setPacketHandled(true);
    }
}
