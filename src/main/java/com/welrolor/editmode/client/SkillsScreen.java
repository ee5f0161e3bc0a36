/*
 * Edits a client-side cache of skills in three columns: a sorted, scrollable list of skill
 * buttons, a pannable tree viewport that draws nodes and prerequisite links, and an inspector of
 * edit boxes bound to the selected skill's fields. Every view reads ClientSkillCache, and edits
 * write straight into the cached Skill objects. Changes reach the server only when a
 * SaveSkillPacket or DeleteSkillPacket is sent, which happens on Save, drag release, Create, Dup
 * and delete. selectedId is the shared state: list clicks, node clicks and deletes change it, then
 * rebuildList and rebuildInspector remove the widgets they added before and add fresh ones. Scroll
 * offsets and pan live in fields and are applied when widgets are rebuilt or nodes are drawn.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.network.DeleteSkillPacket;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.RequestSkillsPacket;
import com.welrolor.editmode.network.SaveSkillPacket;
import com.welrolor.editmode.skill.Skill;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SkillsScreen extends Screen {
    private static final int BG = 0xC0101010;
    private static final int PANEL = 0x90000000;
    private static final int PANEL_BORDER = 0x40FFFFFF;
    private static final int ACCENT = 0xFF00AAFF;
    /**
     * Column widths in pixels for the list and inspector panels; the tree viewport between them
     * takes its bounds from SkillsLayout instead.
     */
    private static final int LEFT_W = 160;
    private static final int RIGHT_W = 300;
    private static final int PAD = 10;

    private final Screen parent;
    /**
     * Null means nothing is selected, so the inspector stays empty and render shows the "Select a
     * skill" hint.
     */
    private String selectedId = null;
    private boolean dragging = false;
    /**
     * Distance from the dragged node's top-left corner to the press point, kept so the node does
     * not jump under the cursor while it moves.
     */
    private double dragOffsetX, dragOffsetY;

    // Tree view viewport
    private int panX = 0, panY = 0;
    /**
     * Viewport rectangle in screen coordinates, recomputed on every setup from the current width
     * and height.
     */
    private int pvX, pvY, pvW, pvH;

    // Inspector scroll
    private int inspectorScroll = 0;
    /**
     * Measured in rebuildInspector and used by the wheel handler as the upper bound for
     * inspectorScroll.
     */
    private int inspectorContentHeight = 0;

    // Left list scroll
    private int listScroll = 0;

    // Widget collections
    private final List<WidgetRef> listWidgets = new ArrayList<>();
    /**
     * Each list holds only the widgets this screen added for that area, so a rebuild can remove
     * exactly those before adding new ones.
     */
    private final List<WidgetRef> inspectorWidgets = new ArrayList<>();
    private final List<AbstractWidget> actionButtons = new ArrayList<>();

    /**
     * For list buttons id is the skill id; for inspector boxes it is the field label, which render
     * draws at labelY + 5.
     */
    private static class WidgetRef {
        public final AbstractWidget widget;
        public final String id;
        public final int labelY;
        public WidgetRef(AbstractWidget w, String id, int labelY) {
            this.widget = w; this.id = id; this.labelY = labelY;
        }
    }

    /**
     * The parent is kept so Back can return to it.
     */
    public SkillsScreen(Screen parent) {
        super(Component.m_237113_("Skills Editor"));
        this.parent = parent;
    }

    /**
     * Kept per instance; child screens are given this instance as their parent, so returning to it
     * reuses the cache instead of asking the server again.
     */
    private boolean firstOpen = true;

    /**
     * Sets up the screen: the one-time server request, viewport bounds, list, inspector, and then
     * four fixed buttons placed from the current width and height.
     */
    @Override
    protected void m_7856_() {
        // Only request from server on first open; use cache on re-init
        if (firstOpen) {
            NetworkHandler.INSTANCE.sendToServer(new RequestSkillsPacket());
            firstOpen = false;
        }
        pvX = SkillsLayout.pvX();
        pvY = SkillsLayout.pvY();
        pvW = SkillsLayout.pvW(this.f_96543_);
        pvH = SkillsLayout.pvH(this.f_96544_);

        rebuildList();
        rebuildInspector();

        // Bottom buttons
        this.m_142416_(Button.m_253074_(Component.m_237113_("Create"), btn -> {
            // Ids come from the clock modulo 10000, so they run from skill_0 to skill_9999; at a
            // millisecond count ending in 41234 the id is skill_1234. If that id is already cached
            // the click does nothing.
            String id = "skill_" + (System.currentTimeMillis() % 10000);
            if (ClientSkillCache.get(id) != null) return;
            Skill s = new Skill(id);
            s.name = id;
            // Stored coordinates exclude the pan because drawing adds it back. Example: with panX
            // -200, s.x is 300 and the node is drawn at pvX + 100.
            s.x = 100 - panX;
            s.y = 100 - panY;
            // The skill goes into the cache before the packet is sent, so the list and tree show
            // it at once.
            ClientSkillCache.getTree().put(id, s);
            NetworkHandler.INSTANCE.sendToServer(new SaveSkillPacket(s));
            selectedId = id;
            rebuildList(); rebuildInspector();
        }).m_252987_(20, this.f_96544_ - 25, 100, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("Window Style"), btn -> {
            this.f_96541_.m_91152_(new SkillWindowEditScreen(this));
        }).m_252987_(130, this.f_96544_ - 25, 130, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> {
            this.f_96541_.m_91152_(this.parent);
        }).m_252987_(this.f_96543_ - 120, this.f_96544_ - 25, 100, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("?"), btn -> {
            this.f_96541_.m_91152_(new ReferenceScreen(this));
        }).m_252987_(this.f_96543_ - 30, 6, 24, 20).m_253136_());
    }

    /** Force cleanup and reinit */
    public void refresh() {
        // Used after Delete and Dup, and by the Delete key, so the list, the inspector and the
        // bottom buttons are all rebuilt from the changed cache.
        m_169413_();
        m_7856_();
    }

    // -------------------- Left: Skill List --------------------
    private void rebuildList() {
        // Removes only the buttons added by the previous rebuild; other widgets stay.
        for (WidgetRef wr : listWidgets) this.m_169411_(wr.widget);
        listWidgets.clear();

        // These bounds match the left panel, which render draws from y 30 with height height - 65.
        int top = 30;
        int bottom = this.f_96544_ - 35;
        int panelH = bottom - top;

        // Sort entries
        var sorted = new ArrayList<Skill>(ClientSkillCache.getTree().values());
        sorted.sort((a, b) -> a.id.compareToIgnoreCase(b.id));

        // Clamp scroll
        int totalH = sorted.size() * 22;
        // Rows are 22 px apart and start 10 px below top. Example: 20 skills give 440 px; at
        // height 300, panelH is 235 and maxScroll is 440 - 225 = 215.
        int maxScroll = Math.max(0, totalH - (panelH - 10));
        if (listScroll > maxScroll) listScroll = maxScroll;
        if (listScroll < 0) listScroll = 0;

        int row = 0;
        for (Skill s : sorted) {
            // row advances before the off-screen test, so skipped rows still hold their slot. Only
            // rows in view become widgets.
            int rowY = top + 10 + row * 22 - listScroll;
            row++;
            if (rowY + 18 < top || rowY > bottom) continue; // skip off-screen

            boolean sel = s.id.equals(selectedId);
            // Each button captures its own skill. Clicking one resets the inspector scroll,
            // because a different skill has a different set of values.
            Button b = Button.m_253074_(Component.m_237113_((sel ? "§b> " : "") + s.id), btn -> {
                selectedId = s.id; inspectorScroll = 0;
                rebuildList(); rebuildInspector();
            }).m_252987_(PAD, rowY, LEFT_W, 18).m_253136_();
            this.m_142416_(b);
            listWidgets.add(new WidgetRef(b, s.id, rowY));
        }
    }

    // -------------------- Right: Inspector --------------------
    private void rebuildInspector() {
        for (WidgetRef wr : inspectorWidgets) this.m_169411_(wr.widget);
        inspectorWidgets.clear();
        actionButtons.forEach(this::m_169411_);
        actionButtons.clear();
        inspectorContentHeight = 0;

        // An id that is no longer in the cache also leaves the inspector empty.
        if (selectedId == null) return;
        Skill s = ClientSkillCache.get(selectedId);
        if (s == null) return;

        // Labels are drawn at x and edit boxes start at x + 100 inside the right panel.
        int x = this.f_96543_ - RIGHT_W - PAD + 5;
        // Fields begin at 68, below the action buttons at y 40, and move up by the scroll offset.
        int y = 68 - inspectorScroll;
        int w = RIGHT_W - 10;
        int startY = y;

        y = addField(x, y, w, "Name", s.name, v -> s.name = v);
        y = addField(x, y, w, "Description", s.description, v -> s.description = v);
        y = addField(x, y, w, "Icon Type", s.iconType, v -> s.iconType = v);
        y = addField(x, y, w, "Icon Data", s.iconData, v -> s.iconData = v);
        y = addIntField(x, y, w, "X", s.x, v -> s.x = v);
        y = addIntField(x, y, w, "Y", s.y, v -> s.y = v);
        y = addIntField(x, y, w, "Cost", s.cost, v -> s.cost = v);
        y = addIntField(x, y, w, "Max Level", s.maxLevel, v -> s.maxLevel = v);
        y = addIntField(x, y, w, "Cost/Level", s.costPerLevel, v -> s.costPerLevel = v);
        y = addField(x, y, w, "Category", s.category, v -> s.category = v);
        y = addField(x, y, w, "Exclusive Group", s.exclusiveGroup, v -> s.exclusiveGroup = v);
        // Shown as comma-joined text. Each edit clears the list and refills it with the trimmed,
        // non-empty parts, so "a, ,b" becomes [a, b].
        y = addField(x, y, w, "Prerequisites", String.join(",", s.prerequisites), v -> {
            s.prerequisites.clear();
            for (String p : v.split(",")) {
                String t = p.trim();
                if (!t.isEmpty()) s.prerequisites.add(t);
            }
        });
        y = addField(x, y, w, "Effect Type", s.effectType, v -> s.effectType = v);
        y = addField(x, y, w, "Effect Data", s.effectData, v -> s.effectData = v);
        y = addField(x, y, w, "Script", s.script, v -> s.script = v);

        // Fifteen fields at 22 px each plus 30 gives 360, whatever the scroll.
        inspectorContentHeight = y - startY + 30;

        int top = 68, bottom = this.f_96544_ - 35;
        for (WidgetRef wr : inspectorWidgets) {
            // Rows scrolled above 68, where they would cover the action buttons, or below
            // height-35 get both flags cleared. The render pass skips labels for rows whose
            // f_93624_ is false.
            boolean vis = wr.labelY >= top && wr.labelY <= bottom;
            if (!vis) {
                wr.widget.f_93624_ = false;
                wr.widget.f_93623_ = false;
            }
        }

        // The action buttons use a fixed y and do not move when the inspector scrolls.
        int by = 40, bx = this.f_96543_ - RIGHT_W - PAD + 5;

        actionButtons.add(this.m_142416_(Button.m_253074_(Component.m_237113_("§aSave"), btn -> {
            // Sends the cached object as it stands; the field responders have already written
            // every edit into it.
            NetworkHandler.INSTANCE.sendToServer(new SaveSkillPacket(s));
            rebuildList();
        }).m_252987_(bx, by, 90, 20).m_253136_()));

        actionButtons.add(this.m_142416_(Button.m_253074_(Component.m_237113_("§cDelete"), btn -> {
            // Removes the skill on the server and in the cache, then refresh rebuilds every widget
            // without a selection.
            NetworkHandler.INSTANCE.sendToServer(new DeleteSkillPacket(selectedId));
            ClientSkillCache.getTree().remove(selectedId);
            selectedId = null; refresh();
        }).m_252987_(bx + 95, by, 90, 20).m_253136_()));

        actionButtons.add(this.m_142416_(Button.m_253074_(Component.m_237113_("Dup"), btn -> {
            // Uses the same clock-based id as Create. The copy is offset 20 px right and down, and
            // gets its own prerequisites list, so editing one skill's list does not change the
            // other's.
            String id = "skill_" + (System.currentTimeMillis() % 10000);
            if (ClientSkillCache.get(id) != null) return;
            Skill copy = new Skill(id);
            copy.name = s.name + "_copy";
            copy.iconType = s.iconType; copy.iconData = s.iconData;
            copy.x = s.x + 20; copy.y = s.y + 20;
            copy.cost = s.cost; copy.maxLevel = s.maxLevel; copy.costPerLevel = s.costPerLevel;
            copy.category = s.category; copy.exclusiveGroup = s.exclusiveGroup;
            copy.effectType = s.effectType; copy.effectData = s.effectData; copy.script = s.script;
            copy.prerequisites = new ArrayList<>(s.prerequisites);
            ClientSkillCache.getTree().put(id, copy);
            NetworkHandler.INSTANCE.sendToServer(new SaveSkillPacket(copy));
            selectedId = id; refresh();
        }).m_252987_(bx + 190, by, 90, 20).m_253136_()));
    }

    /**
     * Returns the y for the next row, 22 px lower. A null value shows as empty text, and each
     * keystroke passes the whole text to onChange.
     */
    private int addField(int x, int y, int w, String label, String value, Consumer<String> onChange) {
        EditBox box = new EditBox(this.f_96547_, x + 100, y, w - 100, 18, Component.m_237113_(label));
        box.m_94144_(value != null ? value : "");
        box.m_94151_(v -> onChange.accept(v));
        this.m_142416_(box);
        inspectorWidgets.add(new WidgetRef(box, label, y));
        return y + 22;
    }

    private int addIntField(int x, int y, int w, String label, int value, IntConsumer onChange) {
        EditBox box = new EditBox(this.f_96547_, x + 100, y, w - 100, 18, Component.m_237113_(label));
        box.m_94144_(String.valueOf(value));
        // Text that does not parse, such as "", "-" or "12a", is ignored, so the skill keeps its
        // last valid number.
        box.m_94151_(v -> { try { onChange.accept(Integer.parseInt(v.trim())); } catch (Exception ignored) {} });
        this.m_142416_(box);
        inspectorWidgets.add(new WidgetRef(box, label, y));
        return y + 22;
    }

    // -------------------- Render --------------------
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Draw order matters: background, title, panels, grid, clipped tree and labels come first,
        // and super draws the widgets last on top of them.
        m_280273_(g);
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, BG);

        g.m_280488_(this.f_96547_, "Skills Editor", PAD, PAD, 0xFFFFFF);

        // All three panels span from y 30 down to height - 35, which leaves room for the bottom
        // buttons at height - 25.
        drawPanel(g, PAD, 30, LEFT_W, this.f_96544_ - 65);
        drawPanel(g, pvX, pvY, pvW, pvH);
        drawPanel(g, this.f_96543_ - RIGHT_W - PAD, 30, RIGHT_W, this.f_96544_ - 65);

        // Column labels
        g.m_280488_(this.f_96547_, "§7Skills", PAD + 5, 32, 0xFFFFFF);
        g.m_280488_(this.f_96547_, "§7Tree", pvX + 5, 32, 0xFFFFFF);
        g.m_280488_(this.f_96547_, "§7Inspector", this.f_96543_ - RIGHT_W - PAD + 5, 32, 0xFFFFFF);

        // Grid lines inside viewport
        for (int gx = pvX; gx < pvX + pvW; gx += 40)
            g.m_280509_(gx, pvY, gx + 1, pvY + pvH, 0x15FFFFFF);
        for (int gy = pvY; gy < pvY + pvH; gy += 40)
            g.m_280509_(pvX, gy, pvX + pvW, gy + 1, 0x15FFFFFF);

        // Clip rendering to viewport so nodes never overflow
        g.m_280588_(pvX, pvY, pvX + pvW, pvY + pvH);
        // The tree draw sits between the clip call and its matching pop, so anything outside the
        // viewport is cut off.
        renderTree(g, mouseX, mouseY);
        g.m_280618_();

        // Field labels in right panel (only visible ones)
        if (selectedId != null) {
            int x = this.f_96543_ - RIGHT_W - PAD + 5;
            for (WidgetRef wr : inspectorWidgets) {
                // Rows that rebuildInspector made invisible get no label, so their labels stay
                // hidden with their boxes.
                if (!wr.widget.f_93624_) continue;
                g.m_280488_(this.f_96547_, "§7" + wr.id, x, wr.labelY + 5, 0xFFFFFF);
            }
        } else {
            g.m_280488_(this.f_96547_, "§7Select a skill", this.f_96543_ - RIGHT_W - PAD + 10, 70, 0xFFFFFF);
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * Draws all links before any node, so nodes paint over the line ends. The +16 offset aims each
     * line at the centre of a 32 px node.
     */
    private void renderTree(GuiGraphics g, int mouseX, int mouseY) {
        // Connections
        for (Skill s : ClientSkillCache.getTree().values()) {
            int sx = pvX + s.x + panX + 16, sy = pvY + s.y + panY + 16;
            for (String req : s.prerequisites) {
                Skill r = ClientSkillCache.get(req);
                // A prerequisite id with no cached skill is skipped and gets no line.
                if (r == null) continue;
                int rx = pvX + r.x + panX + 16, ry = pvY + r.y + panY + 16;
                drawThickLine(g, rx, ry, sx, sy, 0xC0FFFFFF);
            }
        }
        // Nodes
        for (Skill s : ClientSkillCache.getTree().values()) {
            int x = pvX + s.x + panX, y = pvY + s.y + panY;
            // Nodes fully outside the viewport are skipped. Those partly inside are drawn and cut
            // by the clip.
            if (x + 32 < pvX || x > pvX + pvW || y + 32 < pvY || y > pvY + pvH) continue;
            int cc = categoryColor(s.category);
            // The hover test also requires the cursor to be inside the viewport, so a node cut off
            // at the edge does not light up from outside.
            boolean hovered = mouseX >= x && mouseX <= x + 32 && mouseY >= y && mouseY <= y + 32
                && mouseX >= pvX && mouseX <= pvX + pvW && mouseY >= pvY && mouseY <= pvY + pvH;
            // A 1 px frame in the category colour surrounds a dark fill. The selection or hover
            // ring is drawn one more pixel outward, in the accent colour when selected and white
            // when only hovered.
            g.m_280509_(x - 1, y - 1, x + 32 + 1, y + 32 + 1, cc);
            g.m_280509_(x, y, x + 32, y + 32, 0xFF1A1A1A);
            if (s.id.equals(selectedId) || hovered) {
                int bc = s.id.equals(selectedId) ? ACCENT : 0xFFFFFFFF;
                g.m_280509_(x - 2, y - 2, x + 32 + 2, y - 1, bc);
                g.m_280509_(x - 2, y + 32 + 1, x + 32 + 2, y + 32 + 2, bc);
                g.m_280509_(x - 2, y - 1, x - 1, y + 32 + 1, bc);
                g.m_280509_(x + 32 + 1, y - 1, x + 32 + 2, y + 32 + 1, bc);
            }
            renderIcon(g, s, x + 16, y + 16);
            // Falls back to the id when the name is null or empty, and centres the text under the
            // node using its measured width.
            String name = s.name != null && !s.name.isEmpty() ? s.name : s.id;
            g.m_280488_(this.f_96547_, name, x + 16 - this.f_96547_.m_92895_(name) / 2, y + 32 + 3, 0xFFFFFF);
        }
    }

    /**
     * Draws a 16x16 icon centred on (cx, cy). For "item", iconData is looked up in the item
     * registry; for "texture", iconData is drawn as a texture. Any exception, such as iconData
     * that is not a valid resource location, leaves the node without an icon.
     */
    private void renderIcon(GuiGraphics g, Skill s, int cx, int cy) {
        try {
            if ("item".equals(s.iconType)) {
                ResourceLocation loc = ResourceLocation.m_135820_(s.iconData);
                Item item = BuiltInRegistries.f_257033_.m_7745_(loc);
                if (item != null) g.m_280480_(new ItemStack(item), cx - 8, cy - 8);
            } else if ("texture".equals(s.iconType)) {
                ResourceLocation loc = ResourceLocation.m_135820_(s.iconData);
                if (loc != null) g.m_280163_(loc, cx - 8, cy - 8, 0, 0, 16, 16, 16, 16);
            }
        } catch (Exception ignored) {}
    }

    // -------------------- Input --------------------
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Let widgets handle clicks first (inspector fields, list buttons)
        if (super.m_6375_(mx, my, button)) return true;

        if (mx >= pvX && mx <= pvX + pvW && my >= pvY && my <= pvY + pvH) {
            // Iterate in reverse so the last-drawn node wins when overlapping
            var all = new ArrayList<Skill>(ClientSkillCache.getTree().values());
            // Reverse order matches the draw order, because a node drawn later covers earlier
            // ones.
            for (int i = all.size() - 1; i >= 0; i--) {
                Skill s = all.get(i);
                int x = pvX + s.x + panX, y = pvY + s.y + panY;
                if (mx >= x && mx <= x + 32 && my >= y && my <= y + 32) {
                    boolean wasSelected = s.id.equals(selectedId);
                    selectedId = s.id;
                    // Only button 0 starts a drag; other buttons just select.
                    if (button == 0) {
                        dragging = true;
                        dragOffsetX = mx - x;
                        dragOffsetY = my - y;
                    }
                    // The inspector is rebuilt only when the selection changes, so clicking the
                    // selected node keeps the field boxes and their scroll. The list is always
                    // rebuilt to move its marker.
                    if (!wasSelected) {
                        inspectorScroll = 0;
                        rebuildInspector();
                    }
                    rebuildList();
                    return true;
                }
            }
            // A click on empty viewport space clears the selection and is still consumed.
            selectedId = null;
            rebuildInspector(); rebuildList();
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (dragging && selectedId != null) {
            Skill s = ClientSkillCache.get(selectedId);
            if (s == null) return false;
            // The new stored position is the cursor minus the viewport origin, the pan and the
            // grab offset, which reverses the drawing formula.
            int newX = (int)(mx - pvX - panX - dragOffsetX);
            int newY = (int)(my - pvY - panY - dragOffsetY);
            // Clamp to viewport bounds
            if (newX < 0) newX = 0;
            if (newY < 0) newY = 0;
            // The right and bottom limits count the pan, so the node stays inside the viewport as
            // drawn. Example: pvW 300 and panX -200 cap x at 468.
            if (newX + panX + 32 > pvW) newX = pvW - panX - 32;
            if (newY + panY + 32 > pvH) newY = pvH - panY - 32;
            // Only the cache changes while dragging; the server gets one save when the button is
            // released.
            s.x = newX;
            s.y = newY;
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Ending a drag consumes the release and sends the skill's final position.
        if (dragging && selectedId != null) {
            dragging = false;
            Skill s = ClientSkillCache.get(selectedId);
            if (s != null) NetworkHandler.INSTANCE.sendToServer(new SaveSkillPacket(s));
            return true;
        }
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Only the horizontal range of the right panel is checked.
        if (mx >= this.f_96543_ - RIGHT_W - PAD && mx <= this.f_96543_ - PAD) {
            // Inspector panel: scroll inspector
            int panelH = this.f_96544_ - 65 - 20;
            int max = Math.max(0, inspectorContentHeight - panelH);
            inspectorScroll -= (int)(delta * 15);
            if (inspectorScroll < 0) inspectorScroll = 0;
            if (inspectorScroll > max) inspectorScroll = max;
            rebuildInspector();
            return true;
        }
        if (mx >= PAD && mx <= PAD + LEFT_W) {
            // Skill list panel: scroll list
            int total = ClientSkillCache.getTree().size() * 22;
            int panelH = this.f_96544_ - 65 - 10;
            int max = Math.max(0, total - panelH);
            listScroll -= (int)(delta * 15);
            if (listScroll < 0) listScroll = 0;
            if (listScroll > max) listScroll = max;
            rebuildList();
            return true;
        }
        if (mx >= pvX && mx <= pvX + pvW && my >= pvY && my <= pvY + pvH) {
            // The wheel pans horizontally when m_96638_ returns true and vertically otherwise, 20
            // px per unit of delta.
            if (Screen.m_96638_()) panX += (int)(delta * 20); else panY += (int)(delta * 20);
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // While an inspector field has focus, Delete goes to that field and not to the skill.
        if (keyCode == 261 && selectedId != null && inspectorWidgets.stream().noneMatch(wr -> wr.widget.m_93696_())) { // Delete key
            // Same steps as the Delete button: server packet, cache removal, cleared selection and
            // full refresh.
            NetworkHandler.INSTANCE.sendToServer(new DeleteSkillPacket(selectedId));
            ClientSkillCache.getTree().remove(selectedId);
            selectedId = null;
            refresh();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() { return false; }

    // -------------------- Helpers --------------------
    private void drawPanel(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, PANEL);
        g.m_280509_(x, y, x + w, y + 1, PANEL_BORDER);
        g.m_280509_(x, y + h - 1, x + w, y + h, PANEL_BORDER);
        g.m_280509_(x, y, x + 1, y + h, PANEL_BORDER);
        g.m_280509_(x + w - 1, y, x + w, y + h, PANEL_BORDER);
    }

    /**
     * Bresenham stepping that stamps a 2x2 square at each point; err decides whether x, y or both
     * advance. Example: (0,0) to (4,2) starts with err 2, and the first step moves only x. At most
     * 3001 squares are drawn, so lines longer than that stop short of their end.
     */
    private void drawThickLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        int dx = Math.abs(x2 - x1), dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1, sy = y1 < y2 ? 1 : -1;
        int err = dx - dy;
        int maxSteps = 3000;
        int steps = 0;
        while (true) {
            g.m_280509_(x1, y1, x1 + 2, y1 + 2, color);
            if (x1 == x2 && y1 == y2) break;
            if (++steps > maxSteps) break;
            int e2 = err * 2;
            if (e2 > -dy) { err -= dy; x1 += sx; }
            if (e2 < dx) { err += dx; y1 += sy; }
        }
    }

    /**
     * Null counts as an empty string and matching is case-sensitive, so "Combat" or an unknown
     * category gets the default colour.
     */
    public static int categoryColor(String cat) {
        return switch (cat != null ? cat : "") {
            case "combat" -> 0xFFAA3333;
            case "utility" -> 0xFF33AA66;
            case "magic" -> 0xFF6633AA;
            case "movement" -> 0xFF3399FF;
            default -> 0xFF888888;
        };
    }
}
