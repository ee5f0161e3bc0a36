// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

/** 2-D drawing: draws nothing, records every string it is asked to draw (with its position) in order. */
public class GuiGraphics {
    /** One drawn string. */
    public record Drawn(String text, int x, int y) { }

    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    private final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphics() { }

    /** Stand-in: the strings drawn so far. */
    public List<Drawn> standinDrawn() { return drawn; }

    /**
     * Records the string and its position instead of drawing it; Minecraft's GuiGraphics renders
     * the glyphs and keeps no list of what it drew.
     */
    private int record(Font font, String text, int x, int y) {
        drawn.add(new Drawn(text, x, y));
        return x + (font == null ? 0 : font.m_92895_(text));
    }
    private static String text(Component c) { return c == null ? "" : c.getString(); }

    /** pose() */
    public PoseStack m_280168_() { return pose; }
    /** bufferSource() */
    public MultiBufferSource.BufferSource m_280091_() { return bufferSource; }
    /** fill(x1,y1,x2,y2,argb) */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { }
    /** drawString(font,text,x,y,color) [shadow] */
    public int m_280488_(Font font, String text, int x, int y, int color) { return record(font, text, x, y); }
    /** drawString(font,text,x,y,color,shadow) */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { return record(font, text, x, y); }
    /** drawString(font,Component,x,y,color,shadow) */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return record(font, text(text), x, y); }
    /** drawCenteredString(font,String,x,y,color) */
    public void m_280137_(Font font, String text, int x, int y, int color) { record(font, text, x - font.m_92895_(text) / 2, y); }
    /** drawCenteredString(font,Component,x,y,color) */
    public void m_280653_(Font font, Component text, int x, int y, int color) { String s = text(text); record(font, s, x - font.m_92895_(s) / 2, y); }
    /** blit(tex,x,y,u,v,w,h,texW,texH) */
    public void m_280163_(net.minecraft.resources.ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) { }
    /** blit(tex,x,y,w,h,u,v,uW,vH,texW,texH) */
    public void m_280411_(net.minecraft.resources.ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uW, int vH, int texW, int texH) { }
    /** setColor(r,g,b,a) */
    public void m_280246_(float r, float g, float b, float a) { }
    /** flush() */
    public void m_280262_() { }
    /** renderItem(stack,x,y) */
    public void m_280480_(net.minecraft.world.item.ItemStack stack, int x, int y) { }
    /** renderTooltip(font,Component,x,y) */
    public void m_280557_(Font font, Component text, int x, int y) { record(font, text(text), x, y); }
    /** renderComponentTooltip(font,lines,x,y) */
    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        // Each line is recorded at the given point, one line height below the last; Minecraft's
        // method draws the lines inside a tooltip box instead.
        for (int i = 0; i < lines.size(); i++) record(font, text(lines.get(i)), x, y + i * font.f_92710_);
    }
    /** enableScissor(x1,y1,x2,y2) */
    public void m_280588_(int x1, int y1, int x2, int y2) { }
    /** disableScissor() */
    public void m_280618_() { }
    /** renderOutline(x,y,w,h,color) */
    public void m_280637_(int x, int y, int w, int h, int color) { }
}
