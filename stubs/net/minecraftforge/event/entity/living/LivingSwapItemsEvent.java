// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.event.entity.living;

public class LivingSwapItemsEvent extends LivingEvent {
    public LivingSwapItemsEvent(net.minecraft.world.entity.LivingEntity entity) { super(entity); }

    /** Main hand and off hand swap (the F key). */
    public static class Hands extends LivingSwapItemsEvent {
        public Hands(net.minecraft.world.entity.LivingEntity entity) { super(entity); }
    }
}
