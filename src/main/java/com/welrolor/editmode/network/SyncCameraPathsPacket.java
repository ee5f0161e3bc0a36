/*
 * Sends the server's full set of camera paths to the client as one JSON object keyed by string.
 * The client hands the set to ClientCameraCache and then refreshes CameraScreen if it is open.
 * Each packet is a complete snapshot, so it stands for the whole set rather than a single change.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.camera.CameraPath;
import com.welrolor.editmode.client.CameraScreen;
import com.welrolor.editmode.client.ClientCameraCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Полный снимок путей камеры: сервер → клиент.
 */
public class SyncCameraPathsPacket {

    public final Map<String, CameraPath> paths;
    private static final Gson GSON = new Gson();

    public SyncCameraPathsPacket(Map<String, CameraPath> paths) {
        this.paths = paths;
    }

    public static void encode(SyncCameraPathsPacket msg, FriendlyByteBuf buf) {
        // The 256 * 1024 cap must match the one used in decode.
        buf.m_130072_(GSON.toJson(msg.paths), 256 * 1024);
    }

    public static SyncCameraPathsPacket decode(FriendlyByteBuf buf) {
        String json = buf.m_130136_(256 * 1024);
        // The TypeToken makes Gson build a LinkedHashMap of CameraPath values, which keeps the
        // paths in the order they appear in the JSON.
        Map<String, CameraPath> map = GSON.fromJson(json,
                new TypeToken<LinkedHashMap<String, CameraPath>>(){}.getType());
        // Gson returns null for empty JSON text, so an empty map is used instead and handle never
        // passes null to the cache.
        if (map == null) map = new LinkedHashMap<>();
        return new SyncCameraPathsPacket(map);
    }

    public static void handle(SyncCameraPathsPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientCameraCache.update(msg.paths);
            Minecraft mc = Minecraft.m_91087_();
            Screen screen = mc.f_91080_;
            // The refresh runs after the cache update and only when CameraScreen is the current
            // screen.
            if (screen instanceof CameraScreen s) {
                s.refresh();
            }
        }));
        ctx.setPacketHandled(true);
    }
}
