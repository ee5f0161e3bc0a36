// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.entity.player;

/** What a player may do (flying, instabuild...). */
public class Abilities {
    /** invulnerable, flying, mayfly, instabuild */
    public boolean f_35934_, f_35935_, f_35936_, f_35937_;
}
