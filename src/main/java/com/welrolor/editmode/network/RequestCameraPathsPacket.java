/*
 * Lets a client ask the server for camera paths: the empty request reaches handle on the server,
 * which replies to the sender with a SyncCameraPathsPacket holding every path from CameraManager.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.camera.CameraManager;

import java.util.LinkedHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: asks for all camera paths (SyncCameraPathsPacket). */
public class RequestCameraPathsPacket {
    public RequestCameraPathsPacket() {}

    public static void encode(RequestCameraPathsPacket m, FriendlyByteBuf b) {}

    public static RequestCameraPathsPacket decode(FriendlyByteBuf b) { return new RequestCameraPathsPacket(); }

    public static void handle(RequestCameraPathsPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            // With no sending player there is no one to answer, so nothing is sent.
            if (p == null) return;
            // The packet gets its own map, filled in the order CameraManager.all() iterates.
            NetworkHandler.sendToPlayer(p, new SyncCameraPathsPacket(new LinkedHashMap<>(CameraManager.all())));
        });
        ctx.setPacketHandled(true);
    }
}
