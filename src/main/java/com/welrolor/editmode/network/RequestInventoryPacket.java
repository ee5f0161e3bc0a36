/*
 * Empty client-to-server request answered with two sends to the sender: a SyncInventoryPacket
 * holding InventoryManager.getGlobal(), then whatever NetworkHandler.sendPlayerInventoryTo sends
 * for that player.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.inventory.InventoryManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: asks for the global inventory rules and the sender's effective rules. */
public class RequestInventoryPacket {
    public RequestInventoryPacket() {}

    public static void encode(RequestInventoryPacket m, FriendlyByteBuf b) {}

    public static RequestInventoryPacket decode(FriendlyByteBuf b) { return new RequestInventoryPacket(); }

    public static void handle(RequestInventoryPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            // The global rules are sent before the player-specific send, and both happen in the
            // same main-thread task.
            NetworkHandler.sendToPlayer(p, new SyncInventoryPacket(InventoryManager.getGlobal()));
            NetworkHandler.sendPlayerInventoryTo(p);
        });
        ctx.setPacketHandled(true);
    }
}
