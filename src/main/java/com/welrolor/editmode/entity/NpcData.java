/*
 * Holds one NPC's settings as public mutable fields with defaults: identity, model and skin,
 * position, dimension, orientation, scale, physics mode, group and tags, AI settings, animation
 * names and an optional route.
 */
package com.welrolor.editmode.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Данные NPC.
 */
public class NpcData {

    public String id = "";
    public String model = "";
    public String skin = "default";
    public double x, y, z;
    public String dimension = "minecraft:overworld";
    public float yaw = 0, pitch = 0;
    public float scale = 1.0f;
    public String physics = "physical";
    public String group = "";
    /**
     * Collections start empty rather than null, so callers can add to them directly.
     */
    public List<String> tags = new ArrayList<>();
    public AiConfig ai = new AiConfig();
    public Map<String, String> animations = new HashMap<>();
    /**
     * Null means the NPC has no route.
     */
    public Route route = null;

    public static class AiConfig {
        public List<String> brains = new ArrayList<>();
        public Map<String, String> params = new HashMap<>();
    }

    public static class Route {
        public List<Point> points = new ArrayList<>();
        /**
         * A new route loops by default and uses speed 0.8.
         */
        public boolean loop = true;
        public double speed = 0.8;
    }

    public static class Point {
        public double x, y, z;
        /**
         * Leaves all coordinates at 0.
         */
        public Point() {}
        public Point(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    }
}
