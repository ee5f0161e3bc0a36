/*
 * Client copy of the camera paths by id, keeping insertion order. Each update replaces the whole
 * copy. getAll hands out the live map.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.camera.CameraPath;

import java.util.LinkedHashMap;
import java.util.Map;

public class ClientCameraCache {
    private static Map<String, CameraPath> paths = new LinkedHashMap<>();

    public static void update(Map<String, CameraPath> newPaths) {
        // Copies the map passed in, so later changes to it do not reach the cache.
        paths = new LinkedHashMap<>(newPaths);
    }

    public static Map<String, CameraPath> getAll() { return paths; }
    public static CameraPath get(String id) { return paths.get(id); }
}
