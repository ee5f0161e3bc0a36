// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.event.entity.living;

public class LivingHurtEvent extends LivingEvent {
    private final net.minecraft.world.damagesource.DamageSource source;
    /**
     * Forge exposes getAmount and setAmount; this stub has neither.
     */
    private float amount;

    public LivingHurtEvent(net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.damagesource.DamageSource source, float amount) {
        super(entity);
        this.source = source;
        this.amount = amount;
    }

    public net.minecraft.world.damagesource.DamageSource getSource() { return source; }
}
