// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** One process holds the client and its integrated server. */
    public static final Dist dist = Dist.CLIENT;
}
