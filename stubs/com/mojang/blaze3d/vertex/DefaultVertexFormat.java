// Stand-in for the host (Minecraft render system): not the real class.
package com.mojang.blaze3d.vertex;

import java.util.*;
import java.util.function.*;

public class DefaultVertexFormat  {
    /** PARTICLE */
    public static final VertexFormat f_85813_ = new VertexFormat();
}
