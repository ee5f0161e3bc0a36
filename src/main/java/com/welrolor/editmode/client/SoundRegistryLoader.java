/*
 * Injects runtime-supplied OGG sounds into the client's sound system by reaching private maps
 * through reflection. loadSoundIntoEngine decodes the bytes with createBuffer, stores the buffer
 * in the SoundBufferLibrary cache under a file-style key, and puts a one-entry WeighedSoundEvents
 * into the SoundManager registry under an event key; unloadSound removes both entries. ensureInit
 * resolves the four Field objects once and caches them in static fields, setting initFailed for
 * good if any is missing. The static loaded set is shared by every method and records keys claimed
 * for loading, so each key is processed once until it is unloaded or cleared.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.EditMode;
import com.mojang.blaze3d.audio.OggAudioStream;
import com.mojang.blaze3d.audio.SoundBuffer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.valueproviders.SampledFloat;

/**
 * Регистрирует кастомные звуки в SoundManager: декодированный буфер кладётся
 * в кэш буферов SoundEngine, а событие — в реестр SoundManager (через reflection).
 *
 * Если нужные поля не найдены, initFailed блокирует дальнейшие попытки.
 */
public class SoundRegistryLoader {

    /**
     * Each array lists candidate names that findField tries in order; the first declared field
     * that exists is used, so the readable name wins when both are present.
     */
    private static final String[] SOUND_ENGINE_FIELD_NAMES    = {"soundEngine", "f_120349_"};
    private static final String[] SOUND_BUFFERS_FIELD_NAMES   = {"soundBuffers", "f_120222_"};
    private static final String[] BUFFER_CACHE_FIELD_NAMES    = {"cache", "f_120229_"};
    private static final String[] SOUND_REGISTRY_FIELD_NAMES  = {"registry", "f_120354_"};

    /**
     * Resolved lazily by ensureInit and reused by both load and unload; null until then, and left
     * null when lookup fails.
     */
    private static Field soundEngineField;
    private static Field soundBuffersField;
    private static Field bufferCacheField;
    private static Field soundRegistryField;

    /**
     * Once true it is never reset: loadSoundIntoEngine returns at once and ensureInit skips lookup
     * for the rest of the session.
     */
    private static boolean initFailed = false;
    /**
     * Concurrent set of claimed runtime keys; a key is added before any work starts and removed
     * again on every failure path, so only successful loads stay marked.
     */
    private static final Set<String> loaded = ConcurrentHashMap.newKeySet();

    /** Загрузить один OGG-файл в SoundManager. */
    public static void loadSoundIntoEngine(String runtimeKey, byte[] oggBytes) {
        if (initFailed) return;

        // A null key, null bytes or an empty array are ignored without touching the loaded set.
        if (runtimeKey == null || oggBytes == null || oggBytes.length == 0) return;
        // add returns false for a duplicate, so a second call for a key that is loaded or in
        // progress does nothing.
        if (!loaded.add(runtimeKey)) return; // уже загружен

        try {
            ensureInit();
            // Fields can still be null here when ensureInit hit a missing field; the claim on the
            // key is released so it does not block later calls.
            if (soundEngineField == null || soundBuffersField == null
                    || bufferCacheField == null || soundRegistryField == null) {
                loaded.remove(runtimeKey);
                return;
            }

            Minecraft mc = Minecraft.m_91087_();
            SoundManager sm = mc.m_91106_();

            // The reads walk SoundManager to engine to buffer library, so each Field must belong
            // to the class of the object it is read from, which matches the classes searched in
            // ensureInit.
            Object engine        = soundEngineField.get(sm);
            Object bufferLibrary = soundBuffersField.get(engine);
            Map<ResourceLocation, CompletableFuture<SoundBuffer>> bufferCache =
                    (Map<ResourceLocation, CompletableFuture<SoundBuffer>>) bufferCacheField.get(bufferLibrary);
            Map<ResourceLocation, WeighedSoundEvents> registry =
                    (Map<ResourceLocation, WeighedSoundEvents>) soundRegistryField.get(sm);

            if (bufferCache == null || registry == null) {
                loaded.remove(runtimeKey);
                return;
            }

            // Ключ: editmode_sound:<name>
            ResourceLocation soundEventLoc = new ResourceLocation("editmode_sound", runtimeKey);
            // Two keys per sound: the event key is the runtime key itself and the buffer key is a
            // path form of it; for key door these are editmode_sound:door and
            // editmode_sound:sounds/custom/door.ogg.
            ResourceLocation soundFilePath = new ResourceLocation("editmode_sound",
                    "sounds/custom/" + runtimeKey + ".ogg");

            // Decoding happens before anything is written, so a bad OGG leaves both maps
            // untouched.
            SoundBuffer buffer = createBuffer(oggBytes);
            if (buffer == null) {
                // буфер не создан — убираем из loaded, чтобы можно было повторить
                loaded.remove(runtimeKey);
                return;
            }

            // The buffer is stored as an already completed future, so readers of the cache get it
            // without any loading step.
            bufferCache.put(soundFilePath, CompletableFuture.completedFuture(buffer));


            // Both providers ignore their input and return 1, giving fixed volume and pitch.
            SampledFloat vol = v -> 1f;
            SampledFloat pit = v -> 1f;

            // Минимальный Sound: постоянные громкость и высота, вес 1
            Sound sound = new Sound(
                    "editmode_sound:custom/" + runtimeKey,
                    vol,
                    pit,
                    1,
                    Sound.Type.FILE,
                    false,   // stream
                    false,   // preload
                    16       // attenuationDistance
            );

            // The Sound name is soundFilePath without the sounds/ prefix and .ogg suffix, e.g.
            // editmode_sound:custom/door for key door. The event is built with a null second
            // argument and handed this single Sound before being registered.
            WeighedSoundEvents wse = new WeighedSoundEvents(soundEventLoc, null);
            wse.m_120451_(sound);

            // put replaces any event already stored under this key.
            registry.put(soundEventLoc, wse);


            EditMode.LOGGER.info("[SoundRegistryLoader] Загружен {} -> {}", runtimeKey, soundFilePath);
        } catch (Throwable t) {
            // Any throwable, including reflection access errors and failed casts, is logged and
            // releases the key so the load can be retried.
            EditMode.LOGGER.error("[SoundRegistryLoader] Ошибка загрузки {}", runtimeKey, t);
            // убираем из loaded, чтобы можно было повторить
            loaded.remove(runtimeKey);
        }
    }

    /** Убрать звук из SoundManager и сбросить флаг загрузки. */
    public static void unloadSound(String runtimeKey) {
        // Follows the same reflection path as loading and removes entries under the same two key
        // forms; every error is swallowed, and the loaded flag is cleared only when the method
        // reaches its end without an exception.
        try {
            ensureInit();
            if (soundEngineField == null || soundBuffersField == null
                    || bufferCacheField == null || soundRegistryField == null) return;

            Minecraft mc = Minecraft.m_91087_();
            SoundManager sm = mc.m_91106_();

            Object engine        = soundEngineField.get(sm);
            Object bufferLibrary = soundBuffersField.get(engine);
            Map<ResourceLocation, CompletableFuture<SoundBuffer>> bufferCache =
                    (Map<ResourceLocation, CompletableFuture<SoundBuffer>>) bufferCacheField.get(bufferLibrary);
            Map<ResourceLocation, WeighedSoundEvents> registry =
                    (Map<ResourceLocation, WeighedSoundEvents>) soundRegistryField.get(sm);

            // Each map is checked separately, so one missing map does not stop removal from the
            // other.
            if (bufferCache != null)
                bufferCache.remove(new ResourceLocation("editmode_sound",
                        "sounds/custom/" + runtimeKey + ".ogg"));
            if (registry != null)
                registry.remove(new ResourceLocation("editmode_sound", runtimeKey));

            loaded.remove(runtimeKey);
        } catch (Throwable ignored) {}
    }

    /** Сбросить все флаги загрузки. */
    public static void clear() {
        // Only forgets which keys were loaded; entries already placed in the engine's maps stay,
        // and a later load of the same key writes them again.
        loaded.clear();
    }

    /** Проверить, загружен ли звук в реестр. */
    public static boolean isLoaded(String k) { return loaded.contains(k); }

    // ---- внутренности ----

    private static void ensureInit() {
        // Lookup is skipped once it has failed or once all four fields are cached, so repeat calls
        // cost only these checks.
        if (initFailed) return;
        // поля уже найдены — повторная инициализация не нужна
        if (soundEngineField != null && soundBuffersField != null
                && bufferCacheField != null && soundRegistryField != null) return;

        try {
            soundEngineField   = findField(SoundManager.class,   SOUND_ENGINE_FIELD_NAMES);
            soundBuffersField  = findField(SoundEngine.class,    SOUND_BUFFERS_FIELD_NAMES);
            bufferCacheField   = findField(SoundBufferLibrary.class, BUFFER_CACHE_FIELD_NAMES);
            // Engine and registry fields are looked up on SoundManager, the buffers field on
            // SoundEngine and the cache field on SoundBufferLibrary, matching the object each is
            // later read from.
            soundRegistryField = findField(SoundManager.class,   SOUND_REGISTRY_FIELD_NAMES);

            // A single missing field disables the loader permanently; the warning prints all four
            // so the missing ones show as null.
            if (soundEngineField == null || soundBuffersField == null
                    || bufferCacheField == null || soundRegistryField == null) {
                EditMode.LOGGER.warn("[SoundRegistryLoader] Поля не найдены: engine={}, buffers={}, cache={}, registry={}",
                        soundEngineField, soundBuffersField, bufferCacheField, soundRegistryField);
                initFailed = true;
                return;
            }

            // Access is opened only after all four are found, since getDeclaredField alone does
            // not allow reading private fields.
            soundEngineField.setAccessible(true);
            soundBuffersField.setAccessible(true);
            bufferCacheField.setAccessible(true);
            soundRegistryField.setAccessible(true);
        } catch (Throwable t) {
            EditMode.LOGGER.error("[SoundRegistryLoader] init failed", t);
            initFailed = true;
        }
    }

    /**
     * getDeclaredField sees only fields declared on clazz itself, not inherited ones; null is
     * returned when no candidate name matches.
     */
    private static Field findField(Class<?> clazz, String... names) {
        for (String n : names) {
            try { return clazz.getDeclaredField(n); }
            catch (NoSuchFieldException ignored) {}
        }
        return null;
    }

    private static SoundBuffer createBuffer(byte[] oggBytes) {
        // Both the byte stream and the OGG stream are closed by try-with-resources whether
        // decoding succeeds or not.
        try (InputStream in = new ByteArrayInputStream(oggBytes);
             OggAudioStream audio = new OggAudioStream(in)) {
            AudioFormat format = audio.m_6206_();
            // The whole stream is read into one ByteBuffer and paired with its AudioFormat to
            // build the SoundBuffer.
            ByteBuffer byteBuffer = audio.m_83764_();
            return new SoundBuffer(byteBuffer, format);
        } catch (Throwable t) {
            // Errors are logged and reported as null, which the caller treats as a retryable
            // failure.
            EditMode.LOGGER.error("[SoundRegistryLoader] OGG decode error", t);
            return null;
        }
    }
}
