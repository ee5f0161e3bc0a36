// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.gui.narration;

import java.util.*;
import java.util.function.*;

public interface NarratableEntry  {
}
