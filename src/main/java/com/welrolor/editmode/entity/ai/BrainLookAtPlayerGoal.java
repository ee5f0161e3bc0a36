/*
 * Turns an NPC toward a player found within look_at_player_radius (default 8) while its
 * "look_at_player" brain is active. m_8036_ stores the target, m_8056_ sets a look time of 60 plus
 * m_188503_(60) ticks, and each m_8037_ moves yaw and pitch at most 12 degrees toward the player's
 * eye position. m_8045_ ends the goal when that time runs out, the target is gone, or its m_20280_
 * value exceeds 64*64.
 */
package com.welrolor.editmode.entity.ai;

import com.welrolor.editmode.entity.NpcEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class BrainLookAtPlayerGoal extends Goal {
    private final NpcEntity npc;
    private Player target;
    private int lookTime;

    public BrainLookAtPlayerGoal(NpcEntity npc) {
        this.npc = npc;
        this.m_7021_(EnumSet.of(Flag.LOOK, Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!npc.isBrainActive("look_at_player")) return false;
        double r = npc.getAiParamDouble("look_at_player_radius", 8.0);
        Player p = npc.m_9236_().m_45930_(npc, r);
        if (p == null || !p.m_6084_()) return false;
        target = p;
        return true;
    }

    @Override
    public void m_8056_() {
        lookTime = 60 + npc.m_217043_().m_188503_(60);
    }

    @Override
    public void m_8037_() {
        if (target == null) return;
        double dx = target.m_20185_() - npc.m_20185_();
        double dz = target.m_20189_() - npc.m_20189_();
        double dy = target.m_20188_() - npc.m_20188_();
        double distH = Math.sqrt(dx * dx + dz * dz);
        // Subtracting 90 from the atan2 heading makes a player straight along +z (dx 0, dz 5) give
        // yaw 90 - 90 = 0.
        float targetYaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float targetPitch = (float) -Math.toDegrees(Math.atan2(dy, distH));
        // Smooth rotation
        float yaw = smooth(npc.m_146908_(), targetYaw, 12.0f);
        float pitch = smooth(npc.m_146909_(), targetPitch, 12.0f);
        npc.m_146922_(yaw);
        npc.m_146926_(pitch);
        npc.f_20883_ = yaw;
        npc.f_20884_ = yaw;
        npc.f_20885_ = yaw;
        npc.f_20886_ = yaw;
        if (--lookTime <= 0) m_8041_();
    }

    @Override
    public void m_8041_() {
        target = null;
    }

    @Override
    public boolean m_8045_() {
        if (!npc.isBrainActive("look_at_player")) return false;
        if (target == null || !target.m_6084_()) return false;
        if (npc.m_20280_(target) > 64.0 * 64.0) return false;
        return lookTime > 0;
    }

    /**
     * Wraps the difference into -180..180 so the turn takes the short way: current 170 and target
     * -170 give diff -340 + 360 = 20, which is over a step of 12, so it returns 182.
     */
    private float smooth(float current, float target, float maxStep) {
        float diff = target - current;
        while (diff > 180f) diff -= 360f;
        while (diff < -180f) diff += 360f;
        if (Math.abs(diff) <= maxStep) return target;
        return current + Math.signum(diff) * maxStep;
    }
}
