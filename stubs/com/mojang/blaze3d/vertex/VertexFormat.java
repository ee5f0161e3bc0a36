// Stand-in for the host (Minecraft render system): not the real class.
package com.mojang.blaze3d.vertex;

import java.util.*;
import java.util.function.*;

public class VertexFormat  {
    public enum Mode  {
        LINES, LINE_STRIP, DEBUG_LINES, DEBUG_LINE_STRIP, TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN, QUADS;
    }
}
