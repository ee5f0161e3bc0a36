/*
 * Sends sound definitions, sound points and raw sound file bytes from the server to players
 * through NetworkHandler. The definition and point lists each go out as one packet, to one player
 * or to everyone. File contents are split into CHUNK_SIZE pieces, and each piece is tagged with
 * its offset and the total length. Two per-player sets keyed by UUID record which file keys have
 * finished sending and which are in progress. A file therefore goes to a player at most once,
 * until forgetPlayer or clear drops that record.
 */
package com.welrolor.editmode.server;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.SyncSoundFilePacket;
import com.welrolor.editmode.network.SyncSoundPointsPacket;
import com.welrolor.editmode.network.SyncSoundsPacket;
import com.welrolor.editmode.sound.SoundData;
import com.welrolor.editmode.sound.SoundManager;
import com.welrolor.editmode.sound.SoundPoint;
import com.welrolor.editmode.sound.SoundPointManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerSoundManager {

    /**
     * Bytes per file chunk; a 10000-byte file goes out as chunks of 4096, 4096 and 1808 at offsets
     * 0, 4096 and 8192.
     */
    public static final int CHUNK_SIZE = 4096;

    /**
     * Keys whose every chunk has been sent to that player; a key is the sound id, with "_muffled"
     * appended for the muffled variant.
     */
    private static final Map<UUID, Set<String>> sentFiles    = new ConcurrentHashMap<>();
    /**
     * Keys whose transfer has started but not finished; a second request for the same key in that
     * window returns at once.
     */
    private static final Map<UUID, Set<String>> sendingFiles = new ConcurrentHashMap<>();

    public static void sendAllSoundsTo(ServerPlayer player) {
        if (player == null) return;
        java.util.List<SoundData> list = SoundManager.getAllList();
        NetworkHandler.sendToPlayer(player, new SyncSoundsPacket(list));
    }

    public static void sendAllPointsTo(ServerPlayer player) {
        if (player == null) return;
        java.util.List<SoundPoint> list = SoundPointManager.getAllList();
        NetworkHandler.sendToPlayer(player, new SyncSoundPointsPacket(list));
    }

    /**
     * Reads the whole file into memory, then sends its chunks in order; returns silently when the
     * key was already sent, is in progress, or the file is missing.
     */
    public static void sendSoundFileTo(ServerPlayer player, String id, boolean muffled) {
        if (player == null || id == null) return;
        // The muffled variant is tracked under its own key, so "door" and its muffled form are
        // sent and remembered separately as "door" and "door_muffled".
        String key = muffled ? id + "_muffled" : id;

        Set<String> sent = sentFiles.computeIfAbsent(player.m_20148_(), k -> new HashSet<>());
        if (sent.contains(key)) return;

        Set<String> sending = sendingFiles.computeIfAbsent(player.m_20148_(), k -> new HashSet<>());
        if (sending.contains(key)) return;

        // Marked before reading so the key counts as in progress; every exit path below removes it
        // again.
        sending.add(key);

        try {
            Path file = muffled ? SoundManager.getMuffledFile(id) : SoundManager.getFile(id);
            if (file == null || !Files.exists(file)) {
                EditMode.LOGGER.warn("[ServerSoundManager] File not found: {}", file);
                sending.remove(key);
                return;
            }

            byte[] data = Files.readAllBytes(file);
            int total = data.length;
            int offset = 0;

            // Send the file in fixed-size chunks
            while (offset < total) {
                int len = Math.min(CHUNK_SIZE, total - offset);
                byte[] chunk = Arrays.copyOfRange(data, offset, offset + len);
                NetworkHandler.sendToPlayer(player, new SyncSoundFilePacket(key, offset, total, chunk));
                offset += len;
            }

            // A zero-byte file sends no chunk packets but still reaches this line, so it is
            // recorded as sent.
            sent.add(key);
            sending.remove(key);
            EditMode.LOGGER.info("[ServerSoundManager] Sent {} to the player {} ({} bytes)", key, player.m_7755_().getString(), total);

        } catch (IOException e) {
            EditMode.LOGGER.error("[ServerSoundManager] File reading error {}", key, e);
            // A read failure leaves the key out of both sets, so a later call retries the whole
            // file.
            sending.remove(key);
        }
    }

    public static void broadcastSounds() {
        MinecraftServer server = EditMode.getCurrentServer();
        if (server == null) return;
        java.util.List<SoundData> list = SoundManager.getAllList();
        SyncSoundsPacket pkt = new SyncSoundsPacket(list);
        for (ServerPlayer p : server.m_6846_().m_11314_())
            NetworkHandler.sendToPlayer(p, pkt);
    }

    public static void broadcastPoints() {
        MinecraftServer server = EditMode.getCurrentServer();
        if (server == null) return;
        java.util.List<SoundPoint> list = SoundPointManager.getAllList();
        SyncSoundPointsPacket pkt = new SyncSoundPointsPacket(list);
        for (ServerPlayer p : server.m_6846_().m_11314_())
            NetworkHandler.sendToPlayer(p, pkt);
    }

    /**
     * The id is not used; every player receives the full sound list again.
     */
    public static void broadcastNewFile(String id) {
        broadcastSounds();
    }

    /**
     * Drops both records for a player, so the next request sends files to them again.
     */
    public static void forgetPlayer(UUID uuid) {
        sentFiles.remove(uuid);
        sendingFiles.remove(uuid);
    }

    public static void clear() {
        sentFiles.clear();
        sendingFiles.clear();
    }

    /**
     * Builds the key the same way as sendSoundFileTo; only finished transfers count.
     */
    public static boolean hasSent(ServerPlayer player, String id, boolean muffled) {
        Set<String> sent = sentFiles.get(player.m_20148_());
        if (sent == null) return false;
        String key = muffled ? id + "_muffled" : id;
        return sent.contains(key);
    }

    public static int getSentCount(ServerPlayer player) {
        Set<String> sent = sentFiles.get(player.m_20148_());
        return sent == null ? 0 : sent.size();
    }
}
