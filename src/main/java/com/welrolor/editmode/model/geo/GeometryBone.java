/*
 * Holds one bone of a parsed model; children stays empty until GeometryModel.buildHierarchy links
 * the bones by parent name.
 */
package com.welrolor.editmode.model.geo;

import java.util.ArrayList;
import java.util.List;

public class GeometryBone {
    public String name = "";
    public String parent = null;         // null = root
    public float[] pivot = {0, 0, 0};
    public float[] rotation = {0, 0, 0};
    public List<GeometryCube> cubes = new ArrayList<>();
    public List<GeometryBone> children = new ArrayList<>();
}
