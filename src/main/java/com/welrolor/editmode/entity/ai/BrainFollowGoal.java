/*
 * Makes an NPC with the "follow" brain active walk toward a player found within follow_radius
 * (default 12) by m_45930_, until the m_20280_ value drops below 4.0. m_8036_ picks and stores the
 * target, m_8056_ and each m_8037_ issue m_5624_ at speed 1.0, and m_8041_ clears the target and
 * stops navigation.
 */
package com.welrolor.editmode.entity.ai;

import com.welrolor.editmode.entity.NpcEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class BrainFollowGoal extends Goal {
    private final NpcEntity npc;
    private Player target;
    private int cooldown = 0;

    public BrainFollowGoal(NpcEntity npc) {
        this.npc = npc;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!npc.isBrainActive("follow")) return false;
        // Post-decrement: after cooldown is set to 60, m_8036_ refuses the next 60 calls, and the
        // value keeps dropping below zero afterward.
        if (cooldown-- > 0) return false;
        double r = npc.getAiParamDouble("follow_radius", 12.0);
        Player p = npc.m_9236_().m_45930_(npc, r);
        if (p == null || !p.m_6084_()) return false;
        if (npc.m_20280_(p) < 4.0) return false; // close enough
        target = p;
        return true;
    }

    @Override
    public void m_8056_() {
        if (target != null) npc.m_21573_().m_5624_(target, 1.0);
    }

    @Override
    public void m_8037_() {
        if (target == null || !target.m_6084_()) { m_8041_(); return; }
        npc.m_21573_().m_5624_(target, 1.0);
        if (npc.m_20280_(target) < 4.0) {
            // Set on arrival so that, once m_8045_ fails, the goal waits 60 m_8036_ calls before
            // seeking again.
            cooldown = 60;
        }
    }

    @Override
    public void m_8041_() {
        target = null;
        npc.m_21573_().m_26573_();
    }

    @Override
    public boolean m_8045_() {
        if (!npc.isBrainActive("follow")) return false;
        if (target == null || !target.m_6084_()) return false;
        return npc.m_20280_(target) > 4.0;
    }
}
