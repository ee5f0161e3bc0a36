/*
 * Holds the camera state for a path being played. setState starts or stops a path. receivePos
 * queues timestamped camera snapshots. The getters and applyInterpolation read a position that
 * lags the clock by BUFFER_DELAY_MS: it is blended between the two snapshots around that time, or
 * projected past the newest one. tick fades a black overlay out over about 13 calls. All state is
 * static and shared by the client hooks.
 */
package com.welrolor.editmode.client;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import net.minecraft.client.player.LocalPlayer;

public class CameraOverlay {
    /**
     * Null means no path is playing, and isActive reports false.
     */
    private static String activePath = null;
    /**
     * Opacity of the black overlay. It is 1 when a new path starts with fading on, and tick lowers
     * it.
     */
    private static float fadeAlpha = 0f;

    private static class Snapshot {
        final double x, y, z;
        final float yaw, pitch, fov;
        final long time;
        Snapshot(double x, double y, double z, float yaw, float pitch, float fov) {
            this.x=x;this.y=y;this.z=z;this.yaw=yaw;this.pitch=pitch;this.fov=fov;
            this.time = System.currentTimeMillis();
        }
        Snapshot copy() { return new Snapshot(x,y,z,yaw,pitch,fov); }
    }
    /**
     * Snapshots kept oldest first, which sample depends on when it walks the queue.
     */
    private static final Deque<Snapshot> BUFFER = new ArrayDeque<>();
    private static final long BUFFER_DELAY_MS = 100;
    private static final long MAX_AGE_MS = 1500;

    public static void setState(String pathId, boolean playing, boolean fadeFlag) {
        if (playing) {
            // Only a change of path resets the fade and drops the old snapshots, so repeating
            // setState for the same path keeps both. pathId must not be null while playing.
            if (!pathId.equals(activePath)) {
                fadeAlpha = fadeFlag ? 1f : 0f;
                BUFFER.clear();
            }
            activePath = pathId;
        } else {
            activePath = null;
            BUFFER.clear();
        }
    }

    public static boolean isActive() { return activePath != null; }
    public static String getActivePath() { return activePath; }
    public static float getFadeAlpha() { return fadeAlpha; }

    public static void receivePos(double x, double y, double z, float yaw, float pitch, float fov) {
        BUFFER.addLast(new Snapshot(x,y,z,yaw,pitch,fov));
        long now = System.currentTimeMillis();
        // Drops snapshots older than 1500 ms, then keeps at most the newest 60.
        while (!BUFFER.isEmpty() && (now - BUFFER.peekFirst().time) > MAX_AGE_MS) {
            BUFFER.removeFirst();
        }
        while (BUFFER.size() > 60) BUFFER.removeFirst();
    }

    // Samples the buffered positions slightly in the past; if the target time is newer than
    // every snapshot, extrapolates from the last two.
    private static Snapshot sample() {
        if (BUFFER.isEmpty()) return null;
        if (BUFFER.size() == 1) return BUFFER.peekFirst().copy();
        // Each getter calls sample on its own, so each reads against its own clock time.
        long targetTime = System.currentTimeMillis() - BUFFER_DELAY_MS;
        Snapshot a = null, b = null;
        for (Snapshot s : BUFFER) {
            // After the loop, a is the last snapshot at or before targetTime and b is the first
            // after it.
            if (s.time > targetTime) { b = s; break; }
            a = s;
        }
        // Every snapshot is newer than targetTime, so the oldest one is held.
        if (a == null) return BUFFER.peekFirst().copy();
        if (b == null) {
            Snapshot last = BUFFER.peekLast();
            Snapshot prev = null; Iterator<Snapshot> it = BUFFER.descendingIterator(); if (it.hasNext()) it.next(); if (it.hasNext()) prev = it.next();
            if (prev == null) return last.copy();
            long span = Math.max(1, last.time - prev.time);
            // Projects past the newest snapshot, capped at twice its gap and with no lower limit.
            // With prev at 0 ms, last at 50 ms and target at 150 ms, t is 3 and is cut to 2.
            float t = Math.min(2f, (float)(targetTime - prev.time) / span);
            return new Snapshot(
                prev.x + (last.x - prev.x) * t,
                prev.y + (last.y - prev.y) * t,
                prev.z + (last.z - prev.z) * t,
                lerpAngle(prev.yaw, last.yaw, t),
                prev.pitch + (last.pitch - prev.pitch) * t,
                prev.fov + (last.fov - prev.fov) * t
            );
        }
        // A zero time gap becomes 1 ms, so the division is never by zero. With a at 1000, b at
        // 1050 and target at 1020, t is 0.4.
        long span = Math.max(1, b.time - a.time);
        float t = (float)(targetTime - a.time) / span;
        t = Math.max(0, Math.min(1, t));
        return new Snapshot(
            a.x + (b.x - a.x) * t,
            a.y + (b.y - a.y) * t,
            a.z + (b.z - a.z) * t,
            lerpAngle(a.yaw, b.yaw, t),
            a.pitch + (b.pitch - a.pitch) * t,
            a.fov + (b.fov - a.fov) * t
        );
    }

    public static double[] getInterpolatedPos() {
        Snapshot s = sample();
        if (s == null) return new double[]{0,0,0};
        return new double[]{s.x, s.y, s.z};
    }

    public static float getInterpolatedYaw() { Snapshot s = sample(); return s == null ? 0 : s.yaw; }
    public static float getInterpolatedPitch() { Snapshot s = sample(); return s == null ? 0 : s.pitch; }
    public static float getInterpolatedFov() { Snapshot s = sample(); return s == null ? 70f : s.fov; }

    /**
     * Writes the same position to the player through m_6034_ and the f_19854_ to f_19856_ fields,
     * and the same angles through the setters and f_19859_/f_19860_.
     */
    public static void applyInterpolation(net.minecraft.client.player.LocalPlayer player) {
        if (!isActive()) return;
        double[] p = getInterpolatedPos();
        float yaw = getInterpolatedYaw();
        float pitch = getInterpolatedPitch();
        player.m_6034_(p[0], p[1], p[2]);
        player.f_19854_ = p[0]; player.f_19855_ = p[1]; player.f_19856_ = p[2];
        player.m_146922_(yaw); player.m_146926_(pitch);
        player.f_19859_ = yaw; player.f_19860_ = pitch;
    }

    // Interpolates along the shorter way around the circle.
    private static float lerpAngle(float a, float b, float t) {
        // For a=350 and b=10, diff is (10-350+540)%360-180 = 20, so the angle moves +20 rather
        // than -340. The result is not wrapped back to 0–360.
        float diff = (b - a + 540f) % 360f - 180f;
        return a + diff * t;
    }

    public static void tick() {
        // Goes down 0.08 per call and stops at 0, so a fade from 1 ends after 13 calls.
        if (fadeAlpha > 0) fadeAlpha = Math.max(0, fadeAlpha - 0.08f);
    }
}
