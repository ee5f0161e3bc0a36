// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.renderer;

import java.util.*;
import java.util.function.*;

public class GameRenderer  {
    /** getParticleShader() (used as a Supplier method ref) */
    public static net.minecraft.client.renderer.ShaderInstance m_172829_() { return null; }
}
