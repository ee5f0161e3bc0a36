// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

/** A living entity with goals, a target and a navigation; each server tick runs the goals and moves one step. */
public abstract class Mob extends LivingEntity {
    /** goalSelector, targetSelector */
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    /** navigation */
    protected PathNavigation f_21344_;
    private LivingEntity target;
    private boolean noAi, persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        f_21344_ = m_6037_(level);
        if (level != null && !level.m_5776_()) m_8099_();
    }

    /** registerGoals(): subclasses add their goals */
    protected void m_8099_() { }
    /** createNavigation(level) */
    protected PathNavigation m_6037_(Level level) { return new GroundPathNavigation(this, level); }

    /** createMobAttributes() */
    public static AttributeSupplier.Builder m_21552_() { return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0); }
    @Override protected AttributeSupplier.Builder standinDefaultAttributes() { return m_21552_(); }

    public PathNavigation m_21573_() { return f_21344_; }
    /** interact(player, hand): the mob's own reaction (mobInteract) */
    @Override public final net.minecraft.world.InteractionResult m_6096_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return m_6084_() ? m_6071_(player, hand) : net.minecraft.world.InteractionResult.PASS;
    }
    /** mobInteract(player, hand) */
    protected net.minecraft.world.InteractionResult m_6071_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }
    public LivingEntity m_5448_() { return target; }
    /** setPersistenceRequired / isPersistenceRequired */
    public void m_21530_() { persistenceRequired = true; }

    @Override public void m_8119_() {
        super.m_8119_();
        if (level == null || level.m_5776_() || m_213877_() || noAi || m_21224_()) return;
        if (target != null && (!target.m_6084_() || target.m_9236_() != level)) target = null;
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        f_21344_.m_7638_();
    }
}
