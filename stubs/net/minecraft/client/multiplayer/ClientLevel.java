// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The client's copy of the level the player is in. */
public class ClientLevel extends Level {
    private final ResourceKey<Level> dimension;
    public ClientLevel(ResourceKey<Level> dimension) { this.dimension = dimension; }
    @Override public ResourceKey<Level> m_46472_() { return dimension; }
    /** isClientSide() */
    @Override public boolean m_5776_() { return true; }
}
