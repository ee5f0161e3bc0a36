// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.item;

/** A creative inventory tab (the stand-in has no creative screen). */
public class CreativeModeTab {
}
