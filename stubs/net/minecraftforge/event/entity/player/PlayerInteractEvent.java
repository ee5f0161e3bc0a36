// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

/** A player's click; the item is what the player holds in that hand. */
public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
        super(player);
        this.hand = hand;
        this.pos = pos;
    }

    public ItemStack getItemStack() { return getEntity().m_21120_(hand); }
    public InteractionHand getHand() { return hand; }
    public BlockPos getPos() { return pos; }
    /**
     * Forge also has getCancellationResult; here the value is stored and never read.
     */
    public void setCancellationResult(InteractionResult result) { this.cancellationResult = result; }

    /** Use of the held item in the air. */
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player, InteractionHand hand) { super(player, hand, player.m_20183_()); }
    }

    public static class RightClickBlock extends PlayerInteractEvent {
        private Event.Result useBlock = Event.Result.DEFAULT;
        private Event.Result useItem = Event.Result.DEFAULT;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) { super(player, hand, pos); }

        public Event.Result getUseItem() { return useItem; }
        /**
         * Forge also offers getUseBlock; this stub has no reader for useBlock.
         */
        public void setUseBlock(Event.Result result) { this.useBlock = result; }
        public void setUseItem(Event.Result result) { this.useItem = result; }
    }

    /** Start of breaking a block (main hand). */
    public static class LeftClickBlock extends PlayerInteractEvent {
        private Event.Result useBlock = Event.Result.DEFAULT;
        private Event.Result useItem = Event.Result.DEFAULT;

        public LeftClickBlock(Player player, BlockPos pos) { super(player, InteractionHand.MAIN_HAND, pos); }

        /**
         * Unlike Forge, there is no getUseBlock or getUseItem here, so these settings are never
         * read.
         */
        public void setUseBlock(Event.Result result) { this.useBlock = result; }
        public void setUseItem(Event.Result result) { this.useItem = result; }
    }

    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(Player player, InteractionHand hand, Entity target) {
            super(player, hand, target.m_20183_());
            this.target = target;
        }

        public Entity getTarget() { return target; }
    }
}
