package com.welrolor.editmode.client;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.RequestSoundFilePacket;
import com.welrolor.editmode.sound.SoundData;

import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Клиентский кэш звуков: метаданные (SoundData) и байты файлов, принятые от сервера.
 */
public class ClientSoundCache {

    /** Метаданные всех звуков. */
    private static final Map<String, SoundData> meta = new ConcurrentHashMap<>();

    /** Байты звуков. */
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Накопительные буферы для чанков.
     * Ключи: "soundId" и "soundId_muffled". */
    private static final Map<String, ByteArrayOutputStream> pending = new ConcurrentHashMap<>();

    /** Уже отправлен запрос на получение файла с сервера (чтобы не дублировать). */
    private static final Set<String> requested = ConcurrentHashMap.newKeySet();

    // ─── Обновление списка ───────────────────────────────────────────────────

    public static void setAll(List<SoundData> list) {
        // Metadata is replaced wholesale. Entries that are null or have a null id are skipped.
        meta.clear();
        if (list != null) {
            for (SoundData d : list) {
                if (d != null && d.id != null) meta.put(d.id, d);
            }
        }
        // Удаляем из files записи, для которых больше нет метаданных
        files.keySet().removeIf(k -> {
            // Для muffled-ключа убираем суффикс для проверки
            String base = k.endsWith("_muffled") ? k.substring(0, k.length() - "_muffled".length()) : k;
            // Example: "rain_muffled" checks "rain". Files whose base sound is gone are dropped.
            return !meta.containsKey(base);
        });
        // Сбрасываем requested для удалённых
        requested.removeIf(k -> {
            String base = k.endsWith("_muffled") ? k.substring(0, k.length() - "_muffled".length()) : k;
            // Forgets outstanding requests for removed sounds so a re-added id can be requested
            // again.
            return !meta.containsKey(base);
        });
    }

    // ─── Геттеры ─────────────────────────────────────────────────────────────

    public static SoundData get(String id)             { return meta.get(id); }
    public static Collection<SoundData> getAll()       { return meta.values(); }
    public static boolean hasMeta(String id)           { return meta.containsKey(id); }

    /** Получить байты звука по runtime-ключу (id или id_muffled). */
    public static byte[] getFile(String key)           { return files.get(key); }
    /** Получить байты звука. muffled=true → ключ id_muffled, false → ключ id. */
    public static byte[] getFile(String id, boolean muffled) {
        // The muffled variant is a separate file stored under id + "_muffled".
        return files.get(muffled ? id + "_muffled" : id);
    }
    /** Проверить наличие файла по runtime-ключу. */
    public static boolean hasFile(String key)          { return files.containsKey(key); }
    /** Проверить наличие файла. */
    public static boolean hasFile(String id, boolean muffled) {
        return files.containsKey(muffled ? id + "_muffled" : id);
    }

    /**
     * Запросить файл звука с сервера.
     * Безопасно вызывать многократно — запрос отправится только один раз,
     * пока не придёт ответ.
     *
     * Ключ:
     *  - "soundId" — normal-версия
     *  - "soundId_muffled" — muffled-версия
     */
    public static void requestFile(String id, boolean muffled) {
        String key = muffled ? id + "_muffled" : id;
        // Already downloaded; nothing to send.
        if (files.containsKey(key)) return;
        // add is atomic on this concurrent set, so only one of several racing callers sends the
        // request.
        if (!requested.add(key)) return;   // уже запрашивали
        try {
            NetworkHandler.sendToServer(new RequestSoundFilePacket(id, muffled));
        } catch (Exception e) {
            EditMode.LOGGER.error("[ClientSoundCache] Failed to request a file {}", key, e);
            // Un-marks the key so a later call can retry after a failed send.
            requested.remove(key);
        }
    }

    /**
     * Принять один чанк от сервера и собрать его.
     *
     * После полной сборки файла сразу регистрирует его в SoundEngine
     * и запускает отложенные воспроизведения.
     */
    public static void appendChunk(String key, int offset, int totalSize, byte[] chunk) {
        try {
            // totalSize only presizes the buffer; completion is checked separately below.
            ByteArrayOutputStream buf = pending.computeIfAbsent(key,
                k -> new ByteArrayOutputStream(totalSize));
            synchronized (buf) {
                // Only chunks that extend the buffer are written. A chunk ending at or before the
                // current size is dropped as already received.
                if (buf.size() < offset + chunk.length) {
                    // если приходит out-of-order — просто дописываем по размеру
                    if (buf.size() < offset) {
                        // пропуск — заполняем нулями
                        buf.write(new byte[offset - buf.size()], 0, offset - buf.size());
                    }
                    // Example: with size 100, a chunk at offset 150 and length 50 gets 50 zero
                    // bytes first, and the size becomes 200.
                    buf.write(chunk, 0, chunk.length);
                }
            }
            if (buf.size() >= totalSize) {
                byte[] full = buf.toByteArray();
                files.put(key, full);
                pending.remove(key);
                // Clearing requested after files is set lets requestFile return early on the files
                // check.
                requested.remove(key);

                try {
                    // Engine load and queue flush each have their own try, so a failure in one
                    // does not stop the other.
                    SoundRegistryLoader.loadSoundIntoEngine(key, full);
                } catch (Throwable t) {
                    EditMode.LOGGER.error("[ClientSoundCache] Error uploading to SoundEngine: {}", key, t);
                }

                // Запускаем отложенные воспроизведения для этого ключа.
                try { PendingPlayQueue.flushFor(key); }
                catch (Throwable t) {
                    EditMode.LOGGER.error("[ClientSoundCache] Flush error for {}", key, t);
                }
            }
        } catch (Exception e) {
            EditMode.LOGGER.error("[ClientSoundCache] Error accepting the chunk {}", key, e);
        }
    }

    public static void clear() {
        meta.clear();
        files.clear();
        pending.clear();
        requested.clear();
        // Also drops plays that were waiting on files from this session.
        PendingPlayQueue.clear();
    }
}
