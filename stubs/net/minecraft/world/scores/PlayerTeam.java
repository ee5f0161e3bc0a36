// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.scores;

import java.util.*;

/** A vanilla team: a name and its members (scoreboard names). */
public class PlayerTeam {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();

    public PlayerTeam(Scoreboard scoreboard, String name) { this.scoreboard = scoreboard; this.name = name; }
    /** getPlayers() */
    public Collection<String> m_6809_() { return players; }
    @Override public String toString() { return "PlayerTeam[" + name + "]"; }
}
