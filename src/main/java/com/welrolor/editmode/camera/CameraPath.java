package com.welrolor.editmode.camera;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * Camino de cámara completo: lista ordenada de waypoints + metadata.
 */
public class CameraPath {

    public String id = "path";
    /**
     * Compared with the player's dimension id every sub-tick; a mismatch ends playback.
     */
    public String dimension = "minecraft:overworld";
    public List<Waypoint> waypoints = new ArrayList<>();

    /**
     * With speed 0 and no override, t never advances and playback never ends by itself.
     */
    public double speed = 1.0;          // bloques por segundo (default)
    public boolean loop = false;
    public String mode = "per_player";
    public boolean fadeIn = true;
    public boolean fadeOut = true;
    public boolean teleportAtEnd = true;
    public String easing = "linear";    // global-easing-id de CameraEasing

    /**
     * Gson uses this constructor, so keys missing from the JSON keep these defaults.
     */
    public CameraPath() {}
    public CameraPath(String id) { this.id = id; }

    public static class Waypoint {
        public double x, y, z;
        public float yaw, pitch;
        /**
         * Counted in server ticks (20 = 1 second), not in the director's four sub-ticks per tick.
         */
        public int pauseTicks = 0;          // pausa en este waypoint
        /**
         * Values of 0 or less are treated as 70.
         */
        public float fov = 70f;             // FOV objetivo (interpolado al llegar a este wp)
        public double speedOverride = 0;    // override de velocidad del segmento que sale de este waypoint (si > 0)
        public String easing = "inherit";  // curva de easing para este segmento (inherit=usa la global)
        /**
         * Runs on reaching this waypoint by interpolation, and for the first waypoint at start.
         */
        public String script = "";          // script a ejecutar al alcanzar este waypoint
        public String condition = "";
        public boolean fadeInAtStart = false;
        public boolean fadeOutAtEnd = false;

        public Waypoint() {}
        public Waypoint(double x, double y, double z, float yaw, float pitch) {
            this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch;
        }

        public Vec3 toVec() { return new Vec3(x, y, z); }
    }
}
