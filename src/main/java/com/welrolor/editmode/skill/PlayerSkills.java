/*
 * Holds one player's skill progress: a level per skill id and a pool of free points, where a
 * missing entry means level 0.
 */
package com.welrolor.editmode.skill;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlayerSkills {

    public UUID uuid;
    public Map<String, Integer> unlocked = new HashMap<>();
    public int freePoints = 0;

    public PlayerSkills() {}

    public PlayerSkills(UUID uuid) {
        this.uuid = uuid;
    }

    public int getLevel(String skillId) {
        return unlocked.getOrDefault(skillId, 0);
    }

    public boolean has(String skillId) {
        return getLevel(skillId) > 0;
    }

    public void setLevel(String skillId, int level) {
        // Level zero or below removes the entry instead of storing it, so the map holds only
        // unlocked skills.
        if (level <= 0) unlocked.remove(skillId);
        else unlocked.put(skillId, level);
    }
}
