/*
 * Plays camera paths for players on the server. start registers a per-player playback and sends
 * the first pose. Each server tick then advances every playback in four quarter-steps along the
 * segment between two consecutive waypoints, and stop or the end of the path removes it and tells
 * the client. Position on a segment is a fraction t, grown by distance travelled over segment
 * length and shaped by an easing curve, which drives the interpolated position, yaw, pitch and
 * FOV. Reaching a waypoint may run its script and pause the playback. All state lives in ACTIVE,
 * keyed by player UUID.
 */
package com.welrolor.editmode.camera;

import com.welrolor.editmode.network.CameraPosPacket;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.SyncCameraStatePacket;
import com.welrolor.editmode.script.ScriptContext;
import com.welrolor.editmode.script.ScriptExecutor;
import com.welrolor.editmode.script.ScriptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/** Avanza los paths de camara cada tick (por jugador). */
@Mod.EventBusSubscriber(modid = "editmode")
public class CameraDirector {

    /**
     * One playback per player UUID; start replaces any existing entry, and entries are dropped on
     * stop, logout, a missing player or a dimension change.
     */
    private static final Map<UUID, Playback> ACTIVE = new HashMap<>();

    private static class Playback {
        CameraPath path;
        /**
         * Indices of the current segment's endpoints, always consecutive; toIdx can sit one past
         * the list end after a zero-length final segment, which step treats as the end of the
         * path.
         */
        int fromIdx = 0, toIdx = 1;
        double t = 0; // 0..1 entre from y to
        int pauseRemaining = 0;
        boolean paused = false;
    }

    public static boolean start(ServerPlayer player, CameraPath path) {
        // A path needs at least one segment, so with fewer than two waypoints nothing starts and
        // false is returned.
        if (path.waypoints.size() < 2) return false;
        ACTIVE.remove(player.m_20148_());
        Playback pb = new Playback();
        pb.path = path;
        ACTIVE.put(player.m_20148_(), pb);

        CameraPath.Waypoint first = path.waypoints.get(0);
        // Falls back to the player's current level; the loop switches to the level whose id string
        // equals path.dimension, and the last match wins.
        ServerLevel level = (ServerLevel) player.m_9236_();
        for (ServerLevel l : player.f_8924_.m_129785_())
            if (l.m_46472_().m_135782_().toString().equals(path.dimension)) level = l;
        player.m_8999_(level,
            first.x, first.y, first.z, first.yaw, first.pitch);
        player.m_20256_(Vec3.f_82478_);

        // State 1 with the path id and fadeIn signals the start, then the first pose is sent so
        // the camera begins exactly on waypoint 0, whose script fires right away.
        NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
            new SyncCameraStatePacket(path.id, 1, path.fadeIn));
        NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
            new CameraPosPacket(first.x, first.y, first.z, first.yaw, first.pitch, first.fov));
        fireWaypointScript(player, path, first);
        return true;
    }

    public static void stop(ServerPlayer player) {
        // Removing first means a repeated stop, or one for a player who is not playing, sends
        // nothing.
        Playback pb = ACTIVE.remove(player.m_20148_());
        if (pb == null) return;
        NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
            new SyncCameraStatePacket("", 0, pb.path.fadeOut));
        if (pb.path.teleportAtEnd) {
            CameraPath.Waypoint last = pb.path.waypoints.get(pb.path.waypoints.size() - 1);
            // The final waypoint is applied in the player's current level, not the one named by
            // path.dimension.
            player.m_8999_((ServerLevel) player.m_9236_(),
                last.x, last.y, last.z, last.yaw, last.pitch);
        }
    }

    public static boolean isPlaying(UUID uuid) { return ACTIVE.containsKey(uuid); }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        if (server == null) return;

        // Pauses count server ticks, once per tick: a pause of n keeps the player still for n
        // whole ticks after the one it starts in.
        for (Playback pb : ACTIVE.values()) if (pb.paused && --pb.pauseRemaining < 0) pb.paused = false;
        // 4 sub-ticks por tick
        for (int sub = 0; sub < 4; sub++) {
          // Iterates over a copy because step can call stop, which removes from ACTIVE mid-loop;
          // the null check skips entries already gone.
          for (UUID uuid : new ArrayList<>(ACTIVE.keySet())) {
            Playback pb = ACTIVE.get(uuid);
            if (pb == null) continue;
            ServerPlayer player = server.m_6846_().m_11259_(uuid);
            if (player == null) { ACTIVE.remove(uuid); continue; }
            // A player who is offline or in another dimension than the path loses the playback
            // without the state-0 packet that stop sends.
            if (!player.m_9236_().m_46472_().m_135782_().toString().equals(pb.path.dimension)) {
                ACTIVE.remove(uuid);
                continue;
            }
            // Four steps of dt 0.25 add speed/20 blocks per tick, so speed is blocks per second at
            // 20 ticks: at speed 1, a 10-block segment grows t by 0.00125 per sub-step and takes
            // 200 ticks.
            step(player, pb, 0.25);
          }
        }
    }

    private static void step(ServerPlayer player, Playback pb, double dt) {
        CameraPath path = pb.path;
        if (pb.paused) return;
        // toIdx is past the end only after advanceToNext left a zero-length last segment; a
        // looping path restarts at segment 0, others stop.
        if (pb.toIdx >= path.waypoints.size()) {
            if (path.loop) { pb.fromIdx = 0; pb.toIdx = 1; pb.t = 0; return; }
            stop(player);
            return;
        }

        CameraPath.Waypoint from = path.waypoints.get(pb.fromIdx);
        CameraPath.Waypoint to   = path.waypoints.get(pb.toIdx);
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        double dist = Math.sqrt(dx*dx + dy*dy + dz*dz);
        // Segments shorter than 0.001 blocks would divide by almost zero, so they are skipped by
        // moving to the next segment.
        if (dist < 0.001) { advanceToNext(player, pb, to); return; }

        // The override belongs to the waypoint the segment leaves; with no override and path.speed
        // 0, t never grows and the playback stays put.
        double speed = from.speedOverride > 0 ? from.speedOverride : path.speed;
        double stepDist = (speed / 20.0) * dt;
        pb.t += stepDist / dist;

        // High speeds can pass several waypoints in one sub-step; each is handled in turn, and the
        // part of t past 1 is kept as the start of the next segment.
        while (pb.t >= 1.0) {
            // Reached `to`
            fireWaypointScript(player, path, to);
            // `to` was the last waypoint and its script has already run, so the path restarts or
            // stops.
            if (pb.toIdx + 1 >= path.waypoints.size()) {
                if (path.loop) { pb.fromIdx = 0; pb.toIdx = 1; pb.t = 0; return; }
                stop(player); return;
            }
            // Pausa si aplica
            if (to.pauseTicks > 0) {
                // The sub-step ends without sending a pose, and the next segment starts at t 0
                // once onServerTick clears the pause.
                pb.paused = true;
                pb.pauseRemaining = to.pauseTicks;
                pb.fromIdx = pb.toIdx;
                pb.toIdx++;
                pb.t = 0;
                return;
            }
            pb.t -= 1.0;
            pb.fromIdx = pb.toIdx;
            pb.toIdx++;
            from = path.waypoints.get(pb.fromIdx);
            to   = path.waypoints.get(pb.toIdx);
            // recompute
            dx = to.x - from.x; dy = to.y - from.y; dz = to.z - from.z;
            dist = Math.sqrt(dx*dx + dy*dy + dz*dz);
            // A zero-length next segment is pinned at t 1 so the pose lands on `to`; the next
            // call's distance check then moves past it.
            if (dist < 0.001) { pb.t = 1.0; break; }
        }

        // Interpolar con easing
        CameraEasing easing = resolveEasing(path, from);
        float eased = easing.apply((float) pb.t);
        double nx = from.x + (to.x - from.x) * eased;
        double ny = from.y + (to.y - from.y) * eased;
        double nz = from.z + (to.z - from.z) * eased;
        float yaw = lerpAngle(from.yaw, to.yaw, eased);
        float pitch = from.pitch + (to.pitch - from.pitch) * eased;
        // A FOV of zero or less counts as 70.
        float fromFov = from.fov > 0 ? from.fov : 70f;
        float toFov   = to.fov   > 0 ? to.fov   : 70f;
        float fov     = fromFov + (toFov - fromFov) * eased;

        // Server and client get the same interpolated pose on every sub-step that is not paused.
        player.f_8906_.m_9774_(nx, ny, nz, yaw, pitch);
        player.m_20256_(Vec3.f_82478_);
        NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
            new CameraPosPacket(nx, ny, nz, yaw, pitch, fov));
    }

    private static void advanceToNext(ServerPlayer player, Playback pb, CameraPath.Waypoint reached) {
        // Reached only for zero-length segments, so the waypoint's script does not fire here,
        // though its pause still applies.
        if (reached.pauseTicks > 0) { pb.paused = true; pb.pauseRemaining = reached.pauseTicks; }
        pb.fromIdx = pb.toIdx;
        pb.toIdx++;
        pb.t = 0;
    }

    private static CameraEasing resolveEasing(CameraPath path, CameraPath.Waypoint from) {
        if (from.easing == null || from.easing.equals("inherit") || from.easing.isEmpty()) {
            return CameraEasing.byId(path.easing);
        }
        return CameraEasing.byId(from.easing);
    }

    private static float lerpAngle(float a, float b, float t) {
        // Turns the shorter way round: from 350 to 10, (10 - 350 + 540) % 360 - 180 gives 20, not
        // -340; for angles at most 360 apart the difference falls in [-180, 180).
        float diff = ((b - a + 540f) % 360f) - 180f;
        return a + diff * t;
    }

    private static void fireWaypointScript(ServerPlayer player, CameraPath path, CameraPath.Waypoint wp) {
        if (wp.script == null || wp.script.isEmpty()) return;
        String content = ScriptManager.load(player.f_8924_, wp.script);
        // When load returns null, the waypoint is passed without running anything.
        if (content == null) return;
        ScriptContext ctx = new ScriptContext();
        // The script gets player and path set in its context and receives its text as a list of
        // lines.
        ctx.set("player", player.m_7755_().getString());
        ctx.set("path", path.id);
        ScriptExecutor.run(wp.script, player.m_20203_().m_81325_(4),
            content.lines().toList(), ctx);
    }

    @SubscribeEvent
    public static void onLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logging out drops the playback directly, without sending any packets.
        ACTIVE.remove(event.getEntity().m_20148_());
    }
}
