/*
 * Holds one cube's box, its own pivot and rotation (null when unset), its inflation and its
 * texture mapping.
 */
package com.welrolor.editmode.model.geo;

public class GeometryCube {
    public float[] origin = {0, 0, 0};
    public float[] size = {1, 1, 1};
    public float[] pivot = null;
    public float[] rotation = null;  // cube-specific rotation
    public float inflate = 0;
    public GeometryUV uv = new GeometryUV();
}
