// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.renderer.texture;

import java.util.*;
import java.util.function.*;

public abstract class AbstractTexture implements AutoCloseable {
    public void close() {  }
}
