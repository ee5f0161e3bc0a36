// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.item;

import java.util.*;
import java.util.function.*;

public enum ItemDisplayContext  {
    NONE, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND, HEAD, GUI, GROUND, FIXED;
}
