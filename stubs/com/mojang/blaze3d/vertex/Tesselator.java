// Stand-in for the host (Minecraft render system): not the real class.
package com.mojang.blaze3d.vertex;

import java.util.*;
import java.util.function.*;

public class Tesselator  {
    /** end() */
    public void m_85914_() {  }
}
