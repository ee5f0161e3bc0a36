// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.gui.components;

import java.util.*;
import java.util.function.*;
import net.minecraft.client.gui.GuiGraphics;

public interface Renderable  {
    /** render(graphics, mouseX, mouseY, partialTick) */
    void m_88315_(GuiGraphics p0, int p1, int p2, float p3);
}
