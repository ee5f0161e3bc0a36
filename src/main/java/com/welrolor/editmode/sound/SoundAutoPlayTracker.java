/*
 * On each tick call, works out for every auto-play sound point which players qualify: same
 * dimension, within radius, and passing the optional command condition. Players who start
 * qualifying get the sound played, and those who keep qualifying get volume and pitch updates.
 * Those who stop get a stop packet with a fade. Static maps hold state keyed by point id or by
 * strings that begin with the player UUID; forgetPlayer and clear drop that state, and
 * getActiveCount reports the tracked total.
 */
package com.welrolor.editmode.sound;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.StopSoundPacket;
import com.welrolor.editmode.network.UpdateSoundVolumePacket;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class SoundAutoPlayTracker {

    /**
     * Point id to the UUIDs that qualified on the previous tick. tick compares it with this tick's
     * set to find enters, stays and exits.
     */
    private static final Map<String, Set<UUID>>  active              = new HashMap<>();
    // keyed by "<player uuid>:<point id>"
    private static final Map<String, Long>       lastConditionCheck  = new HashMap<>();
    /**
     * Cached condition result per key, returned until the check interval has passed.
     */
    private static final Map<String, Boolean>    previousResult      = new HashMap<>();
    /**
     * Measured in the level time value read in checkCondition.
     */
    private static final int CONDITION_CHECK_INTERVAL = 20;

    /**
     * Last volume sent per "<player uuid>:<point id>:<sound id>", used to skip near-identical
     * updates.
     */
    private static final Map<String, Float> lastVolumeSent = new HashMap<>();

    public static void tick(MinecraftServer server) {
        if (server == null) return;
        List<SoundPoint> autoPoints = SoundPointManager.getAutoPlayPoints();
        // With no auto-play points, all tracking is dropped without sending stop packets.
        if (autoPoints.isEmpty()) {
            if (!active.isEmpty()) active.clear();
            return;
        }

        List<ServerPlayer> players = server.m_6846_().m_11314_();
        // An empty player list also clears every tracking set without exit handling.
        if (players.isEmpty()) {
            active.clear();
            return;
        }

        for (SoundPoint point : autoPoints) {
            // At this point the stored set still holds last tick's membership. It is merged with
            // nowInside only after the three passes below.
            Set<UUID> inside = active.computeIfAbsent(point.id, k -> new HashSet<>());
            Set<UUID> nowInside = new HashSet<>();

            for (ServerPlayer p : players) {
                if (!point.isInSameDimension(p)) continue;
                if (!point.isInRadius(p)) continue;
                // The condition is checked last, so the command evaluation only runs for players
                // already in range and dimension.
                if (!checkCondition(point, p)) continue;
                nowInside.add(p.m_20148_());
            }

            // Entering players get onEnter only. The update pass below skips them because inside
            // does not contain them yet.
            for (UUID u : nowInside) {
                if (!inside.contains(u)) {
                    ServerPlayer p = server.m_6846_().m_11259_(u);
                    if (p != null) onEnter(point, p);
                }
            }

            for (UUID u : nowInside) {
                if (inside.contains(u)) {
                    ServerPlayer p = server.m_6846_().m_11259_(u);
                    if (p != null) updateVolume(point, p);
                }
            }

            // Removing through the iterator allows changing inside while walking it. A UUID that
            // no longer resolves to a player is still removed, just without a stop packet.
            Iterator<UUID> it = inside.iterator();
            while (it.hasNext()) {
                UUID u = it.next();
                if (!nowInside.contains(u)) {
                    ServerPlayer p = server.m_6846_().m_11259_(u);
                    if (p != null) onExit(point, p);
                    it.remove();
                }
            }

            // After the removals inside holds only the survivors, so adding nowInside makes it
            // exactly this tick's set.
            inside.addAll(nowInside);
        }

        // Drops sets for point ids that SoundPointManager.get no longer resolves; their players
        // get no stop packet.
        active.keySet().removeIf(pid -> SoundPointManager.get(pid) == null);
    }

    private static void onEnter(SoundPoint point, ServerPlayer player) {
        try {
            SoundPlayer.playAtPoint(point, player);
        } catch (Exception e) {
            EditMode.LOGGER.error("[SoundAutoPlayTracker] onEnter {} -> {}",
                point.id, player.m_7755_().getString(), e);
        }
    }

    private static void onExit(SoundPoint point, ServerPlayer player) {
        try {
            for (String soundId : point.soundIds) {
                SoundData data = SoundManager.get(soundId);
                // Uses the sound's own fade-out when it is positive, else 300 ms. An id unknown to
                // SoundManager still gets a stop, with the 300 ms fade.
                int fadeMs = data != null && data.fadeOutMs > 0 ? data.fadeOutMs : 300;

                NetworkHandler.sendToPlayer(
                    player,
                    StopSoundPacket.withFade(soundId, fadeMs));

                // Clearing the cached volume makes the first update after re-entering always send.
                lastVolumeSent.remove(player.m_20148_() + ":" + point.id + ":" + soundId);
            }
        } catch (Exception e) {
            EditMode.LOGGER.error("[SoundAutoPlayTracker] onExit {} -> {}",
                point.id, player.m_7755_().getString(), e);
        }
    }

    private static void updateVolume(SoundPoint point, ServerPlayer player) {
        if (point.soundIds == null || point.soundIds.isEmpty()) return;
        if (!point.isInSameDimension(player)) return;

        for (String soundId : point.soundIds) {
            SoundData data = SoundManager.get(soundId);
            if (data == null) continue;
            float vol   = data.volume;
            float pit   = data.pitch;

            float att = SoundPlayer.computeAttenuationForPoint(point, player, data.falloff);
            // At or below 0.001 the sound is skipped for this player this tick, and the cached
            // volume stays as it was.
            if (att <= 0.001f) continue;
            vol *= att;

            if (point.occlusion || data.occlusion) {
                // applyFull returns a two-element array: adjusted volume, then pitch.
                float[] vp = SoundOcclusion.applyFull(data, player,
                    point.x, point.y, point.z, vol, pit);
                vol = vp[0];
                pit = vp[1];
            }

            if (vol < 0.005f) continue;

            // Skip resending when the volume barely changed
            String key = player.m_20148_() + ":" + point.id + ":" + soundId;
            Float last = lastVolumeSent.get(key);
            // Skipped updates leave the stored value alone, so slow drift is still sent. With
            // 0.500 stored, 0.503 is skipped, while 0.506 differs by 0.006 and is sent and stored.
            // A change in pitch alone does not pass this check.
            if (last != null && Math.abs(last - vol) < 0.005f) continue;
            lastVolumeSent.put(key, vol);

            NetworkHandler.sendToPlayer(player,
                new UpdateSoundVolumePacket(soundId, vol, pit));
        }
    }

    private static boolean checkCondition(SoundPoint point, ServerPlayer player) {
        // A null or blank condition always passes and is never cached.
        if (point.condition == null || point.condition.isBlank()) return true;

        long now = player.m_9236_().m_46467_();
        String key = player.m_20148_() + ":" + point.id;
        Long lastCheck = lastConditionCheck.get(key);

        // A result evaluated at time 100 is reused for calls at 101 through 119, and 120 evaluates
        // again. A missing cached result counts as false.
        if (lastCheck != null && (now - lastCheck) < CONDITION_CHECK_INTERVAL) {
            return previousResult.getOrDefault(key, false);
        }

        lastConditionCheck.put(key, now);
        boolean result = evaluateCondition(point.condition, player);
        previousResult.put(key, result);
        return result;
    }

    private static boolean evaluateCondition(String condition, ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return false;
        try {
            String cmd = condition.trim();
            // Bare conditions get the prefix, so "entity @s[tag=x]" runs as "execute if entity
            // @s[tag=x]". Text already starting with "execute " runs unchanged.
            if (!cmd.startsWith("execute ")) cmd = "execute if " + cmd;

            CommandSourceStack src =
                player.m_20203_().m_81324_().m_81325_(4);
            int result = server.m_129892_().m_82094_().execute(cmd, src);
            // Any positive command result counts as true. An exception counts as false and is
            // logged as a warning.
            return result > 0;
        } catch (Exception e) {
            EditMode.LOGGER.warn("[SoundAutoPlayTracker] Condition error: {} — {}",
                condition, e.getMessage());
            return false;
        }
    }

    /**
     * Resets all four maps; players inside points are sent no stop packets.
     */
    public static void clear() {
        active.clear();
        lastConditionCheck.clear();
        previousResult.clear();
        lastVolumeSent.clear();
    }

    /**
     * The prefix "<uuid>:" matches every per-player entry in the three string-keyed maps.
     */
    public static void forgetPlayer(UUID uuid) {
        for (Set<UUID> s : active.values()) s.remove(uuid);
        lastConditionCheck.keySet().removeIf(k -> k.startsWith(uuid + ":"));
        previousResult.keySet().removeIf(k -> k.startsWith(uuid + ":"));
        lastVolumeSent.keySet().removeIf(k -> k.startsWith(uuid + ":"));
    }

    /**
     * A player inside several points is counted once per point.
     */
    public static int getActiveCount() {
        int n = 0;
        for (Set<UUID> s : active.values()) n += s.size();
        return n;
    }
}
