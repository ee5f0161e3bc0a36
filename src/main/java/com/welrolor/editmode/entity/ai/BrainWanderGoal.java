/*
 * Sends an NPC with the "wander" brain active to a random spot within wander_radius (default 8) on
 * x and z, at its current y and speed 1.0. m_8036_ waits out a cooldown, skips while m_5448_ is
 * alive or navigation is busy, then starts on a 1-in-30 roll; the goal runs until m_26571_ reports
 * true.
 */
package com.welrolor.editmode.entity.ai;

import com.welrolor.editmode.entity.NpcEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

public class BrainWanderGoal extends Goal {
    private final NpcEntity npc;
    /**
     * Starts at 40, so a new NPC waits 40 m_8036_ calls before its first wander.
     */
    private int cooldown = 40;

    public BrainWanderGoal(NpcEntity npc) {
        this.npc = npc;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!npc.isBrainActive("wander")) return false;
        if (cooldown-- > 0) return false;
        if (npc.m_5448_() != null && npc.m_5448_().m_6084_()) return false;
        if (!npc.m_21573_().m_26571_()) return false;
        return npc.m_217043_().m_188503_(30) == 0;
    }

    @Override
    public void m_8056_() {
        double r = npc.getAiParamDouble("wander_radius", 8.0);
        // Shifting m_188500_ by 0.5 and scaling by 2r spreads the target over about -r..r: with r
        // 8, a roll of 0.75 gives x + 4.
        double dx = npc.m_20185_() + (npc.m_217043_().m_188500_() - 0.5) * 2 * r;
        double dz = npc.m_20189_() + (npc.m_217043_().m_188500_() - 0.5) * 2 * r;
        double dy = npc.m_20186_();
        npc.m_21573_().m_26519_(dx, dy, dz, 1.0);
    }

    @Override
    public void m_8037_() {
        if (npc.m_21573_().m_26571_()) cooldown = 60 + npc.m_217043_().m_188503_(60);
    }

    @Override
    public boolean m_8045_() {
        return npc.isBrainActive("wander") && !npc.m_21573_().m_26571_();
    }

    @Override
    public void m_8041_() {
        // A finished walk gets a random 60-119 tick cooldown; any other stop sets it to 40.
        cooldown = npc.m_21573_().m_26571_() ? 60 + npc.m_217043_().m_188503_(60) : 40;
        npc.m_21573_().m_26573_();
    }
}
