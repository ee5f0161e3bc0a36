/*
 * Server-to-client packet carrying a sound id plus a volume and a pitch; encode and decode use the
 * fixed order id, volume, pitch, and the client applies them through ModSoundsPlayer.updateVolume.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ModSoundsPlayer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: new volume and pitch of a playing sound (a sound point's distance fade). */
public class UpdateSoundVolumePacket {
    public final String soundId;
    public final float volume;
    public final float pitch;

    public UpdateSoundVolumePacket(String soundId, float volume, float pitch) {
        this.soundId = soundId;
        this.volume = volume;
        this.pitch = pitch;
    }

    public static void encode(UpdateSoundVolumePacket pkt, FriendlyByteBuf buf) {
        // The id is written with m_130070_ and read with m_130277_; the two floats follow at 4
        // bytes each, so after the id the message is always 8 bytes.
        buf.m_130070_(pkt.soundId);
        buf.writeFloat(pkt.volume);
        buf.writeFloat(pkt.pitch);
    }

    /**
     * Reads in exactly encode's order; swapping volume and pitch here would still decode without
     * error but would apply the wrong values.
     */
    public static UpdateSoundVolumePacket decode(FriendlyByteBuf buf) {
        String id = buf.m_130277_();
        float volume = buf.readFloat();
        float pitch = buf.readFloat();
        return new UpdateSoundVolumePacket(id, volume, pitch);
    }

    public static void handle(UpdateSoundVolumePacket pkt, Supplier<NetworkEvent.Context> ctxSup) {
        var ctx = ctxSup.get();
        // The double supplier keeps ModSoundsPlayer out of the code run on a dedicated server; no
        // range check is made on the values here.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ModSoundsPlayer.updateVolume(pkt.soundId, pkt.volume, pkt.pitch)));
        ctx.setPacketHandled(true);
    }
}
