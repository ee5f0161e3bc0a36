// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world;

import java.util.*;
import java.util.function.*;

public enum InteractionResult  {
    SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL;
}
