/*
 * Keeps the server's teams in a static insertion-ordered map keyed by team id, together with a
 * global autoAssign switch. Both are persisted in editmode/teams.json, resolved against a server
 * path. Membership is stored as UUID strings inside each Team, so getTeamOf scans the teams and
 * returns the first one listing the player. autoAssign puts an unassigned player into the open
 * team with the fewest members, plays its join sound and saves at once. The sound hooks take the
 * volume from SoundManager and play through SoundPlayer.
 */
package com.welrolor.editmode.team;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.sound.SoundData;
import com.welrolor.editmode.sound.SoundManager;
import com.welrolor.editmode.sound.SoundPlayer;
import com.welrolor.editmode.util.DataFiles;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public class TeamManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * put replaces a team with the same id. Insertion order settles ties in findBalancedTeam and
     * sets the order getTeamOf checks.
     */
    private static final Map<String, Team> TEAMS = new LinkedHashMap<>();
    /**
     * load sets it from the file and save writes it back. When it is false, autoAssign returns
     * without doing anything.
     */
    public static boolean autoAssign = true;

    // ── Файл ──────────────────────────────────────────────────────────────────

    private static Path file(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("editmode/teams.json");
    }

    // ── Учёт команд ───────────────────────────────────────────────────────────

    public static Map<String, Team> all()             { return TEAMS; }
    public static Team get(String id)                 { return TEAMS.get(id); }
    public static boolean exists(String id)           { return TEAMS.containsKey(id); }
    /**
     * The key is t.id at call time, so changing the id afterwards leaves the team under its old
     * key.
     */
    public static void put(Team t)                    { TEAMS.put(t.id, t); }
    public static void remove(String id)              { TEAMS.remove(id); }

    /**
     * A player listed in several teams gets the first one in map order.
     */
    public static Team getTeamOf(ServerPlayer sp) {
        String uuid = sp.m_20148_().toString();
        for (Team t : TEAMS.values()) if (t.has(uuid)) return t;
        return null;
    }

    public static Team getTeamOf(String uuid) {
        for (Team t : TEAMS.values()) if (t.has(uuid)) return t;
        return null;
    }

    public static Team findBalancedTeam() {
        Team best = null;
        for (Team t : TEAMS.values()) {
            // Full teams are skipped, and maxPlayers 0 means no cap. Strict less-than keeps the
            // earliest team on ties: red 3 (max 3), blue 2 and green 2 give blue. The result is
            // null when there are no teams or all are full.
            if (t.maxPlayers > 0 && t.size() >= t.maxPlayers) continue;
            if (best == null || t.size() < best.size()) best = t;
        }
        return best;
    }

    public static void autoAssign(ServerPlayer sp) {
        if (!autoAssign) return;
        // A player who already has a team is left alone, so repeated calls never move them.
        if (getTeamOf(sp) != null) return;
        Team t = findBalancedTeam();
        if (t != null) {
            t.add(sp.m_20148_().toString());
            playTeamSound(sp, t.joinSound);
            // Saves at once through the player's f_8924_ so the new membership is written.
            save(sp.f_8924_);
        }
    }

    // ── Очки и топ ────────────────────────────────────────────────────────────

    public static int getRank(Team target) {
        // Rank is one plus the number of teams with a strictly higher score, so tied teams share a
        // rank: scores 10, 7 and 7 give ranks 1, 2 and 2.
        int rank = 1;
        for (Team t : TEAMS.values()) {
            if (t != target && t.score > target.score) rank++;
        }
        return rank;
    }

    public static int getTotalTeams() { return TEAMS.size(); }

    // ── Звуки команды ─────────────────────────────────────────────────────────

    public static void playTeamSound(ServerPlayer sp, String soundId) {
        if (sp == null || soundId == null || soundId.isEmpty()) return;
        SoundData sd = SoundManager.get(soundId);
        // Uses the registered sound's volume, or 1.0 when the id is unknown. The sound is played
        // either way, with -1f passed through to SoundPlayer as is.
        float vol = sd != null ? sd.volume : 1.0f;
        SoundPlayer.play(soundId, sp, vol, -1f);
    }

    public static void playTeamSoundForAll(MinecraftServer server, Team t, String soundId) {
        if (server == null || t == null || soundId == null || soundId.isEmpty()) return;
        // Only players the server lists who belong to the team hear it, each one through
        // playTeamSound.
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            if (t.has(sp.m_20148_().toString())) {
                playTeamSound(sp, soundId);
            }
        }
    }

    public static void playWinSound(MinecraftServer server, Team t) {
        if (t == null) return;
        // An empty winSound is filtered out by the checks in playTeamSoundForAll.
        playTeamSoundForAll(server, t, t.winSound);
    }

    public static void playLoseSound(MinecraftServer server, Team t) {
        if (t == null) return;
        playTeamSoundForAll(server, t, t.loseSound);
    }

    public static void playRespawnSound(ServerPlayer sp) {
        if (sp == null) return;
        Team t = getTeamOf(sp);
        if (t == null) return;
        // A player without a team hears nothing.
        playTeamSound(sp, t.respawnSound);
    }

    // ── Персистентность ───────────────────────────────────────────────────────

    public static void load(MinecraftServer server) {
        // Clearing comes first, so a missing file or a failed parse leaves no teams. A missing
        // file keeps the current autoAssign value.
        TEAMS.clear();
        Path f = file(server);
        if (!Files.exists(f)) return;
        try {
            String json = Files.readString(f, StandardCharsets.UTF_8);
            Container c = GSON.fromJson(json, Container.class);
            if (c != null) {
                // Teams are stored under the file's keys, not their id fields, so a key that
                // differs from the id is kept as written.
                if (c.teams != null) TEAMS.putAll(c.teams);
                // A file without the autoAssign key yields true, the default Container sets when
                // Gson builds it.
                autoAssign = c.autoAssign;
                // Заменяем null в полях звуков на пустые строки
                for (Team t : TEAMS.values()) {
                    if (t.joinSound    == null) t.joinSound    = "";
                    if (t.leaveSound   == null) t.leaveSound   = "";
                    if (t.winSound     == null) t.winSound     = "";
                    if (t.loseSound    == null) t.loseSound    = "";
                    if (t.respawnSound == null) t.respawnSound = "";
                }
            }
        } catch (Exception e) {
            // Read and parse errors are logged, and the file is passed to DataFiles.keepBroken.
            EditMode.LOGGER.error("Failed to load teams.json", e);
            DataFiles.keepBroken(f);
        }
    }

    public static void save(MinecraftServer server) {
        try {
            Path f = file(server);
            Files.createDirectories(f.getParent());
            Container c = new Container();
            // The live map is written as is, so the file keys match the map keys.
            c.teams      = TEAMS;
            c.autoAssign = autoAssign;
            // Replaces the whole file content in one write. An IO failure is only logged.
            Files.writeString(f, GSON.toJson(c), StandardCharsets.UTF_8);
        } catch (IOException e) {
            EditMode.LOGGER.error("Failed to save teams.json", e);
        }
    }

    /**
     * Top-level JSON shape: a teams object keyed by team id, plus the autoAssign flag.
     */
    private static class Container {
        Map<String, Team> teams;
        boolean autoAssign = true;
    }
}
