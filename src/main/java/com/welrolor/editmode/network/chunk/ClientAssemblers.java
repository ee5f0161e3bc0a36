/*
 * Routes incoming blob chunks on the client to one ChunkAssembler per kind and transfer id, and
 * hands each finished byte array to the callback registered for its kind. receive creates an
 * assembler on the first chunk of a transfer and feeds it every chunk. When the assembler reports
 * completion, receive assembles the bytes, drops the assembler and calls the handler. A handler
 * registered only after a transfer finishes never sees that result. clear drops unfinished
 * transfers but keeps handlers.
 */
package com.welrolor.editmode.network.chunk;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Реестр активных сборщиков + handler-колбэки. Kind'ы:
 *   - KIND_MODEL_GEO      → JSON геометрии
 *   - KIND_MODEL_ANIM     → JSON анимаций
 *   - KIND_MODEL_TEXTURE  → PNG текстуры
 *   - KIND_MODEL_META     → JSON с метаданными модели
 *   - KIND_SCRIPT         → JS-код
 */
public final class ClientAssemblers {

    public static final String KIND_MODEL_META = "model_meta";
    public static final String KIND_MODEL_GEO  = "model_geo";
    public static final String KIND_MODEL_ANIM = "model_anim";
    public static final String KIND_MODEL_TEXTURE = "model_tex";
    public static final String KIND_SCRIPT     = "script";
    public static final String KIND_HUD_TEXTURE      = "hud_tex";
    public static final String KIND_PARTICLE_TEXTURE = "part_tex";

    private ClientAssemblers() {}

    // ── Активные сборщики ────────────────────────────────────────────────────

    private static final Map<String, ChunkAssembler> ACTIVE = new HashMap<>();

    // ── Колбэки завершения ───────────────────────────────────────────────────

    private static final Map<String, BiConsumer<String, byte[]>> HANDLERS = new HashMap<>();

    public static void register(String kind, BiConsumer<String, byte[]> onComplete) {
        HANDLERS.put(kind, onComplete);
    }

    /** Принять очередной чанк; по завершении сборки вызывает handler своего kind'а */
    public static void receive(String kind, String transferId, int offset, int totalSize, byte[] data) {
        // Joining kind and transfer id keeps equal ids under different kinds apart; kind "script"
        // with id "a1" gives the key "script|a1".
        String key = kind + "|" + transferId;
        // Only the first chunk's totalSize sizes the assembler; totalSize on later chunks of the
        // same key is ignored.
        ChunkAssembler asm = ACTIVE.computeIfAbsent(key,
                k -> new ChunkAssembler(kind, transferId, totalSize));

        if (asm.accept(offset, data)) {
            byte[] full = asm.assemble();
            // The entry is removed even when assemble returned null, so a later chunk with the
            // same key starts a fresh assembler.
            ACTIVE.remove(key);
            BiConsumer<String, byte[]> h = HANDLERS.get(kind);
            if (h != null && full != null) h.accept(transferId, full);
        }
    }

    /** Очистить все сборщики */
    public static void clear() {
        ACTIVE.clear();
    }
}
