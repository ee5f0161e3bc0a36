// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Moves its mob in a straight line toward a point or an entity, one step per tick
 * (step = speed modifier x MOVEMENT_SPEED blocks). No terrain: the world has nothing to walk around.
 */
public abstract class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    private double tx, ty, tz, speed;
    private Entity targetEntity;
    private boolean active;

    protected PathNavigation(Mob mob, Level level) { this.f_26494_ = mob; this.f_26495_ = level; }

    /** isDone() */
    public boolean m_26571_() { return !active; }
    /** moveTo(x,y,z,speed) */
    public boolean m_26519_(double x, double y, double z, double speed) {
        tx = x; ty = y; tz = z; this.speed = speed; targetEntity = null; active = true;
        return true;
    }
    /** moveTo(entity, speed): follows the entity until within 1 block of it */
    public boolean m_5624_(Entity e, double speed) {
        if (e == null) return false;
        targetEntity = e; this.speed = speed; active = true;
        return true;
    }
    /** stop() */
    public void m_26573_() { active = false; targetEntity = null; }

    /** tick(): one step toward the target */
    public void m_7638_() {
        if (!active) return;
        double gx = tx, gy = ty, gz = tz, stopAt = 0.0;
        if (targetEntity != null) {
            if (targetEntity.m_213877_()) { m_26573_(); return; }
            gx = targetEntity.m_20185_(); gy = targetEntity.m_20186_(); gz = targetEntity.m_20189_();
            stopAt = 1.0;
        }
        Mob mob = f_26494_;
        double dx = gx - mob.m_20185_(), dy = gy - mob.m_20186_(), dz = gz - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double base = mob.m_21051_(Attributes.f_22279_) != null ? mob.m_21133_(Attributes.f_22279_) : 0.25;
        double step = Math.max(0.01, speed * base);
        if (dist <= stopAt + 1.0E-6) { m_26573_(); return; }
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        mob.m_146922_(yaw);
        mob.f_20883_ = yaw;
        mob.f_20885_ = yaw;
        if (dist - stopAt <= step) {
            double k = (dist - stopAt) / dist;
            mob.m_6034_(mob.m_20185_() + dx * k, mob.m_20186_() + dy * k, mob.m_20189_() + dz * k);
            m_26573_();
        } else {
            double k = step / dist;
            mob.m_6034_(mob.m_20185_() + dx * k, mob.m_20186_() + dy * k, mob.m_20189_() + dz * k);
        }
    }
}
