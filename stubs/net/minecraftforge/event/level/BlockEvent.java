// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEvent extends net.minecraftforge.eventbus.api.Event {
    /**
     * Forge also has getLevel and getPos; this stub keeps both without getters.
     */
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    public BlockEvent(Level level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public BlockState getState() { return state; }

    /** A player breaks the block in state. */
    public static class BreakEvent extends BlockEvent {
        private final net.minecraft.world.entity.player.Player player;

        public BreakEvent(Level level, BlockPos pos, BlockState state, net.minecraft.world.entity.player.Player player) {
            super(level, pos, state);
            this.player = player;
        }

        public net.minecraft.world.entity.player.Player getPlayer() { return player; }
    }

    /** An entity places a block; the state is the placed one. */
    public static class EntityPlaceEvent extends BlockEvent {
        private final net.minecraft.world.entity.Entity entity;

        public EntityPlaceEvent(Level level, BlockPos pos, BlockState placed, net.minecraft.world.entity.Entity entity) {
            super(level, pos, placed);
            this.entity = entity;
        }

        public net.minecraft.world.entity.Entity getEntity() { return entity; }
        public BlockState getPlacedBlock() { return getState(); }
    }
}
