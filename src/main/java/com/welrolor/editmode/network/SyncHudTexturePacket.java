/*
 * Moves the bytes of a HUD image from the server to one player in fixed-size pieces. Each packet
 * carries the image name, its hash, the piece's offset and the full size. sendTo does the
 * splitting on the server. On the client, handle feeds each piece to ClientAssemblers under the
 * kind "hud_tex" and a key built from name and hash, so pieces of images with different names or
 * hashes are kept apart.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.hud.HudTextureData;
import com.welrolor.editmode.network.chunk.ClientAssemblers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Фрагмент байтов HUD-картинки.
 */
public class SyncHudTexturePacket {

    public final String name;
    public final String hash;
    public final int offset;
    public final int totalSize;
    public final byte[] chunk;

    public SyncHudTexturePacket(String name, String hash, int offset, int totalSize, byte[] chunk) {
        this.name = name;
        this.hash = hash;
        this.offset = offset;
        this.totalSize = totalSize;
        this.chunk = chunk;
    }

    public static void sendTo(Supplier<ServerPlayer> target,
                              HudTextureData data) {
        byte[] full = data.data;
        int total = full.length;
        // Pieces are 8192 bytes. For example, 20000 bytes go out as offsets 0, 8192 and 16384 with
        // lengths 8192, 8192 and 3616. Empty data sends no packet at all.
        int CHUNK = 8192;
        for (int off = 0; off < total; off += CHUNK) {
            int len = Math.min(CHUNK, total - off);
            byte[] piece = new byte[len];
            // Each piece gets its own array holding only its slice, not the whole image.
            System.arraycopy(full, off, piece, 0, len);
            NetworkHandler.INSTANCE.send(
                    PacketDistributor.PLAYER.with(target),
                    new SyncHudTexturePacket(data.name, data.hash, off, total, piece));
        }
    }

    public static void encode(SyncHudTexturePacket msg, FriendlyByteBuf buf) {
        // The name is capped at 256 and the hash at 64. decode must use the same caps and read the
        // fields in this same order.
        buf.m_130072_(msg.name, 256);
        buf.m_130072_(msg.hash, 64);
        buf.m_130130_(msg.offset);
        buf.m_130130_(msg.totalSize);
        buf.m_130087_(msg.chunk);
    }

    public static SyncHudTexturePacket decode(FriendlyByteBuf buf) {
        String name = buf.m_130136_(256);
        String hash = buf.m_130136_(64);
        int offset = buf.m_130242_();
        int totalSize = buf.m_130242_();
        byte[] chunk = buf.m_130052_();
        return new SyncHudTexturePacket(name, hash, offset, totalSize, chunk);
    }

    public static void handle(SyncHudTexturePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientAssemblers.receive(
                        "hud_tex", msg.name + "|" + msg.hash,
                        msg.offset, msg.totalSize, msg.chunk)));
        ctx.setPacketHandled(true);
    }
}
