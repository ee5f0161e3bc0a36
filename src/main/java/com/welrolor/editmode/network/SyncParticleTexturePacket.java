/*
 * Splits one particle texture into 8 KiB chunks and sends them to a player. Each packet carries
 * the texture's name and hash, the chunk's offset and the full size. On the client, every chunk
 * goes to ClientAssemblers under kind "part_tex", with name and hash joined as the transfer id.
 * Chunks of textures that share a name but differ in hash therefore get different transfer ids.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.network.chunk.ClientAssemblers;
import com.welrolor.editmode.particle.ParticleTextureData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SyncParticleTexturePacket {
    public final String name;
    public final String hash;
    public final int offset;
    public final int totalSize;
    public final byte[] chunk;

    public SyncParticleTexturePacket(String name, String hash, int offset, int totalSize, byte[] chunk) {
        this.name = name; this.hash = hash; this.offset = offset; this.totalSize = totalSize; this.chunk = chunk;
    }

    public static void sendTo(Supplier<ServerPlayer> target, ParticleTextureData data){
        final byte[] full = data.data;
        int off = 0;
        final int CHUNK = 8*1024;
        // always sends at least one packet, even for empty data
        do {
            // Example: 10000 bytes go out as a chunk of 8192 at offset 0 and a chunk of 1808 at
            // offset 8192. Empty data gives one packet with offset 0, total 0 and no bytes.
            int len = Math.min(CHUNK, full.length - off);
            byte[] part = new byte[len];
            System.arraycopy(full, off, part, 0, len);
            NetworkHandler.INSTANCE.send(
                    PacketDistributor.PLAYER.with(target),
                    new SyncParticleTexturePacket(data.name, data.hash, off, full.length, part)
            );
            off += len;
        } while (off < full.length);
    }

    public static void encode(SyncParticleTexturePacket m, FriendlyByteBuf b) {
        b.m_130072_(m.name, 256);
        // The hash is limited to 64 characters and the name to 256; decode reads them with the
        // same limits in the same order.
        b.m_130072_(m.hash, 64);
        b.m_130130_(m.offset);
        b.m_130130_(m.totalSize);
        b.m_130087_(m.chunk);
    }
    public static SyncParticleTexturePacket decode(FriendlyByteBuf b) {
        return new SyncParticleTexturePacket(
                b.m_130136_(256),
                b.m_130136_(64),
                b.m_130242_(),
                b.m_130242_(),
                b.m_130052_()
        );
    }
    public static void handle(SyncParticleTexturePacket m, Supplier<NetworkEvent.Context> ctxSup){
        var ctx = ctxSup.get();
        // The work is queued onto the main thread and runs only on the client dist.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // kind = "part_tex"; id = "<name>|<hash>"
            ClientAssemblers.receive("part_tex", m.name + "|" + m.hash, m.offset, m.totalSize, m.chunk);
        }));
        ctx.setPacketHandled(true);
    }
}
