// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.level.biome;

/** A biome (the stand-in world is all plains). */
public class Biome {
}
