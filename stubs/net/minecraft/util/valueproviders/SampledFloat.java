// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.util.valueproviders;

import java.util.*;
import java.util.function.*;

/** functional: float sample(RandomSource) */
public interface SampledFloat  {
    /** sample(RandomSource) */
    float m_213917_(net.minecraft.util.RandomSource p0);
}
