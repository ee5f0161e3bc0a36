package com.welrolor.editmode.camera;

/**
 * Sampler трека: вычисляет мгновенное значение x/y/z/yaw/pitch/fov в момент времени
 * {@code tsec} (время от старта трека). Между waypoints позиция идёт по Catmull-Rom
 * сплайну (на краях соседом служит сама крайняя точка) с учётом easing'а; на каждом
 * waypoint'е камера стоит {@code dwell}, после чего начинается переход к следующему.
 */
public final class CameraPathSampler {

    public static class State {
        public double x, y, z;
        public float yaw, pitch, fov = 70f;
        /** Индекс waypoint'а, из которого идёт текущий переход (или на котором стоит камера). */
        public int segmentIndex = -1;
        /** Индекс последнего waypoint'а, чьё time <= текущего момента. */
        public int lastReached = -1;
        /** true если камера стоит на waypoint'е (в dwell). */
        public boolean inDwell;
    }

    private CameraPathSampler() {}

    /**
     * Returns a new State on every call. tsec is clamped into [0, path.duration()], so any time
     * past the end holds the last waypoint.
     */
    public static State sample(CameraPath path, double tsec) {
        State st = new State();
        if (path == null || path.waypoints.isEmpty()) return st;
        double total = path.duration();
        if (tsec < 0) tsec = 0;
        if (tsec > total) tsec = total;

        CameraPath.Waypoint first = path.waypoints.get(0);
        // A single waypoint has no segment to interpolate, so the camera holds it for every tsec.
        if (path.waypoints.size() == 1) {
            fillFrom(st, first);
            st.segmentIndex = 0;
            st.lastReached = 0;
            return st;
        }

        for (int i = 0; i < path.waypoints.size(); i++) {
            CameraPath.Waypoint w = path.waypoints.get(i);
            // This is set before the early returns below, so the returned state carries the last
            // waypoint visited whose time is <= tsec.
            if (w.time <= tsec) st.lastReached = i;
            double dwellEnd = w.time + w.dwell;

            // This branch is only reachable at i == 0, because for later i the look-ahead below
            // has already returned for any tsec < w.time. Here prev is w itself, so with a
            // non-negative dwell t comes out negative, is clamped to 0, and the camera holds the
            // first waypoint.
            if (tsec < w.time) {
                // Мы внутри перехода между предыдущим и текущим waypoint'ом.
                CameraPath.Waypoint prev = path.waypoints.get(Math.max(0, i - 1));
                CameraPath.Waypoint next = w;
                double segStart = prev.time + prev.dwell;
                // The 1e-4 floor avoids division by zero when the next waypoint's time equals the
                // end of the dwell.
                double segLen = Math.max(1e-4, next.time - segStart);
                double t = (tsec - segStart) / segLen;
                fillInterpolated(st, path, Math.max(0, i - 1), i, t);
                st.segmentIndex = Math.max(0, i - 1);
                return st;
            }
            if (tsec < dwellEnd) {
                fillFrom(st, w);
                st.segmentIndex = i;
                st.inDwell = true;
                return st;
            }
            // Если tsec между (dwellEnd) и (следующий waypoint.time) — интерполируем.
            if (i + 1 < path.waypoints.size()) {
                CameraPath.Waypoint next = path.waypoints.get(i + 1);
                if (tsec < next.time) {
                    double segStart = dwellEnd;
                    double segLen = Math.max(1e-4, next.time - segStart);
                    double t = (tsec - segStart) / segLen;
                    fillInterpolated(st, path, i, i + 1, t);
                    st.segmentIndex = i;
                    return st;
                }
            }
        }
        // Дошли до конца.
        CameraPath.Waypoint last = path.waypoints.get(path.waypoints.size() - 1);
        // This is reached after the last transition. inDwell stays false here even though the
        // camera is holding the last point.
        fillFrom(st, last);
        st.segmentIndex = path.waypoints.size() - 1;
        return st;
    }

    // ---------- helpers ----------

    private static void fillFrom(State st, CameraPath.Waypoint w) {
        st.x = w.x; st.y = w.y; st.z = w.z;
        st.yaw = w.yaw; st.pitch = w.pitch;
        // A fov of zero or below counts as unset and falls back to 70.
        st.fov = (w.fov > 0) ? w.fov : 70f;
    }

    /**
     * Интерполирует между waypoint'ами from..to. Easing берётся из
     * {@code from.easing} или, если null/пусто/inherit, из path.easing.
     */
    private static void fillInterpolated(State st, CameraPath path,
                                          int fromIdx, int toIdx, double t) {
        // Only the position follows the spline through the neighbours. Yaw, pitch and fov use only
        // from and to. t is clamped to [0, 1] before easing, so the spline returns exactly from at
        // 0 and to at 1.
        CameraPath.Waypoint from = path.waypoints.get(fromIdx);
        CameraPath.Waypoint to = path.waypoints.get(toIdx);
        // Контрольные точки для Catmull-Rom (p0 и p3 — соседи).
        CameraPath.Waypoint p0 = fromIdx > 0 ? path.waypoints.get(fromIdx - 1) : from;
        // At either end of the list the missing neighbour is the end point itself. With p0 == p1
        // the start tangent is (p2 - p1) / 2.
        CameraPath.Waypoint p3 = toIdx < path.waypoints.size() - 1
                ? path.waypoints.get(toIdx + 1) : to;

        CameraEasing easing = resolveEasing(path, from);
        float et = easing.apply((float) Math.max(0, Math.min(1, t)));

        st.x = catmullRom(p0.x, from.x, to.x, p3.x, et);
        st.y = catmullRom(p0.y, from.y, to.y, p3.y, et);
        st.z = catmullRom(p0.z, from.z, to.z, p3.z, et);
        // Yaw: interpolation с обёрткой через [-180, 180].
        st.yaw = lerpAngle(from.yaw, to.yaw, et);
        st.pitch = from.pitch + (to.pitch - from.pitch) * et;
        float fovFrom = from.fov > 0 ? from.fov : 70f;
        float fovTo = to.fov > 0 ? to.fov : 70f;
        st.fov = fovFrom + (fovTo - fovFrom) * et;
    }

    /**
     * Catmull-Rom сплайн скалярной интерполяции.
     * P(t) = 0.5 * ((2*p1) + (-p0+p2)*t + (2*p0-5*p1+4*p2-p3)*t² + (-p0+3*p1-3*p2+p3)*t³)
     */
    private static double catmullRom(double p0, double p1, double p2, double p3, float t) {
        // Worked example: with p0..p3 = 0, 0, 10, 10 and t = 0.5 the result is 5. t = 0 gives p1
        // and t = 1 gives p2.
        double t2 = t * t;
        double t3 = t2 * t;
        return 0.5 * ((2 * p1)
                + (-p0 + p2) * t
                + (2 * p0 - 5 * p1 + 4 * p2 - p3) * t2
                + (-p0 + 3 * p1 - 3 * p2 + p3) * t3);
    }

    public static CameraEasing resolveEasing(CameraPath path, CameraPath.Waypoint from) {
        // The null test must come first, since calling equals on a null easing would throw.
        if (from.easing == null || from.easing.equals("inherit") || from.easing.isEmpty()) {
            return CameraEasing.byId(path.easing);
        }
        return CameraEasing.byId(from.easing);
    }

    /** Линейная интерполяция угла: учитывает перескок через 180/-180. */
    public static float lerpAngle(float a, float b, float t) {
        // diff is the shortest signed turn, in [-180, 180). For a = 170 and b = -170: (-340 % 360
        // + 540) % 360 - 180 = 20, so yaw passes through 180 rather than through 0. The +540 is
        // there because Java's % keeps the sign. The result is not wrapped: 170 + 20 = 190.
        float diff = ((((b - a) % 360f + 540f) % 360f) - 180f);
        return a + diff * t;
    }
}
