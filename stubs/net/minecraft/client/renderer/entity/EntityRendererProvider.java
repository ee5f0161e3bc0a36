// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.renderer.entity;

import java.util.*;
import java.util.function.*;

/** functional: Context -> EntityRenderer */
public interface EntityRendererProvider<T extends net.minecraft.world.entity.Entity>  {
    /** create(Context) */
    EntityRenderer<T> m_174009_(EntityRendererProvider.Context p0);
    public class Context  {
    }
}
