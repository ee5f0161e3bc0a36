// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.renderer;

import java.util.*;
import java.util.function.*;

public class ShaderInstance  {
}
