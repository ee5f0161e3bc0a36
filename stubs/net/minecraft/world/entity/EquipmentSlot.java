// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.entity;

import java.util.*;
import java.util.function.*;

public enum EquipmentSlot  {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD;
}
