/*
 * Plays custom sounds from audio bytes held in ClientSoundCache and keeps every started
 * CustomSoundInstance in one shared map keyed by its exact runtime key. play strips an optional
 * "_muffled" suffix to check metadata. If the bytes for the full key are missing, it requests them
 * and parks the request in PendingPlayQueue. Otherwise it loads the bytes into the engine, builds
 * and starts the instance, and records it. Volume, pitch and stop calls always reach both a key
 * and its "_muffled" twin. Stops request a fade-out and then drop the instances from the map.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.EditMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;

/**
 * Управление активными кастомными звуками на клиенте.
 * <p>Список экземпляров на runtimeKey; приглушённые варианты (_muffled)
 * управляются (volume/stop) вместе с основным id звука.</p>
 */
public class ModSoundsPlayer {

    /**
     * A key can hold several live instances, because repeated play calls on the same key append to
     * its list instead of replacing it. The lists are synchronized wrappers, and iterating over
     * one requires holding its lock.
     */
    private static final Map<String, List<CustomSoundInstance>> active = new ConcurrentHashMap<>();

    public static void play(String runtimeKey,
                            double x,double y,double z,
                            float volume,float pitch,
                            boolean loop,int fadeIn,int fadeOut,
                            String categoryName,
                            boolean personal) {
        if (runtimeKey == null) return;

        // For example, "rain_muffled" gives baseId "rain", and "rain" stays "rain". Metadata is
        // checked per base id, but file presence is checked per full key, so the muffled variant
        // needs its own bytes.
        String baseId = runtimeKey.endsWith("_muffled")
                ? runtimeKey.substring(0, runtimeKey.length() - "_muffled".length())
                : runtimeKey;

        if (!ClientSoundCache.hasMeta(baseId)) {
            EditMode.LOGGER.warn("[ModSoundsPlayer] Нет метаданных для {}", baseId);
            return;
        }

        // The queued Request carries every argument, including the unresolved position and the
        // personal flag, so nothing about the call is lost while the bytes are fetched.
        if (!ClientSoundCache.hasFile(runtimeKey)) {
            boolean muffled = runtimeKey.endsWith("_muffled");
            ClientSoundCache.requestFile(baseId, muffled);
            PendingPlayQueue.push(new PendingPlayQueue.Request(
                    runtimeKey, x,y,z, volume,pitch, loop,fadeIn,fadeOut, categoryName, personal
            ));
            return;
        }

        byte[] ogg = ClientSoundCache.getFile(runtimeKey);
        // A key can report a file yet return null bytes; in that case the call quietly plays
        // nothing.
        if (ogg == null) return;

        SoundRegistryLoader.loadSoundIntoEngine(runtimeKey,ogg);

        // Any Throwable from here on is logged rather than thrown. The instance is recorded in
        // active only after the sound manager accepted it without error.
        try {
            SoundSource src = parseSource(categoryName);

            double px = x, py = y, pz = z;
            // Personal sounds ignore x/y/z and start at the local player's coordinates. If
            // f_91074_ is null, the given position is used instead.
            if (personal) {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null) {
                    px = mc.f_91074_.m_20185_();
                    py = mc.f_91074_.m_20188_();
                    pz = mc.f_91074_.m_20189_();
                }
            }

            CustomSoundInstance inst = new CustomSoundInstance(
                    runtimeKey, src,
                    px, py, pz,
                    volume, pitch,
                    loop,fadeIn,fadeOut
            );

            Minecraft.m_91087_().m_91106_().m_120367_(inst);

            // computeIfAbsent on ConcurrentHashMap creates the list at most once per key, even
            // under concurrent play calls.
            active.computeIfAbsent(runtimeKey, k -> Collections.synchronizedList(new ArrayList<>())).add(inst);
        } catch (Throwable t) {
            EditMode.LOGGER.error("[ModSoundsPlayer] Ошибка play {}", runtimeKey, t);
        }
    }

    public static void updateVolume(String runtimeKey, float volume, float pitch) {
        if (runtimeKey == null) return;
        // Both forms reach the pair: "rain" updates "rain" and "rain_muffled", and "rain_muffled"
        // updates the same two. Only target values are set on each instance; how fast they take
        // effect is left to CustomSoundInstance.
        updateKey(runtimeKey, volume, pitch);
        if (runtimeKey.endsWith("_muffled")) {
            updateKey(runtimeKey.substring(0, runtimeKey.length() - "_muffled".length()), volume, pitch);
        } else {
            updateKey(runtimeKey + "_muffled", volume, pitch);
        }
    }

    private static void updateKey(String key, float volume, float pitch) {
        List<CustomSoundInstance> list = active.get(key);
        if (list == null || list.isEmpty()) return;
        // Iterating a synchronizedList is only safe while holding its lock, so the loop runs
        // inside synchronized (list).
        synchronized (list) {
            for (CustomSoundInstance inst : list) {
                inst.setTargetVolume(volume);
                inst.setTargetPitch(pitch);
            }
        }
    }

    public static void stop(String runtimeKey, int fadeOut) {
        if (runtimeKey == null) return;
        // Mirrors updateVolume: a stop on either form of the key also stops its twin with the same
        // fadeOut.
        stopKey(runtimeKey, fadeOut);
        if (runtimeKey.endsWith("_muffled")) {
            stopKey(runtimeKey.substring(0, runtimeKey.length() - "_muffled".length()), fadeOut);
        } else {
            stopKey(runtimeKey + "_muffled", fadeOut);
        }
    }

    private static void stopKey(String key, int fadeOut) {
        List<CustomSoundInstance> list = active.get(key);
        if (list == null || list.isEmpty()) return;
        synchronized (list) {
            for (CustomSoundInstance inst : list) {
                inst.requestStop(fadeOut);
            }
            // Each instance has already been asked to fade out, so the list and then the map entry
            // are emptied. A later play on this key starts a fresh list.
            list.clear();
        }
        active.remove(key);
    }

    public static void stopAll(int fadeOut) {
        // It iterates over a copy of the values and locks each list in turn while asking its
        // instances to stop. The map is cleared only after that.
        for (var list : new ArrayList<List<CustomSoundInstance>>(active.values())) {
            if (list == null) continue;
            synchronized (list) {
                for (CustomSoundInstance inst : list) inst.requestStop(fadeOut);
                list.clear();
            }
        }
        active.clear();
    }

    /**
     * Matching ignores case, so "Block" and "BLOCK" both become BLOCKS. Only the singular words
     * listed match: "blocks", null and any unknown name all fall back to MASTER.
     */
    private static SoundSource parseSource(String cat) {
        if (cat == null) return SoundSource.MASTER;
        return switch (cat.toLowerCase(Locale.ROOT)) {
            case "music" -> SoundSource.MUSIC;
            case "weather" -> SoundSource.WEATHER;
            case "block" -> SoundSource.BLOCKS;
            case "hostile" -> SoundSource.HOSTILE;
            case "neutral" -> SoundSource.NEUTRAL;
            case "player" -> SoundSource.PLAYERS;
            case "ambient" -> SoundSource.AMBIENT;
            case "voice" -> SoundSource.VOICE;
            default -> SoundSource.MASTER;
        };
    }

    public static void clear() {
        // A zero fade asks every instance to stop without fading out.
        stopAll(0);
        active.clear();
    }

    public static int getActiveCount() {
        int n = 0;
        // Sums the recorded instances over all keys without locking the lists, so the total is
        // only a snapshot.
        for (var l : active.values()) n += l.size();
        return n;
    }
}
