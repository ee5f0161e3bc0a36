/*
 * Carries a request to play a sound at a position, with volume, pitch, looping, fade times, a
 * category and a personal flag. encode writes the fields in a fixed order, and decode reads them
 * back in that same order into a new instance. handle queues the work and, only on the client
 * distribution, passes every field unchanged to ModSoundsPlayer.play. single and positional are
 * factory shortcuts over the constructor.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ModSoundsPlayer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class PlaySoundPacket {
    public final String soundId;
    public final double x, y, z;
    public final float volume, pitch;
    public final boolean loop;
    public final int fadeInMs, fadeOutMs;
    public final String category;
    public final boolean personal;

    public PlaySoundPacket(String soundId, double x, double y, double z,
                           float volume, float pitch, boolean loop,
                           int fadeInMs, int fadeOutMs, String category, boolean personal) {
        this.soundId = soundId;
        this.x = x; this.y = y; this.z = z;
        this.volume = volume; this.pitch = pitch;
        this.loop = loop;
        this.fadeInMs = fadeInMs; this.fadeOutMs = fadeOutMs;
        this.category = category;
        this.personal = personal;
    }

    /**
     * Forwards all eleven arguments unchanged to the constructor, so it differs from positional
     * only in letting the caller choose personal.
     */
    public static PlaySoundPacket single(String id, double x, double y, double z,
                                         float vol, float pitch, boolean loop,
                                         int fadeIn, int fadeOut, String cat, boolean personal) {
        return new PlaySoundPacket(id, x, y, z, vol, pitch, loop, fadeIn, fadeOut, cat, personal);
    }

    /** Same as {@link #single} with {@code personal} set to false. */
    public static PlaySoundPacket positional(String id, double x, double y, double z,
                                             float vol, float pitch, boolean loop,
                                             int fadeIn, int fadeOut, String cat) {
        return new PlaySoundPacket(id, x, y, z, vol, pitch, loop, fadeIn, fadeOut, cat, false);
    }

    /**
     * This write order is the wire format, and decode must read the same fields in the same order.
     * Adding or reordering a field means changing both methods together, or every later field is
     * read from the wrong bytes.
     */
    public static void encode(PlaySoundPacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.soundId);
        buf.writeDouble(pkt.x);
        buf.writeDouble(pkt.y);
        buf.writeDouble(pkt.z);
        buf.writeFloat(pkt.volume);
        buf.writeFloat(pkt.pitch);
        buf.writeBoolean(pkt.loop);
        buf.m_130130_(pkt.fadeInMs);
        buf.m_130130_(pkt.fadeOutMs);
        buf.m_130070_(pkt.category);
        buf.writeBoolean(pkt.personal);
    }

    public static PlaySoundPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, which is what lets this single
        // expression read the fields in the order encode wrote them.
        return new PlaySoundPacket(
            buf.m_130277_(),
            buf.readDouble(), buf.readDouble(), buf.readDouble(),
            buf.readFloat(), buf.readFloat(),
            buf.readBoolean(),
            buf.m_130242_(), buf.m_130242_(),
            buf.m_130277_(),
            buf.readBoolean()
        );
    }

    public static void handle(PlaySoundPacket pkt, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        // enqueueWork defers playback from the network thread to the main thread. The nested
        // supplier lets DistExecutor build and run the inner lambda only on Dist.CLIENT, so on a
        // dedicated server the packet is accepted but nothing plays.
        ctx.enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> {
                    ModSoundsPlayer.play(
                        pkt.soundId, pkt.x, pkt.y, pkt.z,
                        pkt.volume, pkt.pitch, pkt.loop,
                        pkt.fadeInMs, pkt.fadeOutMs, pkt.category,
                        pkt.personal);
                }));
        // Marked handled at once, before the queued work runs, because that work happens later on
        // another thread.
        ctx.setPacketHandled(true);
    }
}
