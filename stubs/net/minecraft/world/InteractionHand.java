// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world;

import java.util.*;
import java.util.function.*;

public enum InteractionHand  {
    MAIN_HAND, OFF_HAND;
}
