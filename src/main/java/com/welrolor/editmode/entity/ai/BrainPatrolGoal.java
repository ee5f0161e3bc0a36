/*
 * Walks an NPC along the route in its NpcData while the "patrol" brain is active and the route has
 * points. m_8056_ starts at point 0. Each m_8037_ moves on to the next point once m_26571_ reports
 * true, or re-issues the current point after more than 100 ticks without it. m_8041_ stops
 * navigation and resets the index and the stuck counter.
 */
package com.welrolor.editmode.entity.ai;

import com.welrolor.editmode.entity.NpcData;
import com.welrolor.editmode.entity.NpcEntity;
import com.welrolor.editmode.entity.NpcManager;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

public class BrainPatrolGoal extends Goal {
    private final NpcEntity npc;
    private int currentIndex = 0;
    private int stuckTicks = 0;

    public BrainPatrolGoal(NpcEntity npc) {
        this.npc = npc;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    /**
     * Re-read on every call, so edits to the NPC's route apply mid-patrol; returns null if
     * NpcManager has no data for this NPC.
     */
    private NpcData.Route route() {
        NpcData d = NpcManager.get(npc.getNpcId());
        return d == null ? null : d.route;
    }

    @Override
    public boolean m_8036_() {
        if (!npc.isBrainActive("patrol")) return false;
        NpcData.Route r = route();
        return r != null && !r.points.isEmpty();
    }

    @Override
    public void m_8056_() {
        // Every start begins at point 0, not where the last patrol stopped.
        currentIndex = 0;
        stuckTicks = 0;
        goToCurrent();
    }

    @Override
    public void m_8037_() {
        NpcData.Route r = route();
        if (r == null || r.points.isEmpty()) { m_8041_(); return; }
        if (npc.m_21573_().m_26571_()) {
            currentIndex++;
            // Past the last point, a looping route wraps to index 0. A non-looping route calls
            // m_8041_, which stops navigation, and stays at its last point until the route changes.
            if (currentIndex >= r.points.size()) {
                if (r.loop) currentIndex = 0;
                else { m_8041_(); currentIndex = r.points.size() - 1; return; }
            }
            goToCurrent();
            stuckTicks = 0;
        } else {
            stuckTicks++;
            if (stuckTicks > 100) { // re-issue nav if stuck
                goToCurrent();
                stuckTicks = 0;
            }
        }
    }

    private void goToCurrent() {
        NpcData.Route r = route();
        // Guards against a route that shrank below currentIndex; in that case no move is issued.
        if (r == null || currentIndex >= r.points.size()) return;
        NpcData.Point p = r.points.get(currentIndex);
        npc.m_21573_().m_26519_(p.x, p.y, p.z, r.speed);
    }

    @Override
    public void m_8041_() {
        npc.m_21573_().m_26573_();
        currentIndex = 0;
        stuckTicks = 0;
    }

    @Override
    public boolean m_8045_() {
        if (!npc.isBrainActive("patrol")) return false;
        NpcData.Route r = route();
        return r != null && !r.points.isEmpty();
    }
}
