// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.server.packs.resources;

import java.util.*;
import java.util.function.*;

public interface ResourceManager  {
    /** getResource(ResourceLocation) */
    java.util.Optional<net.minecraft.server.packs.resources.Resource> m_213713_(net.minecraft.resources.ResourceLocation p0);
}
