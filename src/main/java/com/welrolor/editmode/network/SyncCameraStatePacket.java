/*
 * Carries a small playback status from server to client: the path id, whether it is playing and
 * whether to fade. The client passes these straight to CameraOverlay.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.CameraOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Лёгкий статус плейбэка камеры для оверлея на экране.
 * Содержит только id пути, флаг проигрывания и флаг затемнения.
 */
public class SyncCameraStatePacket {

    public final String pathId;
    public final int    playing;    // 1 | 0 — для оверлея используем только факт «плейбэк играет»
    public final boolean fade;      // true — клиент должен сделать плавное затемнение

    public SyncCameraStatePacket(String pathId, int playing, boolean fade) {
        this.pathId = pathId;
        this.playing = playing;
        this.fade = fade;
    }

    public static void encode(SyncCameraStatePacket msg, FriendlyByteBuf buf) {
        // The fields go out as string, int, boolean, and decode reads them back in that order, so
        // reordering one side alone misreads the packet.
        buf.m_130070_(msg.pathId);
        buf.writeInt(msg.playing);
        buf.writeBoolean(msg.fade);
    }

    public static SyncCameraStatePacket decode(FriendlyByteBuf buf) {
        String id = buf.m_130277_();
        int playing = buf.readInt();
        boolean fade = buf.readBoolean();
        return new SyncCameraStatePacket(id, playing, fade);
    }

    public static void handle(SyncCameraStatePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                CameraOverlay.setState(msg.pathId, msg.playing == 1, msg.fade)));
        ctx.setPacketHandled(true);
    }
}
