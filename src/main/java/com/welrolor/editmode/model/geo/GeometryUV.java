package com.welrolor.editmode.model.geo;

import java.util.HashMap;
import java.util.Map;

public class GeometryUV {
    /** Simple box UV: [u, v] offset */
    public float[] simple = null;
    /** Per-face UV */
    public Map<String, FaceUV> faces = new HashMap<>();

    /**
     * Each default applies on its own when a face omits uv, uv_size or rotation.
     */
    public static class FaceUV {
        public float[] uv = {0, 0};
        public float[] uvSize = {1, 1};
        public float rotation = 0;
    }
}
