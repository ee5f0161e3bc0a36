// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.entity.player;

/** What a player may do (flying, instabuild...). */
public class Abilities {
    /** flying */
    public boolean f_35935_;
}
