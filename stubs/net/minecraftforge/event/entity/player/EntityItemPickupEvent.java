// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.event.entity.player;

public class EntityItemPickupEvent extends PlayerEvent {
    private final net.minecraft.world.entity.item.ItemEntity item;

    public EntityItemPickupEvent(net.minecraft.world.entity.player.Player player, net.minecraft.world.entity.item.ItemEntity item) {
        super(player);
        this.item = item;
    }

    public net.minecraft.world.entity.item.ItemEntity getItem() { return item; }
}
