// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.scores;

import java.util.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/** Objectives with scores by holder name, and teams. */
public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<String, Map<Objective, Score>> scores = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    /** getObjective(name) (nullable) */
    public Objective m_83477_(String name) { return name == null ? null : objectives.get(name); }
    /** addObjective(name, criteria, displayName, renderType) */
    public Objective m_83436_(String name, ObjectiveCriteria criteria, Component displayName, ObjectiveCriteria.RenderType renderType) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        Objective o = new Objective(this, name, criteria, displayName);
        objectives.put(name, o);
        return o;
    }
    /** removeObjective(objective) */
    public void m_83502_(Objective o) {
        objectives.remove(o.m_83320_());
        for (Map<Objective, Score> m : scores.values()) m.remove(o);
    }
    /** getObjectives() */
    public Collection<Objective> m_83466_() { return objectives.values(); }
    /** getObjectiveNames() */
    public Collection<String> m_83474_() { return objectives.keySet(); }

    /** hasPlayerScore(owner, objective) */
    public boolean m_83461_(String owner, Objective o) {
        Map<Objective, Score> m = scores.get(owner);
        return m != null && m.containsKey(o);
    }
    /** getOrCreatePlayerScore(owner, objective) */
    public Score m_83471_(String owner, Objective o) {
        return scores.computeIfAbsent(owner, k -> new LinkedHashMap<>()).computeIfAbsent(o, k -> new Score(this, o, owner));
    }
    /** getPlayerScores(owner) */
    public Map<Objective, Score> m_83483_(String owner) { return scores.getOrDefault(owner, Map.of()); }
    /** resetPlayerScore(owner, objective or null for all) */
    public void m_83479_(String owner, Objective o) {
        if (o == null) scores.remove(owner);
        else { Map<Objective, Score> m = scores.get(owner); if (m != null) m.remove(o); }
    }
    /** getTrackedPlayers() */
    public Collection<String> m_83462_() { return scores.keySet(); }

    /** getPlayerTeam(name) */
    public PlayerTeam m_83489_(String name) { return teams.get(name); }
    /** addPlayerTeam(name) */
    public PlayerTeam m_83492_(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam t = new PlayerTeam(this, name);
        teams.put(name, t);
        return t;
    }
    /** removePlayerTeam(team) */
    public void m_83475_(PlayerTeam t) {
        teams.remove(t.m_5758_());
        for (String p : new ArrayList<>(t.m_6809_())) teamsByPlayer.remove(p);
        t.m_6809_().clear();
    }
    /** addPlayerToTeam(player, team) */
    public boolean m_6546_(String player, PlayerTeam t) {
        PlayerTeam old = teamsByPlayer.get(player);
        if (old != null) old.m_6809_().remove(player);
        teamsByPlayer.put(player, t);
        return t.m_6809_().add(player);
    }
    /** removePlayerFromTeam(player) */
    public boolean m_83495_(String player) {
        PlayerTeam t = teamsByPlayer.remove(player);
        return t != null && t.m_6809_().remove(player);
    }
    /** getPlayersTeam(name) (nullable) */
    public PlayerTeam m_83500_(String player) { return teamsByPlayer.get(player); }
    /** getPlayerTeams() */
    public Collection<PlayerTeam> m_83491_() { return teams.values(); }
}
