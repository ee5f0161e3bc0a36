/*
 * Sends one SoundPoint to the server field by field: the id, a counted list of sound ids, the
 * position, dimension, shape, radius, height, three flags, and condition and script text with
 * length limits. decode rebuilds the point in the same order and sanitizes it. For a sender
 * passing m_20310_(2), handle then puts, saves and broadcasts the points.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.server.ServerSoundManager;
import com.welrolor.editmode.sound.SoundPoint;
import com.welrolor.editmode.sound.SoundPointManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SaveSoundPointPacket {
    private final SoundPoint point;

    public SaveSoundPointPacket(SoundPoint point) { this.point = point; }

    public static void encode(SaveSoundPointPacket pkt, FriendlyByteBuf buf) {
        SoundPoint p = pkt.point;
        buf.m_130070_(p.id);
        // The count is written before the strings so that decode knows how many follow; for
        // example, a count of 2 is followed by two id strings. A null list is sent as count 0, and
        // decode always creates a new list, so the receiver never sees null.
        List<String> taps = p.soundIds != null ? p.soundIds : new ArrayList<>();
        buf.m_130130_(taps.size());
        for (String s : taps) buf.m_130070_(s);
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
        // condition and script may be null on the sender but are written as "". decode reads them
        // with the same limits, 4096 and 1 << 14 (16384), so the receiver always gets non-null
        // strings.
        buf.m_130072_(p.condition == null ? "" : p.condition, 4096);
        buf.m_130072_(p.script == null ? "" : p.script, 1 << 14);
    }

    public static SaveSoundPointPacket decode(FriendlyByteBuf buf) {
        SoundPoint p = new SoundPoint();
        p.id = buf.m_130277_();
        int sc = buf.m_130242_();
        p.soundIds = new ArrayList<>();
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
        p.script = buf.m_130136_(1 << 14);
        p.sanitize();
        return new SaveSoundPointPacket(p);
    }

    public static void handle(SaveSoundPointPacket pkt, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null || !player.m_20310_(2)) return;
            SoundPointManager.put(pkt.point);
            SoundPointManager.save();
            ServerSoundManager.broadcastPoints();
        });
        ctx.setPacketHandled(true);
    }
}
