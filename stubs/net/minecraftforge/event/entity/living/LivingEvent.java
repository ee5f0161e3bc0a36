// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.event.entity.living;

public class LivingEvent extends net.minecraftforge.event.entity.EntityEvent {
    public LivingEvent(net.minecraft.world.entity.LivingEntity entity) { super(entity); }

    @Override
    public net.minecraft.world.entity.LivingEntity getEntity() { return (net.minecraft.world.entity.LivingEntity) super.getEntity(); }
}
