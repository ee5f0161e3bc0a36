/*
 * Carries a list of sound points and, on the client, replaces the contents of
 * ClientSoundPointsCache with it. encode writes the point count and then each point's fields in a
 * fixed order. decode reads them back in exactly that order, so adding or moving a field means
 * changing both methods together. Every decoded point goes through sanitize before it is stored.
 * handle puts the cache update on the work queue and runs it only on the client distribution.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ClientSoundPointsCache;
import com.welrolor.editmode.sound.SoundPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Приход списка SoundPoint. */
public class SyncSoundPointsPacket {

    /**
     * Held by reference as passed in: encode walks this list, and handle gives the same list to
     * the cache.
     */
    private final List<SoundPoint> points;

    public SyncSoundPointsPacket(List<SoundPoint> points) { this.points = points; }

    public static void encode(SyncSoundPointsPacket pkt, FriendlyByteBuf buf) {
        // The count comes first, so decode knows how many points to read and can size its list up
        // front.
        buf.m_130130_(pkt.points.size());
        for (SoundPoint p : pkt.points) {
            buf.m_130070_(p.id);
            // A null soundIds is sent as an empty list, so a count is always written and decode
            // always builds a non-null list, with zero entries in that case.
            List<String> ids = p.soundIds != null ? p.soundIds : new ArrayList<>();
            buf.m_130130_(ids.size());
            for (String s : ids) buf.m_130070_(s);
            buf.writeDouble(p.x);
            buf.writeDouble(p.y);
            buf.writeDouble(p.z);
            buf.m_130070_(p.dimension);
            buf.m_130070_(p.shape);
            buf.m_130130_(p.radius);
            buf.m_130130_(p.height);
            buf.writeBoolean(p.loop);
            buf.writeBoolean(p.autoPlay);
            buf.writeBoolean(p.occlusion);
            // A null condition or script is sent as an empty string. The caps 4096 and 16384
            // appear again in decode and must stay equal on both sides.
            buf.m_130072_(p.condition == null ? "" : p.condition, 4096);
            buf.m_130072_(p.script == null ? "" : p.script, 16384);
        }
    }

    public static SyncSoundPointsPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<SoundPoint> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            SoundPoint p = new SoundPoint();
            p.id = buf.m_130277_();
            int sc = buf.m_130242_();
            p.soundIds = new ArrayList<>(sc);
            for (int j = 0; j < sc; j++) p.soundIds.add(buf.m_130277_());
            p.x = buf.readDouble();
            p.y = buf.readDouble();
            p.z = buf.readDouble();
            p.dimension = buf.m_130277_();
            p.shape = buf.m_130277_();
            p.radius = buf.m_130242_();
            p.height = buf.m_130242_();
            p.loop = buf.readBoolean();
            p.autoPlay = buf.readBoolean();
            p.occlusion = buf.readBoolean();
            p.condition = buf.m_130136_(4096);
            p.script = buf.m_130136_(16384);
            // Runs only after every field of this point has been read, and before the point is
            // added to the list.
            p.sanitize();
            list.add(p);
        }
        return new SyncSoundPointsPacket(list);
    }

    public static void handle(SyncSoundPointsPacket pkt, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientSoundPointsCache.setAll(pkt.points)));
        // The packet is marked handled at once, while the queued cache update runs later on the
        // main thread.
        ctx.setPacketHandled(true);
    }
}
