// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.renderer.texture;

import java.util.*;
import java.util.function.*;

public class OverlayTexture  {
    /** NO_OVERLAY */
    public static final int f_118083_ = 655360;
}
