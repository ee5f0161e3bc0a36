/*
 * Streams every model's files from the server to one player in two stages: a Meta packet listing,
 * per model id, the byte sizes of four fields (meta, geometry, animation, texture), then Chunk
 * packets of at most 8 KiB that each carry a slice of one field. On the client, Meta can clear the
 * model and animation caches and then passes the size table to ClientModelSync.begin. Each Chunk
 * is routed to ClientAssemblers under a kind derived from its field. The FIELD_ constants index
 * both the byte arrays built in sendAllTo and the int[4] size arrays, so their order must match on
 * both sides. Meta is sent before any Chunk, so the size table reaches the client first.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ClientModelSync;
import com.welrolor.editmode.client.model.ClientAnimationCache;
import com.welrolor.editmode.client.model.ClientModelCache;
import com.welrolor.editmode.model.ModelManager;
import com.welrolor.editmode.network.chunk.ClientAssemblers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SyncModelsPacket {

    /**
     * Field codes serve as the Chunk field byte and as indexes 0 to 3 into each model's size and
     * data arrays: meta.json, model.geo.json, the animation file and the texture, in that order.
     */
    public static final byte FIELD_META = 0;
    public static final byte FIELD_GEO  = 1;
    public static final byte FIELD_ANIM = 2;
    public static final byte FIELD_TEX  = 3;

    public static class Meta {
        public final boolean reset;
        /**
         * Maps a model id to its field sizes. Decode always reads exactly four values per id, so
         * encode must be given arrays of length 4 or the two sides fall out of step.
         */
        public final Map<String,int[]> fieldSizes;
        public Meta(boolean reset, Map<String,int[]> fieldSizes){
            this.reset=reset; this.fieldSizes=fieldSizes;
        }
        public static void encode(Meta m, FriendlyByteBuf b){
            b.writeBoolean(m.reset);
            b.m_130130_(m.fieldSizes.size());
            for (var e : m.fieldSizes.entrySet()){
                b.m_130072_(e.getKey(), 256);
                for (int v : e.getValue()) b.m_130130_(v);
            }
        }
        public static Meta decode(FriendlyByteBuf b){
            boolean reset = b.readBoolean();
            int n = b.m_130242_();
            Map<String,int[]> map = new LinkedHashMap<>();
            for (int i=0;i<n;i++){
                String id = b.m_130136_(256);
                int[] arr = new int[4];
                for (int j=0;j<4;j++) arr[j]=b.m_130242_();
                map.put(id, arr);
            }
            return new Meta(reset, map);
        }
        public static void handle(Meta m, Supplier<NetworkEvent.Context> sup){
            var ctx = sup.get();
            // The work is queued onto the main thread and runs only on the client dist.
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                // The caches are cleared before begin, so the new size table starts from empty
                // caches instead of mixing with models from an earlier sync.
                if (m.reset) {
                    ClientModelCache.clear();
                    ClientAnimationCache.clear();
                }
                ClientModelSync.begin(m.fieldSizes);
            }));
            ctx.setPacketHandled(true);
        }
    }

    public static class Chunk {
        public final String id; public final byte field; public final int offset; public final int totalSize; public final byte[] data;
        public Chunk(String id, byte field, int offset, int totalSize, byte[] data){
            this.id=id; this.field=field; this.offset=offset; this.totalSize=totalSize; this.data=data;
        }
        public static void encode(Chunk c, FriendlyByteBuf b){
            b.m_130072_(c.id, 256);
            b.writeByte(c.field);
            b.m_130130_(c.offset);
            b.m_130130_(c.totalSize);
            b.m_130087_(c.data);
        }
        public static Chunk decode(FriendlyByteBuf b){
            return new Chunk(
                    b.m_130136_(256),
                    b.readByte(),
                    b.m_130242_(),
                    b.m_130242_(),
                    b.m_130052_()
            );
        }
        public static void handle(Chunk c, Supplier<NetworkEvent.Context> sup){
            var ctx = sup.get();
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                // Any field value other than 0, 1 or 2 is treated as a texture.
                String kind = switch (c.field) {
                    case FIELD_META -> "meta";
                    case FIELD_GEO  -> "geo";
                    case FIELD_ANIM -> "anim";
                    default         -> "tex";
                };
                // assembler kind is "model_<kind>"
                String transferId = c.id + "|" + c.field;        // field is part of the transfer id
                // Adding the field number keeps the four transfers of one model apart. For id
                // "dragon" and FIELD_GEO, the assembler gets kind "model_geo" and transfer id
                // "dragon|1".
                ClientAssemblers.receive("model_" + kind, transferId, c.offset, c.totalSize, c.data);
            }));
            ctx.setPacketHandled(true);
        }
    }

    public static void sendAllTo(ServerPlayer player){
        Set<String> ids = ModelManager.all().keySet();
        boolean first = true;

        Map<String,int[]> sizes = new LinkedHashMap<>();
        Map<String,byte[][]> data = new LinkedHashMap<>();

        for (String id : ids){
            Path dir = ModelManager.folder(id);
            // A model whose folder lookup returns null is left out of both the size table and the
            // chunk stream.
            if (dir == null) continue;
            // A missing or unreadable file reads as an empty array, which gives that field a size
            // of 0 and no chunks.
            byte[] meta = readBytesSafe(dir.resolve("meta.json"));
            byte[] geo  = readBytesSafe(dir.resolve("model.geo.json"));
            byte[] anim = readBytesSafe(findAnim(dir));
            byte[] tex  = readBytesSafe(findTexture(dir));
            data.put(id, new byte[][]{meta, geo, anim, tex});
            sizes.put(id, new int[]{ meta.length, geo.length, anim.length, tex.length });
        }

        // first is still true here, so the client clears its model and animation caches before the
        // new sync begins.
        NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                new Meta(first, sizes));
        first = false;

        // Example: a 20000-byte geometry file goes out as three chunks at offsets 0, 8192 and
        // 16384 with lengths 8192, 8192 and 3424, each carrying totalSize 20000.
        int chunk = 8 * 1024;
        for (var entry : data.entrySet()){
            String id = entry.getKey();
            byte[][] arrs = entry.getValue();
            for (byte field = 0; field < 4; field++){
                byte[] full = arrs[field];
                if (full.length == 0) continue;
                for (int off=0; off<full.length; ){
                    int len = Math.min(chunk, full.length - off);
                    byte[] part = new byte[len];
                    System.arraycopy(full, off, part, 0, len);
                    NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                            new Chunk(id, field, off, full.length, part));
                    off += len;
                }
            }
        }
    }

    /**
     * Returns the first regular file whose lowercase name ends in .json and contains "anim", in
     * the order the directory listing yields them. A failed listing gives null, which
     * readBytesSafe turns into an empty array.
     */
    private static Path findAnim(Path dir) {
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> Files.isRegularFile(p))
                    .filter(p -> {
                        String fn = p.getFileName().toString().toLowerCase();
                        return fn.endsWith(".json") && fn.contains("anim");
                    })
                    .findFirst().orElse(null);
        } catch (Exception e) { return null; }
    }

    /**
     * texture.png wins over skin.png; the result is null if neither exists.
     */
    private static Path findTexture(Path dir) {
        Path tex = dir.resolve("texture.png");
        if (Files.exists(tex)) return tex;
        tex = dir.resolve("skin.png");
        return Files.exists(tex) ? tex : null;
    }

    private static byte[] readBytesSafe(Path p){
        if (p == null || !Files.exists(p)) return new byte[0];
        try { return Files.readAllBytes(p); } catch (Exception e){ return new byte[0]; }
    }
}
