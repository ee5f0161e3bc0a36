/*
 * Sends the full list of sound definitions and, on the client, replaces the contents of
 * ClientSoundCache with it. encode writes the entry count and then fourteen fields per entry in a
 * fixed order. decode reads them in that same order and calls sanitize on each entry, so any
 * change to the field layout must be made in both methods at once. handle defers the cache update
 * to the work queue and runs it only on the client.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ClientSoundCache;
import com.welrolor.editmode.sound.SoundData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Приход списка SoundData. */
public class SyncSoundsPacket {

    private final List<SoundData> sounds;

    public SyncSoundsPacket(List<SoundData> sounds) { this.sounds = sounds; }

    public static void encode(SyncSoundsPacket pkt, FriendlyByteBuf buf) {
        // The entry count lets decode size its list and stop after exactly that many entries.
        buf.m_130130_(pkt.sounds.size());
        for (SoundData d : pkt.sounds) {
            buf.m_130070_(d.id);
            buf.m_130070_(d.fileName);
            buf.writeBoolean(d.hasMuffled);
            // Volume and pitch are sent as four-byte floats. If the write type and the read type
            // differed, every field after them would be read from the wrong offset.
            buf.writeFloat(d.volume);
            buf.writeFloat(d.pitch);
            buf.m_130070_(d.category);
            buf.writeBoolean(d.loop);
            // The fade times, like range further down, use the same int writer that decode pairs
            // with m_130242_.
            buf.m_130130_(d.fadeInMs);
            buf.m_130130_(d.fadeOutMs);
            buf.writeBoolean(d.positional);
            buf.m_130130_(d.range);
            buf.m_130070_(d.falloff);
            buf.writeBoolean(d.occlusion);
            buf.m_130070_(d.occlusionMethod);
        }
    }

    public static SyncSoundsPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<SoundData> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            SoundData d = new SoundData();
            d.id = buf.m_130277_();
            d.fileName = buf.m_130277_();
            d.hasMuffled = buf.readBoolean();
            d.volume = buf.readFloat();
            d.pitch = buf.readFloat();
            d.category = buf.m_130277_();
            d.loop = buf.readBoolean();
            d.fadeInMs = buf.m_130242_();
            d.fadeOutMs = buf.m_130242_();
            d.positional = buf.readBoolean();
            d.range = buf.m_130242_();
            d.falloff = buf.m_130277_();
            d.occlusion = buf.readBoolean();
            d.occlusionMethod = buf.m_130277_();
            // Runs after all fourteen fields are read, so it sees the complete entry before it
            // joins the list.
            d.sanitize();
            list.add(d);
        }
        return new SyncSoundsPacket(list);
    }

    public static void handle(SyncSoundsPacket pkt, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientSoundCache.setAll(pkt.sounds)));
        ctx.setPacketHandled(true);
    }
}
