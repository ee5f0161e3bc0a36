/*
 * Holds a parsed model's texture size, visible bounds and bones keyed by name, and builds the tree
 * in roots from each bone's parent name.
 */
package com.welrolor.editmode.model.geo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeometryModel {
    public String identifier = "";
    public int textureWidth = 64;
    public int textureHeight = 64;
    public float visibleBoundsWidth = 2;
    public float visibleBoundsHeight = 2;
    public float[] visibleBoundsOffset = {0, 0, 0};
    public Map<String, GeometryBone> bones = new HashMap<>();
    public List<GeometryBone> roots = new ArrayList<>();

    /** Build hierarchy from flat bone list */
    public void buildHierarchy() {
        // Clearing roots and every children list first lets this run again after bones change
        // without duplicating links.
        roots.clear();
        for (GeometryBone bone : bones.values()) {
            bone.children.clear();
        }
        for (GeometryBone bone : bones.values()) {
            // A bone becomes a root when its parent is null, empty or names no bone in the map.
            // Roots and children come out in HashMap iteration order, not file order.
            if (bone.parent == null || bone.parent.isEmpty() || !bones.containsKey(bone.parent)) {
                roots.add(bone);
            } else {
                bones.get(bone.parent).children.add(bone);
            }
        }
    }
}
