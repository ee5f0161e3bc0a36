// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that walks with a path navigation. */
public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) { super(type, level); }
}
