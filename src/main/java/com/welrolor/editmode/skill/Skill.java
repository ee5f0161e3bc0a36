/*
 * A plain data record for one skill-tree node, holding display fields, tree position, cost rules,
 * prerequisite and exclusive-group constraints, and an effect or script to run on unlock.
 */
package com.welrolor.editmode.skill;

import java.util.ArrayList;
import java.util.List;

public class Skill {
    public String id = "skill";
    public String name = "";
    public String description = "";

    public float unlockSoundVolume = 1.0f;
    public String unlockSound = "";
    public String iconType = "item";
    public String iconData = "minecraft:diamond_sword";

    public int x = 0;
    public int y = 0;

    public int cost = 1;
    public int maxLevel = 1;
    /**
     * Added once for each level already owned: cost 2 and costPerLevel 3 make levels 1, 2 and 3
     * cost 2, 5 and 8.
     */
    public int costPerLevel = 1;

    public List<String> prerequisites = new ArrayList<>();
    public String exclusiveGroup = "";
    public String category = "combat";
    public String effectType = "script";
    public String effectData = "";
    public String script = "";

    public Skill() {}

    public Skill(String id) {
        this.id = id;
    }
}
