// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/** A named score column. */
public class Objective {
    private final Scoreboard scoreboard;
    private final String name;
    private final ObjectiveCriteria criteria;
    private Component displayName;

    /**
     * Takes no render type, unlike the real Objective, which stores one.
     */
    public Objective(Scoreboard scoreboard, String name, ObjectiveCriteria criteria, Component displayName) {
        this.scoreboard = scoreboard; this.name = name; this.criteria = criteria; this.displayName = displayName;
    }
    /** getName() */
    public String m_83320_() { return name; }
    @Override public String toString() { return "Objective[" + name + "]"; }
}
