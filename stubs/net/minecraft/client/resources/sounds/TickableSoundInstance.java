// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.resources.sounds;

import java.util.*;
import java.util.function.*;

public interface TickableSoundInstance extends SoundInstance {
    /** isStopped() */
    boolean m_7801_();
    /** tick() */
    void m_7788_();
}
