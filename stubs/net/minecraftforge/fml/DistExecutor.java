// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class DistExecutor {
    /** Runs supplier.get().run() when this process is that side (the stand-in runs as CLIENT, with its server inside). */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> supplier) {
        if (dist == FMLEnvironment.dist) supplier.get().run();
    }
}
