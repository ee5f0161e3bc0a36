package com.welrolor.editmode.camera;

/** Curvas de interpolación entre waypoints. Todas reciben t en [0,1] y devuelven t' en [0,1]. */
public enum CameraEasing {
    LINEAR("linear"),
    EASE_IN("ease_in"),
    EASE_OUT("ease_out"),
    EASE_IN_OUT("ease_in_out"),
    SMOOTH("smooth"),     // ease-in-out suave con tangentes
    STEP("step");         // saltos instantáneos

    public final String id;
    CameraEasing(String id) { this.id = id; }

    /**
     * Unknown or null ids return LINEAR.
     */
    public static CameraEasing byId(String id) {
        for (CameraEasing e : values()) if (e.id.equals(id)) return e;
        return LINEAR;
    }

    public float apply(float t) {
        // Clamps t so values just past 1 do not overshoot the target waypoint.
        t = Math.max(0, Math.min(1, t));
        return switch (this) {
            case LINEAR     -> t;
            case EASE_IN    -> t * t;
            case EASE_OUT   -> 1 - (1 - t) * (1 - t);
            // Both halves give 0.5 at t=0.5, so the curve has no jump.
            case EASE_IN_OUT-> (t < 0.5f) ? 2 * t * t : 1 - (float) Math.pow(-2 * t + 2, 2) / 2;
            case SMOOTH     -> t * t * (3 - 2 * t);
            // Holds the segment start until t reaches exactly 1.
            case STEP       -> t >= 1 ? 1f : 0f;
        };
    }
}
