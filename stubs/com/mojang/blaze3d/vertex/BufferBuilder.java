// Stand-in for the host (Minecraft render system): not the real class.
package com.mojang.blaze3d.vertex;

import java.util.*;
import java.util.function.*;

public class BufferBuilder  {
    /** begin(mode, format) */
    public void m_166779_(VertexFormat.Mode p0, VertexFormat p1) {  }
}
