// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.sounds;

import java.util.*;
import java.util.function.*;

public enum SoundSource  {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE;
}
