/*
 * Carries one slice of a sound file to the client, where ClientSoundCache.appendChunk receives the
 * id, the slice's offset, the file's total size and its bytes. Unlike the other chunked packets in
 * this package, the byte length is written as its own value and the raw bytes are read back by
 * hand.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ClientSoundCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncSoundFilePacket {

    private final String id;
    private final int offset;
    private final int totalSize;
    private final byte[] chunk;

    public SyncSoundFilePacket(String id, int offset, int totalSize, byte[] chunk) {
        this.id = id;
        this.offset = offset;
        this.totalSize = totalSize;
        this.chunk = chunk;
    }

    public static void encode(SyncSoundFilePacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.id);
        buf.m_130130_(pkt.offset);
        buf.m_130130_(pkt.totalSize);
        // The length goes first so that decode knows how many raw bytes follow.
        buf.m_130130_(pkt.chunk.length);
        buf.writeBytes(pkt.chunk);
    }

    public static SyncSoundFilePacket decode(FriendlyByteBuf buf) {
        String id = buf.m_130277_();
        int offset = buf.m_130242_();
        int totalSize = buf.m_130242_();
        int len = buf.m_130242_();
        // A negative length, or one larger than the bytes left in the buffer, is rejected before
        // the array is allocated. Decode then fails instead of allocating an oversized array or
        // reading past the packet.
        if (len < 0 || len > buf.readableBytes()) {
            throw new IndexOutOfBoundsException("Chunk length " + len + " exceeds readable bytes " + buf.readableBytes());
        }
        byte[] chunk = new byte[len];
        buf.readBytes(chunk);
        return new SyncSoundFilePacket(id, offset, totalSize, chunk);
    }

    public static void handle(SyncSoundFilePacket pkt, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        // The work is queued onto the main thread and runs only on the client dist.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientSoundCache.appendChunk(pkt.id, pkt.offset, pkt.totalSize, pkt.chunk);
        }));
        ctx.setPacketHandled(true);
    }
}
