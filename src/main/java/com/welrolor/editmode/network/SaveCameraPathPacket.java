/*
 * Sends an edited camera path from client to server as Gson JSON. When the sender passes
 * m_20310_(2), the server stores the path with CameraManager.put, writes the store with
 * CameraManager.save and rebroadcasts the paths through NetworkHandler. The wire format follows
 * whatever fields CameraPath has.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.camera.CameraManager;
import com.welrolor.editmode.camera.CameraPath;
import com.google.gson.Gson;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server, save a camera path (operator only). */
public class SaveCameraPathPacket {
    public final CameraPath path;
    private static final Gson GSON = new Gson();

    public SaveCameraPathPacket(CameraPath p){ this.path = p; }

    /**
     * 1<<18 is 262144, the string length limit, and decode passes the same value when reading.
     */
    public static void encode(SaveCameraPathPacket m, FriendlyByteBuf b){ b.m_130072_(GSON.toJson(m.path), 1<<18); }
    public static SaveCameraPathPacket decode(FriendlyByteBuf b){
        return new SaveCameraPathPacket(GSON.fromJson(b.m_130136_(1<<18), CameraPath.class));
    }

    public static void handle(SaveCameraPathPacket m, Supplier<NetworkEvent.Context> sup){
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null || !p.m_20310_(2)) return;
            CameraManager.put(m.path);
            CameraManager.save(p.f_8924_);
            NetworkHandler.broadcastCameraPaths(p.f_8924_);
        });
        ctx.setPacketHandled(true);
    }
}
