// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.event.entity.living;

/**
 * Unlike Forge's LivingDeathEvent, this stub is not marked cancelable.
 */
public class LivingDeathEvent extends LivingEvent {
    private final net.minecraft.world.damagesource.DamageSource source;

    public LivingDeathEvent(net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.damagesource.DamageSource source) {
        super(entity);
        this.source = source;
    }

    public net.minecraft.world.damagesource.DamageSource getSource() { return source; }
}
