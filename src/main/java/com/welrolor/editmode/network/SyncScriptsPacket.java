/*
 * Syncs scripts by name from the server to a client in two steps: a Meta packet with each script's
 * size in UTF-8 bytes, then Chunk packets of up to 8 KiB. Meta is handled by
 * ClientScriptCache.beginSync. Each Chunk goes to ClientAssemblers under kind "script", with the
 * script name as the transfer id. sendAll sends Meta before any chunk, then walks the scripts in
 * map order, sending each script's chunks with rising offsets.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ClientScriptCache;
import com.welrolor.editmode.network.chunk.ClientAssemblers;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SyncScriptsPacket {

    public static class Meta {
        /**
         * Sizes are byte counts, not character counts: a script "é" is one character but two bytes
         * in UTF-8.
         */
        public final Map<String,Integer> sizes;
        public Meta(Map<String,Integer> sizes){ this.sizes = sizes; }
        public static void encode(Meta m, FriendlyByteBuf b){
            b.m_130130_(m.sizes.size());
            for (var e : m.sizes.entrySet()){
                b.m_130072_(e.getKey(), 256);
                b.m_130130_(e.getValue());
            }
        }
        public static Meta decode(FriendlyByteBuf b){
            int n = b.m_130242_();
            Map<String,Integer> map = new LinkedHashMap<>();
            for (int i=0;i<n;i++){
                String name = b.m_130136_(256);
                int size = b.m_130242_();
                map.put(name, size);
            }
            return new Meta(map);
        }
        public static void handle(Meta m, Supplier<NetworkEvent.Context> sup){
            var ctx = sup.get();
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    ClientScriptCache.beginSync(m.sizes)
            ));
            ctx.setPacketHandled(true);
        }
    }

    public static class Chunk {
        /**
         * totalSize repeats the script's full byte length in every chunk; offset is where data
         * starts within it.
         */
        public final String name; public final int offset; public final int totalSize; public final byte[] data;
        public Chunk(String name, int offset, int totalSize, byte[] data){
            this.name = name; this.offset = offset; this.totalSize = totalSize; this.data = data;
        }
        public static void encode(Chunk c, FriendlyByteBuf b){
            b.m_130072_(c.name, 256);
            b.m_130130_(c.offset);
            b.m_130130_(c.totalSize);
            b.m_130087_(c.data);
        }
        public static Chunk decode(FriendlyByteBuf b){
            return new Chunk(
                    b.m_130136_(256),
                    b.m_130242_(),
                    b.m_130242_(),
                    b.m_130052_()
            );
        }
        public static void handle(Chunk c, Supplier<NetworkEvent.Context> sup){
            var ctx = sup.get();
            // The work is queued onto the main thread and runs only on the client dist.
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    ClientAssemblers.receive("script", c.name, c.offset, c.totalSize, c.data)
            ));
            ctx.setPacketHandled(true);
        }
    }

    public static void sendAll(Supplier<ServerPlayer> target, Map<String,String> scripts){
        Map<String,Integer> sizes = new LinkedHashMap<>();
        for (var e : scripts.entrySet()){
            // The size is measured on the UTF-8 encoding, the same bytes that are chunked below,
            // so the Meta size and each chunk's total agree.
            sizes.put(e.getKey(), e.getValue().getBytes(StandardCharsets.UTF_8).length);
        }
        NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(target), new Meta(sizes));

        final int CHUNK = 8 * 1024;
        // Example: a 20000-byte script is sent at offsets 0, 8192 and 16384 with lengths 8192,
        // 8192 and 3424.
        for (var e : scripts.entrySet()){
            byte[] full = e.getValue().getBytes(StandardCharsets.UTF_8);
            int off = 0;
            while (off < full.length) {
                int len = Math.min(CHUNK, full.length - off);
                byte[] part = new byte[len];
                System.arraycopy(full, off, part, 0, len);
                NetworkHandler.INSTANCE.send(
                        PacketDistributor.PLAYER.with(target),
                        new Chunk(e.getKey(), off, full.length, part)
                );
                off += len;
            }
            // The loop sends nothing for an empty script, so one chunk with offset 0, total 0 and
            // no bytes is sent instead. That way every name listed in Meta still gets a Chunk.
            if (full.length == 0) {
                NetworkHandler.INSTANCE.send(
                        PacketDistributor.PLAYER.with(target),
                        new Chunk(e.getKey(), 0, 0, new byte[0])
                );
            }
        }
    }
}
