// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.scores;

/** One holder's value in one objective. */
public class Score {
    private final Scoreboard scoreboard;
    private final Objective objective;
    private final String owner;
    private int score;

    public Score(Scoreboard scoreboard, Objective objective, String owner) { this.scoreboard = scoreboard; this.objective = objective; this.owner = owner; }
    /** getScore() */
    public int m_83400_() { return score; }
    /** setScore(int) */
    public void m_83402_(int v) { score = v; }
    /** add(int) */
    public void m_83393_(int v) { score += v; }
    @Override public String toString() { return owner + " " + objective.m_83320_() + "=" + score; }
}
