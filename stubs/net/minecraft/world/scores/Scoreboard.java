// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.scores;

import java.util.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/** Objectives with scores by holder name, and teams. */
public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<String, Map<Objective, Score>> scores = new LinkedHashMap<>();
    /**
     * Never filled here, so m_83500_ always gives null, unlike the real Scoreboard once a player
     * joins a team.
     */
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    /** getObjective(name) (nullable) */
    public Objective m_83477_(String name) { return name == null ? null : objectives.get(name); }
    /** addObjective(name, criteria, displayName, renderType) */
    public Objective m_83436_(String name, ObjectiveCriteria criteria, Component displayName, ObjectiveCriteria.RenderType renderType) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        // Drops the render type, which the real Scoreboard keeps on the objective.
        Objective o = new Objective(this, name, criteria, displayName);
        objectives.put(name, o);
        return o;
    }

    /** hasPlayerScore(owner, objective) */
    public boolean m_83461_(String owner, Objective o) {
        Map<Objective, Score> m = scores.get(owner);
        return m != null && m.containsKey(o);
    }
    /** getOrCreatePlayerScore(owner, objective) */
    public Score m_83471_(String owner, Objective o) {
        return scores.computeIfAbsent(owner, k -> new LinkedHashMap<>()).computeIfAbsent(o, k -> new Score(this, o, owner));
    }

    /** getPlayersTeam(name) (nullable) */
    public PlayerTeam m_83500_(String player) { return teamsByPlayer.get(player); }
}
