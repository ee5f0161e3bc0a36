/*
 * Builds the client-side model caches from byte transfers that arrive in pieces. When the class is
 * first used, its static block registers four assembler handlers, one for each transfer kind. Each
 * handler sends a finished byte array to onField with a field index from 0 to 3. onField takes the
 * model id from the transfer id and decodes the bytes by field: JSON metadata, geometry,
 * animations or a texture. It then stores the result under that id in ClientModelCache or
 * ClientAnimationCache. begin replaces the EXPECTED size table separately from this path.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.client.model.ClientAnimationCache;
import com.welrolor.editmode.client.model.ClientModelCache;
import com.welrolor.editmode.client.model.NpcTextureRegistry;
import com.welrolor.editmode.model.ModelMeta;
import com.welrolor.editmode.model.anim.AnimationModel;
import com.welrolor.editmode.model.anim.AnimationParser;
import com.welrolor.editmode.model.geo.GeoModelParser;
import com.welrolor.editmode.model.geo.GeometryModel;
import com.welrolor.editmode.network.chunk.ClientAssemblers;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class ClientModelSync {

    /**
     * Holds an int array per key, copied in by begin.
     */
    private static final Map<String,int[]> EXPECTED = new HashMap<>();

    private ClientModelSync() {}

    /**
     * Clears EXPECTED and then copies in the caller's entries, so earlier keys never survive. The
     * int arrays themselves are shared with the caller, not copied.
     */
    public static void begin(Map<String,int[]> fieldSizes) {
        EXPECTED.clear();
        EXPECTED.putAll(fieldSizes);
    }

    static {
        // These registrations run once, during class initialisation. Transfers of these kinds are
        // routed here only after something has touched ClientModelSync.
        ClientAssemblers.register("model_meta", (tid, bytes) -> onField(tid, 0, bytes));
        ClientAssemblers.register("model_geo",  (tid, bytes) -> onField(tid, 1, bytes));
        ClientAssemblers.register("model_anim", (tid, bytes) -> onField(tid, 2, bytes));
        ClientAssemblers.register("model_tex",  (tid, bytes) -> onField(tid, 3, bytes));
    }

    private static void onField(String transferId, int field, byte[] bytes) {
        // The id is everything before the first '|', so "abc|x" gives "abc". If there is no '|',
        // sep is -1 and substring throws.
        int sep = transferId.indexOf('|');
        String id = transferId.substring(0, sep);

        switch (field) {
            // Every field skips an empty byte array, so an empty transfer leaves any earlier cache
            // entry for that id unchanged.
            case 0 -> {
                if (bytes.length > 0) {
                    try {
                        // A fresh Gson decodes the UTF-8 text. Any parse failure is swallowed, and
                        // META keeps its previous value.
                        ModelMeta meta = new Gson().fromJson(
                                new String(bytes, StandardCharsets.UTF_8), ModelMeta.class);
                        ClientModelCache.META.put(id, meta);
                    } catch (Exception ignored) {}
                }
            }
            case 1 -> {
                if (bytes.length > 0) {
                    GeometryModel geo = GeoModelParser.parse(
                            new String(bytes, StandardCharsets.UTF_8));
                    // A null parse result is not stored, so a bad geometry payload keeps the old
                    // entry.
                    if (geo != null) ClientModelCache.GEOMETRY.put(id, geo);
                }
            }
            case 2 -> {
                if (bytes.length > 0) {
                    Map<String, AnimationModel> anims = AnimationParser.parseAll(
                            new String(bytes, StandardCharsets.UTF_8));
                    // Whatever parseAll returns is handed on without a null check.
                    ClientAnimationCache.putAll(id, anims);
                }
            }
            case 3 -> {
                if (bytes.length > 0) {
                    ResourceLocation rl = NpcTextureRegistry.register(id, bytes);
                    // The texture is cached only when the registry returns a location.
                    if (rl != null) ClientModelCache.TEXTURES.put(id, rl);
                }
            }
        }
    }
}
