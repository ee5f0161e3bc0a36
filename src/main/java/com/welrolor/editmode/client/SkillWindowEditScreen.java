/*
 * Lets a user edit a SkillWindowConfig through a column of text boxes on the right, while the left
 * side redraws a mock skill window from the same working copy on every frame. On its first run
 * m_7856_ asks the server for the config and copies ClientWindowCache into working. rebuildFields
 * then creates one box per property, and each box writes back into working as the user types.
 * Scrolling, Reset and refresh all call m_169413_ and rebuild, so boxes and buttons are recreated
 * at the new scroll offset. Save pushes working into the cache and to the server, then switches to
 * parent.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.RequestWindowConfigPacket;
import com.welrolor.editmode.network.SaveWindowConfigPacket;
import com.welrolor.editmode.skill.window.SkillWindowConfig;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class SkillWindowEditScreen extends Screen {
    private static final int BG = 0xC0101010;
    private static final int PAD = 10;
    private static final int RIGHT_W = 420;
    private static final int ROW_H = 22;
    private static final int LABEL_W = 200;

    private final Screen parent;
    /**
     * Editable copy of the cached config. Every box callback changes it and every preview frame
     * reads it, so edits show at once.
     */
    private SkillWindowConfig working;
    /**
     * Pixel offset of the right-hand column. m_6050_ keeps it between 0 and contentHeight minus
     * the panel height.
     */
    private int scroll = 0;
    /**
     * Height of all 26 rows plus a 20 px margin, whatever the scroll; m_6050_ uses it as the
     * scroll limit.
     */
    private int contentHeight = 0;
    private final List<EditBox> fields = new ArrayList<>();
    private String[] currentLabels = new String[0];
    /**
     * Snapshot of scroll taken when the boxes were built, so the labels drawn each frame line up
     * with the boxes until the next rebuild.
     */
    private int labelScroll = 0;
    /**
     * Makes the server request and cache copy happen only on the first m_7856_ run, so later runs
     * keep unsaved edits in working.
     */
    private boolean firstOpen = true;

    public SkillWindowEditScreen(Screen parent) {
        super(Component.m_237113_("Skill Window Editor"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        if (firstOpen) {
            NetworkHandler.INSTANCE.sendToServer(new RequestWindowConfigPacket());
            // The cache is copied so that typing does not change the cached config before Save;
            // the reply to the request is not awaited here.
            working = ClientWindowCache.get().copy();
            firstOpen = false;
        }
        rebuildFields();
    }

    /**
     * Replaces working with a fresh copy of the cache, which drops unsaved edits, then rebuilds
     * the widgets from it.
     */
    public void refresh() {
        working = ClientWindowCache.get().copy();
        m_169413_();
        rebuildFields();
    }

    private void rebuildFields() {
        // Remove old EditBox children safely
        for (EditBox f : fields) m_169411_(f);
        fields.clear();

        // Column start works out to f_96543_ - 420; the boxes themselves sit LABEL_W further
        // right.
        int x = this.f_96543_ - RIGHT_W - PAD + 10;
        int y = 30 - scroll;
        int fieldW = 190;

        // The order must match the make*Field calls below row for row, because labels and boxes
        // are both placed at 30 - scroll plus 22 px per index.
        String[] labels = {
            "bgType (solid/texture)", "bgColor (#AARRGGBB)", "bgTexture",
            "borderColor", "borderThickness",
            "titleText", "titleColor", "titleOffsetX", "titleOffsetY", "titleScale",
            "pointsColor", "pointsOffsetX", "pointsOffsetY",
            "nodeBg", "colorUnlocked", "colorAvailable", "colorBlocked", "colorMaxed",
            "nodeTextColor", "nodeTextColorLocked",
            "infoPanelBg", "infoPanelBorder", "infoTextColor",
            "buttonBg", "buttonTextColor", "buttonBorderColor"
        };

        currentLabels = labels;
        labelScroll = scroll;

        // Collect the created fields so the clipped ones can be hidden below
        List<EditBox> tempFields = new ArrayList<>();

        // Each row passes the current value and a setter lambda. Rows are 22 px apart and boxes
        // are 18 px tall, which leaves a 4 px gap.
        tempFields.add(makeField(x, y, fieldW, working.bgType, v -> working.bgType = v)); y += ROW_H;
        tempFields.add(makeField(x, y, fieldW, working.bgColor, v -> working.bgColor = v)); y += ROW_H;
        tempFields.add(makeField(x, y, fieldW, working.bgTexture, v -> working.bgTexture = v)); y += ROW_H;
        tempFields.add(makeField(x, y, fieldW, working.borderColor, v -> working.borderColor = v)); y += ROW_H;
        // Numeric rows use makeIntField or makeFloatField, so text that fails to parse leaves the
        // previous number in working.
        tempFields.add(makeIntField(x, y, fieldW, working.borderThickness, v -> working.borderThickness = v)); y += ROW_H;

        tempFields.add(makeField(x, y, fieldW, working.titleText, v -> working.titleText = v)); y += ROW_H;
        tempFields.add(makeField(x, y, fieldW, working.titleColor, v -> working.titleColor = v)); y += ROW_H;
        tempFields.add(makeIntField(x, y, fieldW, working.titleOffsetX, v -> working.titleOffsetX = v)); y += ROW_H;
        tempFields.add(makeIntField(x, y, fieldW, working.titleOffsetY, v -> working.titleOffsetY = v)); y += ROW_H;
        tempFields.add(makeFloatField(x, y, fieldW, working.titleScale, v -> working.titleScale = v)); y += ROW_H;

        tempFields.add(makeField(x, y, fieldW, working.pointsColor, v -> working.pointsColor = v)); y += ROW_H;
        tempFields.add(makeIntField(x, y, fieldW, working.pointsOffsetX, v -> working.pointsOffsetX = v)); y += ROW_H;
        tempFields.add(makeIntField(x, y, fieldW, working.pointsOffsetY, v -> working.pointsOffsetY = v)); y += ROW_H;

        tempFields.add(makeField(x, y, fieldW, working.nodeBg, v -> working.nodeBg = v)); y += ROW_H;
        tempFields.add(makeField(x, y, fieldW, working.colorUnlocked, v -> working.colorUnlocked = v)); y += ROW_H;
        tempFields.add(makeField(x, y, fieldW, working.colorAvailable, v -> working.colorAvailable = v)); y += ROW_H;
        tempFields.add(makeField(x, y, fieldW, working.colorBlocked, v -> working.colorBlocked = v)); y += ROW_H;
        tempFields.add(makeField(x, y, fieldW, working.colorMaxed, v -> working.colorMaxed = v)); y += ROW_H;
        tempFields.add(makeField(x, y, fieldW, working.nodeTextColor, v -> working.nodeTextColor = v)); y += ROW_H;
        tempFields.add(makeField(x, y, fieldW, working.nodeTextColorLocked, v -> working.nodeTextColorLocked = v)); y += ROW_H;

        tempFields.add(makeField(x, y, fieldW, working.infoPanelBg, v -> working.infoPanelBg = v)); y += ROW_H;
        tempFields.add(makeField(x, y, fieldW, working.infoPanelBorder, v -> working.infoPanelBorder = v)); y += ROW_H;
        tempFields.add(makeField(x, y, fieldW, working.infoTextColor, v -> working.infoTextColor = v)); y += ROW_H;

        tempFields.add(makeField(x, y, fieldW, working.buttonBg, v -> working.buttonBg = v)); y += ROW_H;
        tempFields.add(makeField(x, y, fieldW, working.buttonTextColor, v -> working.buttonTextColor = v)); y += ROW_H;
        tempFields.add(makeField(x, y, fieldW, working.buttonBorderColor, v -> working.buttonBorderColor = v)); y += ROW_H;

        // Compute contentHeight from full list
        contentHeight = y + scroll - 30 + 20;

        // Hide and disable fields clipped out of the visible area
        int top = 25;
        // The visible band runs from 25 to f_96544_ - 45. With 26 rows the final y is 602 -
        // scroll, which makes contentHeight 592 at any scroll.
        int bottom = this.f_96544_ - 45;
        for (EditBox f : tempFields) {
            // A box is clipped when its 18 px body ends above top or it starts below bottom;
            // partly visible boxes stay active. Clipped boxes still go into fields, so the next
            // rebuild removes them as well.
            if (f.m_252907_() + 18 < top || f.m_252907_() > bottom) {
                f.f_93624_ = false;
                f.f_93623_ = false;
            }
            fields.add(f);
        }

        // Buttons are added anew on every rebuild, like the boxes. Save hands working itself to
        // ClientWindowCache.set and to SaveWindowConfigPacket before switching to parent.
        m_142416_(Button.m_253074_(Component.m_237113_("§aSave"), b -> {
            ClientWindowCache.set(working);
            NetworkHandler.INSTANCE.sendToServer(new SaveWindowConfigPacket(working));
            f_96541_.m_91152_(parent);
        }).m_252987_(20, this.f_96544_ - 30, 100, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("§eReset"), b -> {
            // Reset working config to defaults and refresh UI
            working = new SkillWindowConfig();
            // Scroll goes back to 0 so the rebuilt column starts at its first row.
            scroll = 0;
            m_169413_();
            rebuildFields(); // Recreates fields and buttons with default values
        }).m_252987_(130, this.f_96544_ - 30, 100, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), b -> f_96541_.m_91152_(parent))
                .m_252987_(this.f_96543_ - 120, this.f_96544_ - 30, 100, 20).m_253136_());
    }

    /**
     * A null value shows as an empty box, and the length limit is raised to Integer.MAX_VALUE so
     * long texture paths or titles fit; each change is forwarded as raw text.
     */
    private EditBox makeField(int x, int y, int w, String value, java.util.function.Consumer<String> onChange) {
        EditBox box = new EditBox(f_96547_, x + LABEL_W, y, w, 18, Component.m_237113_(""));
        box.m_94199_(Integer.MAX_VALUE);
        box.m_94144_(value == null ? "" : value);
        box.m_94151_(v -> onChange.accept(v));
        m_142416_(box);
        return box;
    }

    private EditBox makeIntField(int x, int y, int w, int value, java.util.function.IntConsumer onChange) {
        EditBox box = new EditBox(f_96547_, x + LABEL_W, y, w, 18, Component.m_237113_(""));
        box.m_94144_(String.valueOf(value));
        // Input is trimmed and parsed on each change. Partial text such as "-" throws and is
        // ignored, so working keeps the last valid integer.
        box.m_94151_(v -> { try { onChange.accept(Integer.parseInt(v.trim())); } catch (Exception ignored) {} });
        m_142416_(box);
        return box;
    }

    private EditBox makeFloatField(int x, int y, int w, float value, java.util.function.Consumer<Float> onChange) {
        EditBox box = new EditBox(f_96547_, x + LABEL_W, y, w, 18, Component.m_237113_(""));
        box.m_94144_(String.valueOf(value));
        // Floats follow the same rule: "1.5" sets titleScale to 1.5f, while "x" is ignored.
        box.m_94151_(v -> { try { onChange.accept(Float.parseFloat(v.trim())); } catch (Exception ignored) {} });
        m_142416_(box);
        return box;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);

        // Full-screen background overlay
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, BG);

        // Left side: fake window preview
        g.m_280488_(f_96547_, "Skill Window Editor", PAD, PAD, 0xFFFFFF);
        // The preview gets the width left of the editor column minus three paddings: with f_96543_
        // 854 it is 854 - 420 - 30 = 404 px wide.
        int pvW = this.f_96543_ - RIGHT_W - PAD * 3;
        int pvH = this.f_96544_ - 60;
        int pvX = PAD, pvY = 30;
        drawFakeWindow(g, pvX, pvY, pvW, pvH);

        // Right side: property labels (scrolled in sync with fields)
        int x = this.f_96543_ - RIGHT_W - PAD + 10;
        // Labels use labelScroll, not scroll, and the same 22 px step as the boxes. They are drawn
        // 5 px below each row top and only while y lies strictly between 25 and f_96544_ - 45.
        int y = 30 - labelScroll;
        for (String l : currentLabels) {
            if (y > 25 && y < this.f_96544_ - 45) g.m_280488_(f_96547_, "§7" + l, x, y + 5, 0xFFFFFF);
            y += ROW_H;
        }

        // This is called last, so whatever it draws lands on top of the background and the
        // preview.
        super.m_88315_(g, mx, my, pt);
    }

    private void drawFakeWindow(GuiGraphics g, int x, int y, int w, int h) {
        // window background
        if ("texture".equals(working.bgType) && !working.bgTexture.isEmpty()) {
            // A texture is used only when bgType is exactly "texture" and bgTexture is non-empty.
            // A null location, or any exception while building or drawing it, falls back to the
            // solid bgColor fill.
            try {
                ResourceLocation loc = ResourceLocation.m_135820_(working.bgTexture);
                if (loc != null) { 
                    g.m_280163_(loc, x, y, 0.0F, 0.0F, w, h, w, h); 
                } else { 
                    g.m_280509_(x, y, x + w, y + h, parseColor(working.bgColor)); 
                }
            } catch (Exception e) { 
                g.m_280509_(x, y, x + w, y + h, parseColor(working.bgColor)); 
            }
        } else {
            g.m_280509_(x, y, x + w, y + h, parseColor(working.bgColor));
        }
        // window border
        int bc = parseColor(working.borderColor);
        // A thickness of 0 or below is drawn as 1. The four fills are the top, bottom, left and
        // right strips, each bt pixels deep and inside the preview bounds.
        int bt = Math.max(1, working.borderThickness);
        g.m_280509_(x, y, x + w, y + bt, bc);
        g.m_280509_(x, y + h - bt, x + w, y + h, bc);
        g.m_280509_(x, y, x + bt, y + h, bc);
        g.m_280509_(x + w - bt, y, x + w, y + h, bc);

        // title (centered)
        int titleY = y + working.titleOffsetY;
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // The origin moves to the horizontal centre plus titleOffsetX, and the text is drawn at
        // -tw/2. Scaling happens about that moved origin, so the title stays centred at any
        // titleScale; a null titleText shows "Skills".
        pose.m_85837_(x + w / 2.0 + working.titleOffsetX, titleY, 0.0);
        pose.m_85841_(working.titleScale, working.titleScale, 1f);
        String title = working.titleText == null ? "Skills" : working.titleText;
        int tw = f_96547_.m_92895_(title);
        g.m_280056_(f_96547_, title, -tw / 2, 0, parseColor(working.titleColor), true);
        pose.m_85849_();

        // skill points label (top-left of window)
        g.m_280488_(f_96547_, "Skill Points: 12", x + working.pointsOffsetX, y + working.pointsOffsetY, parseColor(working.pointsColor));

        // fake skill nodes
        int cx = x + w / 2 - 100;
        // The root sits 100 px left of centre and 100 px down. Branches sit 80 px lower and 80 px
        // to either side, and leaves 160 px lower.
        int cy = y + 100;
        // Calculate node positions
        int rootX = cx, rootY = cy;
        int b1X = cx - 80, b1Y = cy + 80;
        int b2X = cx + 80, b2Y = cy + 80;
        int l1X = cx - 130, l1Y = cy + 160;
        int l2X = cx - 30, l2Y = cy + 160;
        int l3X = cx + 130, l3Y = cy + 160;

        // Semi-transparent lines in the "available" color between all connected nodes
        int lineColor = (parseColor(working.colorAvailable) & 0x00FFFFFF) | 0x80000000;  // 50% opacity

        // Parent to child connections
        drawThickLine(g, rootX + 16, rootY + 32, b1X + 16, b1Y, lineColor);           // Root -> Branch A
        // Each line runs from the parent's bottom centre (+16, +32 for a 32 px node) to the
        // child's top centre.
        drawThickLine(g, rootX + 16, rootY + 32, b2X + 16, b2Y, lineColor);           // Root -> Branch B
        drawThickLine(g, b1X + 16, b1Y + 32, l1X + 16, l1Y, lineColor);                // Branch A -> Maxed Leaf
        drawThickLine(g, b1X + 16, b1Y + 32, l2X + 16, l2Y, lineColor);                // Branch A -> Available Leaf
        drawThickLine(g, b2X + 16, b2Y + 32, l3X + 16, l3Y, lineColor);                // Branch B -> Locked Leaf

        // Nodes are drawn after the lines, so their frames cover the line ends.
        drawFakeNode(g, rootX, rootY, working.colorUnlocked, "Root");
        drawFakeNode(g, b1X, b1Y, working.colorAvailable, "Branch A");
        drawFakeNode(g, b2X, b2Y, working.colorBlocked, "Branch B");
        drawFakeNode(g, l1X, l1Y, working.colorMaxed, "Maxed");
        drawFakeNode(g, l2X, l2Y, working.colorAvailable, "Leaf");
        drawFakeNode(g, l3X, l3Y, working.colorBlocked, "Locked");
        // info panel
        int infoW = 200, infoH = 140;
        // The info panel sits 20 px in from the preview's bottom-right corner: with x 10 and w
        // 404, infoX = 10 + 404 - 200 - 20 = 194.
        int infoX = x + w - infoW - 20, infoY = y + h - infoH - 20;
        g.m_280509_(infoX, infoY, infoX + infoW, infoY + infoH, parseColor(working.infoPanelBg));
        // Add border to info panel
        int ipb = parseColor(working.infoPanelBorder);
        g.m_280509_(infoX, infoY, infoX + infoW, infoY + 1, ipb);
        g.m_280509_(infoX, infoY + infoH - 1, infoX + infoW, infoY + infoH, ipb);
        g.m_280509_(infoX, infoY, infoX + 1, infoY + infoH, ipb);
        g.m_280509_(infoX + infoW - 1, infoY, infoX + infoW, infoY + infoH, ipb);

        int tc = parseColor(working.infoTextColor);
        g.m_280488_(f_96547_, "§eSkill Name", infoX + 10, infoY + 10, tc);
        g.m_280488_(f_96547_, "§7Level: §f3/5", infoX + 10, infoY + 28, tc);
        g.m_280488_(f_96547_, "§7Cost: §f2 pts", infoX + 10, infoY + 42, tc);
        g.m_280488_(f_96547_, "§7Description:", infoX + 10, infoY + 62, tc);
        g.m_280488_(f_96547_, "§7This is a sample", infoX + 10, infoY + 74, tc);
        g.m_280488_(f_96547_, "§7skill description.", infoX + 10, infoY + 86, tc);
        // fake buttons
        drawFakeButton(g, x + 20, y + h - 30, "Save");
        drawFakeButton(g, x + 130, y + h - 30, "Cancel");
    }

    private void drawFakeNode(GuiGraphics g, int x, int y, String frame, String label) {
        int frameColor = parseColor(frame);
        int bgColor = parseColor(working.nodeBg);
        // As in SkillsPlayerScreen, every node still at level 0 (available or blocked) is locked.
        boolean locked = !"Root".equals(label) && !"Maxed".equals(label);
        int textColor = parseColor(locked ? working.nodeTextColorLocked : working.nodeTextColor);
        // The frame fill is 2 px larger on every side and the background is drawn over it, which
        // leaves a 2 px ring in the frame colour.
        int size = 32;
        // outer frame border
        g.m_280509_(x - 2, y - 2, x + size + 2, y + size + 2, frameColor);
        // node background
        g.m_280509_(x, y, x + size, y + size, bgColor);
        g.m_280488_(f_96547_, "★", x + 12, y + 10, textColor);
        // The label is centred under the node, 3 px below its bottom edge.
        g.m_280488_(f_96547_, label, x + size / 2 - f_96547_.m_92895_(label) / 2, y + size + 3, textColor);
    }

    private void drawFakeButton(GuiGraphics g, int x, int y, String text) {
        int bg = parseColor(working.buttonBg);
        int bc = parseColor(working.buttonBorderColor);
        int tc = parseColor(working.buttonTextColor);
        int w = 100, h = 20;
        g.m_280509_(x, y, x + w, y + h, bg);
        g.m_280509_(x, y, x + w, y + 1, bc);
        g.m_280509_(x, y + h - 1, x + w, y + h, bc);
        g.m_280509_(x, y, x + 1, y + h, bc);
        g.m_280509_(x + w - 1, y, x + w, y + h, bc);
        // The text is centred horizontally in the 100 px width and sits 6 px down inside the 20 px
        // height.
        g.m_280488_(f_96547_, text, x + w / 2 - f_96547_.m_92895_(text) / 2, y + 6, tc);
    }

    private void drawThickLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        // Draw a 2-pixel thick line using Bresenham algorithm
        int dx = Math.abs(x2 - x1), dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1, sy = y1 < y2 ? 1 : -1;
        // Standard Bresenham error term, with guard stopping the loop after about 3000 steps.
        // Tracing (0,0) to (3,1): dx is 3, dy is 1, err starts at 2, and blocks land at (0,0),
        // (1,0), (2,1) and (3,1).
        int err = dx - dy, guard = 0;
        while (true) {
            // Draw a 2-pixel wide block at this position
            g.m_280509_(x1, y1, x1 + 2, y1 + 2, color);

            if (x1 == x2 && y1 == y2) break;
            int e2 = err * 2;
            if (e2 > -dy) { err -= dy; x1 += sx; }
            if (e2 < dx) { err += dx; y1 += sy; }
            if (++guard > 3000) break; // Safety check
        }
    }

    private static int parseColor(String hex) {
        try {
            // The "#" is optional, and a 6-digit value gets an FF alpha prefix, so "#336699"
            // becomes FF336699. Parsing through Long lets 8-digit values with a high first digit
            // fit before the int cast. A null or non-hex string lands in the catch and yields
            // 0xFFFFFFFF.
            String s = hex.startsWith("#") ? hex.substring(1) : hex;
            if (s.length() == 6) s = "FF" + s;
            return (int)Long.parseLong(s, 16);
        } catch (Exception e) { return 0xFFFFFFFF; }
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // The wheel scrolls only when the mouse x is at or beyond f_96543_ - 430, over the editor
        // column; anywhere else the event goes to super.
        if (mx >= this.f_96543_ - RIGHT_W - PAD) {
            int panelH = this.f_96544_ - 80;
            int max = Math.max(0, contentHeight - panelH);
            // Each wheel unit moves 15 px, clamped to [0, max]. With f_96544_ 480 the panel is 400
            // high, so max = 592 - 400 = 192.
            scroll -= (int)(delta * 15);
            if (scroll < 0) scroll = 0;
            if (scroll > max) scroll = max;
            // The widgets are rebuilt at the new offset rather than moved.
            m_169413_();
            rebuildFields();
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override public boolean m_7043_() { return false; }
}
