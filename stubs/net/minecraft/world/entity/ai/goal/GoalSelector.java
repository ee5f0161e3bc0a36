// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.*;
import java.util.function.Predicate;

/**
 * Goals by priority (lower number first). Each tick: running goals that can no longer continue stop;
 * a goal that can be used starts when none of its flags is held by a running goal of the same or a
 * more urgent priority (a less urgent holder that is interruptable is stopped); then running goals tick.
 */
public class GoalSelector {
    private static final class Entry {
        final int priority; final Goal goal; boolean running;
        Entry(int priority, Goal goal) { this.priority = priority; this.goal = goal; }
    }
    private final List<Entry> entries = new ArrayList<>();

    /** addGoal(priority, goal) */
    public void m_25352_(int priority, Goal goal) {
        entries.add(new Entry(priority, goal));
        entries.sort(Comparator.comparingInt(e -> e.priority));
    }
    /** removeGoal(goal) */
    public void m_25363_(Goal goal) { m_262460_(g -> g == goal); }
    /** removeAllGoals(filter) */
    public void m_262460_(Predicate<Goal> filter) {
        for (Iterator<Entry> it = entries.iterator(); it.hasNext(); ) {
            Entry e = it.next();
            if (filter.test(e.goal)) {
                if (e.running) { e.running = false; e.goal.m_8041_(); }
                it.remove();
            }
        }
    }

    /** tick() */
    public void m_25373_() {
        List<Entry> snapshot = new ArrayList<>(entries);
        for (Entry e : snapshot) {
            if (e.running && !e.goal.m_8045_()) { e.running = false; e.goal.m_8041_(); }
        }
        for (Entry e : snapshot) {
            if (e.running || !entries.contains(e) || !e.goal.m_8036_()) continue;
            boolean blocked = false;
            List<Entry> toStop = new ArrayList<>();
            for (Entry other : entries) {
                if (!other.running || other == e || Collections.disjoint(other.goal.m_7684_(), e.goal.m_7684_())) continue;
                if (other.priority <= e.priority || !other.goal.m_6767_()) { blocked = true; break; }
                toStop.add(other);
            }
            if (blocked) continue;
            for (Entry other : toStop) { other.running = false; other.goal.m_8041_(); }
            e.running = true;
            e.goal.m_8056_();
        }
        for (Entry e : new ArrayList<>(entries)) if (e.running) e.goal.m_8037_();
    }
}
