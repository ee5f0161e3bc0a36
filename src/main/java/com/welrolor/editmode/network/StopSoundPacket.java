/*
 * Tells the client to stop one sound by id, or every sound, with an optional fade time in
 * milliseconds. The factory methods build the three usual cases. encode and decode handle the
 * fields in the same order, and handle passes the request to ModSoundsPlayer only on the client.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ModSoundsPlayer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Остановка звука(ов). */
public class StopSoundPacket {
    public final String  soundId;   // для одиночного стопа
    public final boolean stopAll;   // «стоп всех»
    public final int     fadeMs;    // 0 = мгновенно

    public StopSoundPacket(String soundId, boolean stopAll, int fadeMs) {
        this.soundId = soundId;
        this.stopAll = stopAll;
        this.fadeMs  = fadeMs;
    }

    public static StopSoundPacket single(String id) {
        return new StopSoundPacket(id, false, 0);
    }
    public static StopSoundPacket withFade(String id, int fadeMs) {
        // Negative fade times are clamped here, so -200 becomes 0, which the field comment treats
        // as instant. The constructor itself does not clamp.
        return new StopSoundPacket(id, false, Math.max(0, fadeMs));
    }
    public static StopSoundPacket all() {
        // The id is only a placeholder, since handle ignores soundId whenever stopAll is set.
        return new StopSoundPacket("all", true, 0);
    }

    public static void encode(StopSoundPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.stopAll);
        // A null id is sent as an empty string, so the receiver gets an empty id rather than null.
        buf.m_130070_(pkt.soundId == null ? "" : pkt.soundId);
        buf.m_130130_(pkt.fadeMs);
    }

    public static StopSoundPacket decode(FriendlyByteBuf buf) {
        boolean all = buf.readBoolean();
        String id = buf.m_130277_();
        int fade = buf.m_130242_();
        return new StopSoundPacket(id, all, fade);
    }

    public static void handle(StopSoundPacket pkt, Supplier<NetworkEvent.Context> ctxSup) {
        var ctx = ctxSup.get();
        // DistExecutor keeps the client-side sound calls from running anywhere but the client
        // dist.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            if (pkt.stopAll) ModSoundsPlayer.stopAll(pkt.fadeMs);
            else             ModSoundsPlayer.stop(pkt.soundId, pkt.fadeMs);
        }));
        ctx.setPacketHandled(true);
    }
}
