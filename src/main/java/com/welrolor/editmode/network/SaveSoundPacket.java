/*
 * Transfers one SoundData definition to the server field by field rather than as JSON. decode
 * fills a fresh SoundData and calls sanitize on it before the packet is built. For a sender
 * passing m_20310_(2), handle puts the sound into SoundManager, saves, and broadcasts the sound
 * list through ServerSoundManager. Unlike the JSON save packets, save and broadcast here take no
 * server argument.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.server.ServerSoundManager;
import com.welrolor.editmode.sound.SoundData;
import com.welrolor.editmode.sound.SoundManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SaveSoundPacket {
    private final SoundData data;

    public SaveSoundPacket(SoundData data) { this.data = data; }

    /**
     * Fourteen fields are written in a fixed order, and decode mirrors it exactly, so a new
     * SoundData field must go in at the same position in both methods.
     */
    public static void encode(SaveSoundPacket pkt, FriendlyByteBuf buf) {
        SoundData d = pkt.data;
        buf.m_130070_(d.id);
        buf.m_130070_(d.fileName);
        buf.writeBoolean(d.hasMuffled);
        buf.writeFloat(d.volume);
        buf.writeFloat(d.pitch);
        buf.m_130070_(d.category);
        buf.writeBoolean(d.loop);
        buf.m_130130_(d.fadeInMs);
        buf.m_130130_(d.fadeOutMs);
        buf.writeBoolean(d.positional);
        buf.m_130130_(d.range);
        buf.m_130070_(d.falloff);
        buf.writeBoolean(d.occlusion);
        buf.m_130070_(d.occlusionMethod);
    }

    public static SaveSoundPacket decode(FriendlyByteBuf buf) {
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
        // sanitize runs on the receiving side before handle, so what SoundManager stores has
        // passed through it whatever the client sent.
        d.sanitize();
        return new SaveSoundPacket(d);
    }

    public static void handle(SaveSoundPacket pkt, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            if (!player.m_20310_(2)) return;
            SoundManager.put(pkt.data);
            SoundManager.save();
            ServerSoundManager.broadcastSounds();
        });
        ctx.setPacketHandled(true);
    }
}
