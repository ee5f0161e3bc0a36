/*
 * Turns the text of a .geo.json document into a GeometryModel tree, or returns null when it can't.
 * parse reads only the first entry of the minecraft:geometry array and fills the model-wide
 * settings from its description. It then passes each bone object to parseBone, which passes each
 * cube to parseCube and that cube's uv to parseUV. Rotations go through parseRotation and
 * fixed-length vectors through floatArray. A missing key keeps the default set by the model
 * classes or by the get helpers. buildHierarchy has to run after every bone is in the map, because
 * it links children to parents by name.
 */
package com.welrolor.editmode.model.geo;

import com.welrolor.editmode.EditMode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class GeoModelParser {

    /**
     * Any exception thrown while reading is caught below, logged and turned into a null result, so
     * callers must check for null. This covers malformed text and a value of the wrong JSON type.
     */
    public static GeometryModel parse(String json) {
        try {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            JsonArray geometries = root.getAsJsonArray("minecraft:geometry");
            // A missing or empty geometry array returns null without logging anything.
            if (geometries == null || geometries.isEmpty()) return null;

            // Only the first geometry entry is read, and any further entries in the array are
            // ignored.
            JsonObject geo = geometries.get(0).getAsJsonObject();
            GeometryModel model = new GeometryModel();

            // Description
            if (geo.has("description")) {
                JsonObject d = geo.getAsJsonObject("description");
                model.identifier = getString(d, "identifier", "");
                // These fallbacks match GeometryModel's field initializers, so an absent key gives
                // the same values as an absent description.
                model.textureWidth = getInt(d, "texture_width", 64);
                model.textureHeight = getInt(d, "texture_height", 64);
                model.visibleBoundsWidth = getFloat(d, "visible_bounds_width", 2);
                model.visibleBoundsHeight = getFloat(d, "visible_bounds_height", 2);
                // Without this key the offset keeps its initial {0, 0, 0}.
                if (d.has("visible_bounds_offset"))
                    model.visibleBoundsOffset = floatArray(d.getAsJsonArray("visible_bounds_offset"), 3);
            }

            // Bones
            if (geo.has("bones")) {
                for (var el : geo.getAsJsonArray("bones")) {
                    GeometryBone bone = parseBone(el.getAsJsonObject());
                    // Bones with an empty or missing name are dropped. A later bone with the same
                    // name replaces the earlier one in the map, so only the last duplicate ends up
                    // in the tree.
                    if (!bone.name.isEmpty()) model.bones.put(bone.name, bone);
                }
            }

            // This runs only after the loop, so a parent listed after its child in the file is
            // still found.
            model.buildHierarchy();
            return model;
        } catch (Exception e) {
            EditMode.LOGGER.error("Failed to parse .geo.json", e);
            return null;
        }
    }

    private static GeometryBone parseBone(JsonObject obj) {
        GeometryBone bone = new GeometryBone();
        bone.name = getString(obj, "name", "");
        // A missing or JSON-null parent becomes null, which buildHierarchy treats as a root.
        bone.parent = getString(obj, "parent", null);

        if (obj.has("pivot")) bone.pivot = floatArray(obj.getAsJsonArray("pivot"), 3);
        // The rotation may be written either as an array or as an x/y/z object, and parseRotation
        // accepts both.
        if (obj.has("rotation")) bone.rotation = parseRotation(obj.get("rotation"));

        if (obj.has("cubes")) {
            for (var el : obj.getAsJsonArray("cubes")) {
                bone.cubes.add(parseCube(el.getAsJsonObject()));
            }
        }
        return bone;
    }

    /**
     * Absent keys keep GeometryCube's defaults, so pivot and rotation stay null when the file
     * gives none, and size stays {1, 1, 1}.
     */
    private static GeometryCube parseCube(JsonObject obj) {
        GeometryCube cube = new GeometryCube();
        if (obj.has("origin")) cube.origin = floatArray(obj.getAsJsonArray("origin"), 3);
        if (obj.has("size")) cube.size = floatArray(obj.getAsJsonArray("size"), 3);
        if (obj.has("pivot")) cube.pivot = floatArray(obj.getAsJsonArray("pivot"), 3);
        if (obj.has("rotation")) cube.rotation = parseRotation(obj.get("rotation"));
        if (obj.has("inflate")) cube.inflate = obj.get("inflate").getAsFloat();
        if (obj.has("uv")) cube.uv = parseUV(obj.get("uv"));
        return cube;
    }

    /**
     * An array is the box form and fills simple with [u, v], and an object is the per-face form.
     * Any other JSON type returns a GeometryUV with simple null and no faces.
     */
    private static GeometryUV parseUV(JsonElement el) {
        GeometryUV uv = new GeometryUV();
        if (el.isJsonArray()) {
            uv.simple = floatArray(el.getAsJsonArray(), 2);
        } else if (el.isJsonObject()) {
            JsonObject obj = el.getAsJsonObject();
            // Only these six face names are looked up, and other keys in the object are ignored. A
            // face that is present but lacks a key keeps FaceUV's default for it: uv {0, 0},
            // uvSize {1, 1} or rotation 0.
            for (String face : new String[]{"north", "south", "east", "west", "up", "down"}) {
                if (obj.has(face)) {
                    JsonObject f = obj.getAsJsonObject(face);
                    GeometryUV.FaceUV fuv = new GeometryUV.FaceUV();
                    if (f.has("uv")) fuv.uv = floatArray(f.getAsJsonArray("uv"), 2);
                    if (f.has("uv_size")) fuv.uvSize = floatArray(f.getAsJsonArray("uv_size"), 2);
                    if (f.has("rotation")) fuv.rotation = f.get("rotation").getAsFloat();
                    uv.faces.put(face, fuv);
                }
            }
        }
        return uv;
    }

    /**
     * Accepts [x, y, z] or an object with optional x, y and z keys. For example, {"y": 45} gives
     * {0, 45, 0}, and a bare number gives {0, 0, 0}.
     */
    private static float[] parseRotation(JsonElement el) {
        if (el.isJsonArray()) return floatArray(el.getAsJsonArray(), 3);
        if (el.isJsonObject()) {
            JsonObject o = el.getAsJsonObject();
            return new float[]{
                    o.has("x") ? o.get("x").getAsFloat() : 0,
                    o.has("y") ? o.get("y").getAsFloat() : 0,
                    o.has("z") ? o.get("z").getAsFloat() : 0
            };
        }
        return new float[]{0, 0, 0};
    }

    /**
     * Always returns exactly size elements: extra JSON entries are skipped and missing ones stay
     * 0. For example, [1, 2] with size 3 gives {1, 2, 0}.
     */
    private static float[] floatArray(JsonArray arr, int size) {
        float[] r = new float[size];
        for (int i = 0; i < size && i < arr.size(); i++) r[i] = arr.get(i).getAsFloat();
        return r;
    }

    private static String getString(JsonObject o, String key, String def) {
        // A JSON null is treated the same as an absent key and returns def.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }
    private static int getInt(JsonObject o, String key, int def) {
        // A present value that Gson can't read as a number throws here, and parse's catch turns
        // that into a null model.
        return o.has(key) ? o.get(key).getAsInt() : def;
    }
    private static float getFloat(JsonObject o, String key, float def) {
        return o.has(key) ? o.get(key).getAsFloat() : def;
    }
}
