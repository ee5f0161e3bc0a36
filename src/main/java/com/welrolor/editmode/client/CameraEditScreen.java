/*
 * Edits one camera path on a private working copy. m_7856_ takes that copy from ClientCameraCache,
 * or keeps the existing one, and sizes three panels: the waypoint list, a top-down preview and the
 * inspector. It also adds the fixed buttons. rebuildList and rebuildInspector remove and recreate
 * their widgets whenever the selection, order, scroll or values change; both share selectedIndex
 * and the two scroll offsets. Inspector fields write straight into the working copy, which is sent
 * as a SaveCameraPathPacket on Play, Save and Back. m_88315_ draws the panels, preview and labels,
 * and the mouse handlers turn positions into selection and scroll changes.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.camera.CameraPath;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.SaveCameraPathPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CameraEditScreen extends Screen {
    private static final int BG = 0xC0101010;
    private static final int PANEL = 0x90000000;
    private static final int PANEL_BORDER = 0x40FFFFFF;
    private static final int ACCENT = 0xFF00AAFF;
    /**
     * Layout in pixels. ROW_H is the vertical step per row, and widgets are 18 tall, so rows have
     * a 4 px gap. LABEL_W is how far a field sits right of its label. BOTTOM_H is the strip
     * reserved for the bottom buttons.
     */
    private static final int PAD = 10;
    private static final int LEFT_W = 200;
    private static final int RIGHT_W = 320;
    private static final int ROW_H = 22;
    private static final int LABEL_W = 130;
    private static final int BOTTOM_H = 30;

    private final Screen parent;
    private final String pathId;
    /**
     * Edited in place by every widget callback; stays null only until the first m_7856_ run, and
     * is kept across later runs so unsaved edits survive a re-layout.
     */
    private CameraPath working;
    /**
     * -1 means no waypoint is selected; the inspector then shows only the path settings.
     */
    private int selectedIndex = -1;
    /**
     * Both scroll offsets are pixels subtracted from each row's y, and are clamped in rebuildList
     * and m_6050_.
     */
    private int listScroll = 0;
    private int inspectorScroll = 0;
    /**
     * Set by addSectionLabel during rebuildInspector and read in m_88315_ to place the heading.
     */
    private int pathSettingsY = 0;

    /**
     * Preview and inspector rectangles, computed in m_7856_ and reused by drawing, clicking and
     * scrolling.
     */
    private int pvX, pvY, pvW, pvH;
    private int inX, inY, inW, inH;

    /**
     * Hold every widget each rebuild added, so the next rebuild can remove exactly those; without
     * them, old rows would pile up on screen.
     */
    private final List<WidgetRef> listWidgets = new ArrayList<>();
    private final List<WidgetRef> inspectorWidgets = new ArrayList<>();

    /**
     * Cycle order for the easing buttons; pressing one moves to the next entry and wraps from the
     * last back to the first.
     */
    private static final String[] EASINGS = {"linear", "ease_in", "ease_out", "ease_in_out", "smooth", "step"};

    public CameraEditScreen(Screen parent, String pathId) {
        super(Component.m_237113_("Camera: " + pathId));
        this.parent = parent;
        this.pathId = pathId;
    }

    @Override
    protected void m_7856_() {
        // Reuses working when present, so running m_7856_ again keeps edits instead of reloading
        // from the cache.
        CameraPath src = working != null ? working : ClientCameraCache.get(pathId);
        // With nothing cached for pathId, the screen switches back to parent and adds no widgets.
        if (src == null) {
            f_96541_.m_91152_(parent);
            return;
        }
        // Deep copy for working state
        if (working == null) working = copyPath(src);

        // Example with f_96543_ = 854 and f_96544_ = 480: pvX = 220, pvW = 854 - 220 - 320 - 20 =
        // 294, pvH = 480 - 40 - 30 - 20 = 390, inX = 524 and inH = 400.
        pvX = LEFT_W + PAD * 2;
        pvY = 40;
        pvW = f_96543_ - pvX - RIGHT_W - PAD * 2;
        pvH = f_96544_ - pvY - BOTTOM_H - PAD * 2;
        inX = f_96543_ - RIGHT_W - PAD;
        inY = 40;
        inW = RIGHT_W;
        inH = f_96544_ - inY - BOTTOM_H - PAD;

        // Both rebuilds read inX, inY and f_96544_, so they must run after the layout values
        // above.
        rebuildList();
        rebuildInspector();

        int by = f_96544_ - 25;
        m_142416_(Button.m_253074_(Component.m_237113_("§aPlay"), b -> {
            if (f_96541_.f_91074_ != null) {
                // The edited copy is sent first, then select and play are issued by id, in that
                // order.
                NetworkHandler.INSTANCE.sendToServer(new SaveCameraPathPacket(working));
                f_96541_.f_91074_.f_108617_.m_246623_("editmode camera select " + working.id);
                f_96541_.f_91074_.f_108617_.m_246623_("editmode camera play " + working.id);
            }
        }).m_252987_(PAD * 2, by, 90, 20).m_253136_());
        // Stop only sends the command and does not send the working copy.
        m_142416_(Button.m_253074_(Component.m_237113_("§cStop"), b -> {
            if (f_96541_.f_91074_ != null) {
                f_96541_.f_91074_.f_108617_.m_246623_("editmode camera stop");
            }
        }).m_252987_(PAD * 2 + 95, by, 90, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("§eSave"), b -> {
            NetworkHandler.INSTANCE.sendToServer(new SaveCameraPathPacket(working));
            if (f_96541_.f_91074_ != null) f_96541_.f_91074_.m_5661_(Component.m_237113_("§aSaved."), false);
        }).m_252987_(PAD * 2 + 190, by, 90, 20).m_253136_());
        // Leaving through Back always sends the working copy before switching to parent.
        m_142416_(Button.m_253074_(Component.m_237113_("Back"), b -> {
            NetworkHandler.INSTANCE.sendToServer(new SaveCameraPathPacket(working));
            f_96541_.m_91152_(parent);
        }).m_252987_(f_96543_ - 120, by, 100, 20).m_253136_());

        // Inspector toolbar buttons
        int pby = f_96544_ - 55;
        m_142416_(Button.m_253074_(Component.m_237113_("§b+ From Pos"), b -> {
            if (f_96541_.f_91074_ != null) {
                // The new waypoint takes the player's position and rotation, is appended at the
                // end and becomes the selection.
                CameraPath.Waypoint wp = new CameraPath.Waypoint(
                    f_96541_.f_91074_.m_20185_(), f_96541_.f_91074_.m_20186_(), f_96541_.f_91074_.m_20189_(),
                    f_96541_.f_91074_.m_146908_(), f_96541_.f_91074_.m_146909_());
                working.waypoints.add(wp);
                selectedIndex = working.waypoints.size() - 1;
                rebuildList();
                rebuildInspector();
            }
        }).m_252987_(inX, pby, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("§cDelete"), b -> {
            // After removal the same index now holds the following waypoint; removing the last one
            // moves the selection to the new last, and -1 when the list is empty.
            if (selectedIndex >= 0 && selectedIndex < working.waypoints.size()) {
                working.waypoints.remove(selectedIndex);
                if (selectedIndex >= working.waypoints.size()) selectedIndex = working.waypoints.size() - 1;
                rebuildList();
                rebuildInspector();
            }
        }).m_252987_(inX + 105, pby, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("▲"), b -> moveWaypoint(-1))
            .m_252987_(inX + 210, pby, 50, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("▼"), b -> moveWaypoint(1))
            .m_252987_(inX + 265, pby, 50, 20).m_253136_());
    }

    /**
     * Swaps the selected waypoint with its neighbour in direction dir, and the selection follows
     * it. Example with 3 waypoints: selected 1 and dir 1 swaps 1 and 2 and selects 2; selected 0
     * and dir -1 gives ni = -1 and nothing happens.
     */
    private void moveWaypoint(int dir) {
        if (selectedIndex < 0) return;
        int ni = selectedIndex + dir;
        if (ni < 0 || ni >= working.waypoints.size()) return;
        CameraPath.Waypoint tmp = working.waypoints.get(selectedIndex);
        working.waypoints.set(selectedIndex, working.waypoints.get(ni));
        working.waypoints.set(ni, tmp);
        selectedIndex = ni;
        rebuildList();
        rebuildInspector();
    }

    /**
     * Removes the old row buttons, clamps listScroll to the content, then creates one button per
     * row within the visible band.
     */
    private void rebuildList() {
        for (WidgetRef w : listWidgets) m_169411_(w.widget);
        listWidgets.clear();
        int top = 40;
        // Leaves 60 px for the toolbar. Example with f_96544_ = 480: bottom = 370 and panelH =
        // 330. Twenty waypoints give total = 440, so maxScroll = 440 - 320 = 120.
        int bottom = f_96544_ - BOTTOM_H - PAD * 2 - 60;
        int panelH = bottom - top;
        int total = working.waypoints.size() * ROW_H;
        int maxScroll = Math.max(0, total - (panelH - PAD));
        if (listScroll > maxScroll) listScroll = maxScroll;
        if (listScroll < 0) listScroll = 0;
        for (int i = 0; i < working.waypoints.size(); i++) {
            int y = top + PAD + i * ROW_H - listScroll;
            // Rows whose 18 px button ends above top, or that start below bottom, are not created
            // at all.
            if (y + 18 < top || y > bottom) continue;
            // Captures a per-iteration copy of i, because the lambda cannot use the changing loop
            // variable.
            final int idx = i;
            boolean sel = (i == selectedIndex);
            CameraPath.Waypoint wp = working.waypoints.get(i);
            String label = (sel ? "§b> " : "") + "#" + (i + 1) + " §7[" +
                (int)wp.x + "," + (int)wp.y + "," + (int)wp.z + "]";
            // Selecting a row resets the inspector scroll, so the new waypoint's fields start at
            // the top.
            Button b = Button.m_253074_(Component.m_237113_(label), btn -> {
                selectedIndex = idx;
                inspectorScroll = 0;
                rebuildList();
                rebuildInspector();
            }).m_252987_(PAD, y, LEFT_W, 18).m_253136_();
            m_142416_(b);
            listWidgets.add(new WidgetRef(b, "", y));
        }
    }

    /**
     * Removes the old inspector widgets and rebuilds the rows from y. Each add helper returns y +
     * ROW_H. Waypoint rows appear only for a valid selection; path settings always follow.
     */
    private void rebuildInspector() {
        for (WidgetRef w : inspectorWidgets) m_169411_(w.widget);
        inspectorWidgets.clear();
        // Reset first, so the early return below leaves the scroll limit at zero.
        inspectorContentHeight = 0;
        if (working == null) return;
        int x = inX + PAD / 2;
        // Rows start shifted up by inspectorScroll; startY marks that origin for measuring the
        // content height.
        int y = inY + PAD - inspectorScroll;
        int w = inW - PAD;
        int startY = y;

        if (selectedIndex >= 0 && selectedIndex < working.waypoints.size()) {
            CameraPath.Waypoint wp = working.waypoints.get(selectedIndex);
            // If the text does not parse as a double, the coordinate keeps its previous value.
            y = addField(x, y, w, "X", String.valueOf(wp.x), v -> {
                try { wp.x = Double.parseDouble(v.trim()); } catch (Exception ignored) {} });
            y = addField(x, y, w, "Y", String.valueOf(wp.y), v -> {
                try { wp.y = Double.parseDouble(v.trim()); } catch (Exception ignored) {} });
            y = addField(x, y, w, "Z", String.valueOf(wp.z), v -> {
                try { wp.z = Double.parseDouble(v.trim()); } catch (Exception ignored) {} });
            y = addFloatField(x, y, w, "Yaw", wp.yaw, v -> wp.yaw = v);
            y = addFloatField(x, y, w, "Pitch", wp.pitch, v -> wp.pitch = v);
            y = addIntField(x, y, w, "Pause (ticks)", wp.pauseTicks, v -> wp.pauseTicks = v);
            y = addFloatField(x, y, w, "FOV", wp.fov, v -> wp.fov = v);
            // speedOverride is shown through the float field, so the box displays it with two
            // decimals.
            y = addFloatField(x, y, w, "Speed Override", (float) wp.speedOverride, v -> wp.speedOverride = v);
            y = addEasingField(x, y, w, wp);
            y = addField(x, y, w, "Script", wp.script, v -> wp.script = v);
            y = addField(x, y, w, "Condition", wp.condition, v -> wp.condition = v);

            // The three action buttons are stored with ids, so m_88315_ draws a label beside each
            // of them.
            Button fromPos = Button.m_253074_(Component.m_237113_("§bCapture My Pos"), b -> {
                if (f_96541_.f_91074_ != null) {
                    wp.x = f_96541_.f_91074_.m_20185_();
                    wp.y = f_96541_.f_91074_.m_20186_();
                    wp.z = f_96541_.f_91074_.m_20189_();
                    wp.yaw = f_96541_.f_91074_.m_146908_();
                    wp.pitch = f_96541_.f_91074_.m_146909_();
                    // Rebuilding makes the edit boxes show the captured values, since existing
                    // boxes are not updated otherwise.
                    rebuildInspector();
                }
            }).m_252987_(x + LABEL_W, y, w - LABEL_W, 18).m_253136_();
            m_142416_(fromPos);
            inspectorWidgets.add(new WidgetRef(fromPos, "Capture", y));
            y += ROW_H;

            Button tpTo = Button.m_253074_(Component.m_237113_("§eTP To Point"), b -> {
                if (f_96541_.f_91074_ != null) {
                    // Only teleports the player to the waypoint's coordinates; the waypoint is
                    // left unchanged.
                    f_96541_.f_91074_.f_108617_.m_246623_("tp " + wp.x + " " + wp.y + " " + wp.z);
                }
            }).m_252987_(x + LABEL_W, y, w - LABEL_W, 18).m_253136_();
            m_142416_(tpTo);
            inspectorWidgets.add(new WidgetRef(tpTo, "TP", y));
            y += ROW_H;

            Button updRot = Button.m_253074_(Component.m_237113_("§dUpdate Rot"), b -> {
                if (f_96541_.f_91074_ != null) {
                    wp.yaw = f_96541_.f_91074_.m_146908_();
                    wp.pitch = f_96541_.f_91074_.m_146909_();
                    rebuildInspector();
                }
            }).m_252987_(x + LABEL_W, y, w - LABEL_W, 18).m_253136_();
            m_142416_(updRot);
            inspectorWidgets.add(new WidgetRef(updRot, "Update Rot", y));
            y += ROW_H;
            // Extra gap separating the waypoint rows from the path settings.
            y += PAD;
        }

        y = addSectionLabel(x, y, w, "§6Path Settings");
        y = addDoubleField(x, y, w, "Speed", working.speed, v -> working.speed = v);
        y = addPathEasingField(x, y, w);
        y = addBoolField(x, y, w, "Loop", working.loop, v -> working.loop = v);
        y = addBoolField(x, y, w, "Fade In", working.fadeIn, v -> working.fadeIn = v);
        y = addBoolField(x, y, w, "Fade Out", working.fadeOut, v -> working.fadeOut = v);
        y = addBoolField(x, y, w, "Teleport at End", working.teleportAtEnd, v -> working.teleportAtEnd = v);
        y = addField(x, y, w, "Dimension", working.dimension, v -> working.dimension = v);

        // Content height plus 60 px of slack; m_6050_ uses it as the inspector's scroll limit.
        inspectorContentHeight = y - startY + 60;
        int top = inY;
        // Out-of-band widgets are still created, since rows must advance y, but they are made
        // invisible and inactive. Example with inspectorScroll 100: the first row sits at inY -
        // 90, and -90 + 18 < 0 hides it.
        int bottom = f_96544_ - BOTTOM_H - PAD - 60;
        for (WidgetRef ref : inspectorWidgets) {
            if (ref.labelY + ROW_H - 4 < top || ref.labelY > bottom) {
                ref.widget.f_93624_ = false;
                ref.widget.f_93623_ = false;
            }
        }
    }

    /**
     * Records where the heading row begins and returns the next row's y.
     */
    private int addSectionLabel(int x, int y, int w, String text) {
        // Only reserves a row; the heading itself is drawn in render
        pathSettingsY = y;
        return y + ROW_H;
    }

    /**
     * A null value shows as empty; the callback receives the raw text unparsed.
     */
    private int addField(int x, int y, int w, String label, String value, Consumer<String> onChange) {
        EditBox box = new EditBox(f_96547_, x + LABEL_W, y, w - LABEL_W, 18, Component.m_237113_(""));
        box.m_94144_(value == null ? "" : value);
        box.m_94151_(onChange::accept);
        m_142416_(box);
        inspectorWidgets.add(new WidgetRef(box, label, y));
        return y + ROW_H;
    }

    /**
     * Text that is not an integer is ignored, so the field keeps its last valid value.
     */
    private int addIntField(int x, int y, int w, String label, int value, IntConsumer onChange) {
        EditBox box = new EditBox(f_96547_, x + LABEL_W, y, w - LABEL_W, 18, Component.m_237113_(""));
        box.m_94144_(String.valueOf(value));
        box.m_94151_(v -> { try { onChange.accept(Integer.parseInt(v.trim())); } catch (Exception ignored) {} });
        m_142416_(box);
        inspectorWidgets.add(new WidgetRef(box, label, y));
        return y + ROW_H;
    }

    /**
     * Two decimals with Locale.ROOT always use a dot, which parseFloat reads back; for example
     * 90.0 shows as "90.00".
     */
    private int addFloatField(int x, int y, int w, String label, float value, Consumer<Float> onChange) {
        EditBox box = new EditBox(f_96547_, x + LABEL_W, y, w - LABEL_W, 18, Component.m_237113_(""));
        box.m_94144_(String.format(Locale.ROOT, "%.2f", value));
        box.m_94151_(v -> { try { onChange.accept(Float.parseFloat(v.trim())); } catch (Exception ignored) {} });
        m_142416_(box);
        inspectorWidgets.add(new WidgetRef(box, label, y));
        return y + ROW_H;
    }

    /**
     * Same as the float field, but for double values such as the path speed.
     */
    private int addDoubleField(int x, int y, int w, String label, double value, Consumer<Double> onChange) {
        EditBox box = new EditBox(f_96547_, x + LABEL_W, y, w - LABEL_W, 18, Component.m_237113_(""));
        box.m_94144_(String.format(Locale.ROOT, "%.2f", value));
        box.m_94151_(v -> { try { onChange.accept(Double.parseDouble(v.trim())); } catch (Exception ignored) {} });
        m_142416_(box);
        inspectorWidgets.add(new WidgetRef(box, label, y));
        return y + ROW_H;
    }

    /**
     * The one-element array holds the toggle state, so the lambda can change it; each press flips
     * it, relabels the button and reports the new value.
     */
    private int addBoolField(int x, int y, int w, String label, boolean value, Consumer<Boolean> onChange) {
        boolean[] v = {value};
        Button b = Button.m_253074_(Component.m_237113_(value ? "§aON" : "§cOFF"), btn -> {
            v[0] = !v[0];
            btn.m_93666_(Component.m_237113_(v[0] ? "§aON" : "§cOFF"));
            onChange.accept(v[0]);
        }).m_252987_(x + LABEL_W, y, w - LABEL_W, 18).m_253136_();
        m_142416_(b);
        inspectorWidgets.add(new WidgetRef(b, label, y));
        return y + ROW_H;
    }

    /**
     * Finds the current easing's position and stores the next one. An unknown value leaves idx at
     * 0, so it becomes "ease_in". Example: "step" is at 5, and (5 + 1) % 6 = 0 gives "linear".
     */
    private int addEasingField(int x, int y, int w, CameraPath.Waypoint wp) {
        Button b = Button.m_253074_(Component.m_237113_("§e" + wp.easing), btn -> {
            int idx = 0;
            for (int i = 0; i < EASINGS.length; i++) if (EASINGS[i].equals(wp.easing)) { idx = i; break; }
            wp.easing = EASINGS[(idx + 1) % EASINGS.length];
            btn.m_93666_(Component.m_237113_("§e" + wp.easing));
        }).m_252987_(x + LABEL_W, y, w - LABEL_W, 18).m_253136_();
        m_142416_(b);
        inspectorWidgets.add(new WidgetRef(b, "Easing", y));
        return y + ROW_H;
    }

    /**
     * Same cycle as addEasingField, applied to the path-level easing.
     */
    private int addPathEasingField(int x, int y, int w) {
        Button b = Button.m_253074_(Component.m_237113_("§e" + working.easing), btn -> {
            int idx = 0;
            for (int i = 0; i < EASINGS.length; i++) if (EASINGS[i].equals(working.easing)) { idx = i; break; }
            working.easing = EASINGS[(idx + 1) % EASINGS.length];
            btn.m_93666_(Component.m_237113_("§e" + working.easing));
        }).m_252987_(x + LABEL_W, y, w - LABEL_W, 18).m_253136_();
        m_142416_(b);
        inspectorWidgets.add(new WidgetRef(b, "Easing", y));
        return y + ROW_H;
    }

    /**
     * Draws the background, panels, headings, preview and inspector labels, then calls super last
     * so the widgets appear on top.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        g.m_280509_(0, 0, f_96543_, f_96544_, BG);
        g.m_280488_(f_96547_, "Camera Editor — " + pathId, PAD, PAD, 0xFFFFFF);

        drawPanel(g, PAD, 40, LEFT_W, f_96544_ - BOTTOM_H - PAD * 2 - 60);
        drawPanel(g, pvX, pvY, pvW, pvH);
        drawPanel(g, inX, inY, inW, inH);

        g.m_280488_(f_96547_, "§7Waypoints", PAD + 5, 42, 0xFFFFFF);
        g.m_280488_(f_96547_, "§7Preview", pvX + 5, 42, 0xFFFFFF);
        g.m_280488_(f_96547_, "§7Inspector", inX + 5, 42, 0xFFFFFF);

        // Visual preview
        renderPreview(g);

        // Inspector labels
        for (WidgetRef ref : inspectorWidgets) {
            // Hidden rows and widgets without an id get no label; ids starting with § are drawn as
            // given, the rest get a prefix.
            if (!ref.widget.f_93624_ || ref.id.isEmpty()) continue;
            if (ref.id.startsWith("§")) {
                g.m_280488_(f_96547_, ref.id, inX + PAD / 2, ref.labelY + 5, 0xFFFFFF);
            } else {
                g.m_280488_(f_96547_, "§7" + ref.id, inX + PAD / 2, ref.labelY + 5, 0xFFFFFF);
            }
        }
        // Section label for path settings, placed at the row reserved by addSectionLabel
        g.m_280488_(f_96547_, "§6Path Settings", inX + PAD / 2, pathSettingsY + 5, 0xFFFFFF);

        super.m_88315_(g, mx, my, pt);
    }

    /**
     * Top-down projection of the waypoints' x and z, centred in the preview. Drawing happens
     * between m_280588_ over the preview rectangle and m_280618_.
     */
    private void renderPreview(GuiGraphics g) {
        g.m_280588_(pvX, pvY, pvX + pvW, pvY + pvH);
        int cx = pvX + pvW / 2;
        int cy = pvY + pvH / 2;
        if (working.waypoints.isEmpty()) {
            g.m_280137_(f_96547_, "§7No waypoints", cx, cy, 0xFFFFFF);
        } else {
            double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
            double minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
            for (CameraPath.Waypoint wp : working.waypoints) {
                minX = Math.min(minX, wp.x); maxX = Math.max(maxX, wp.x);
                minZ = Math.min(minZ, wp.z); maxZ = Math.max(maxZ, wp.z);
            }
            // A span floor of 1 avoids dividing by zero when every point shares an x or a z. Scale
            // fits the box minus a 60 px margin and is capped at 5. Example: pvW 294, pvH 390, x
            // span 100, z span 50 gives min(2.34, 6.6) = 2.34.
            double spanX = Math.max(1, maxX - minX);
            double spanZ = Math.max(1, maxZ - minZ);
            double scale = Math.min((pvW - 60) / spanX, (pvH - 60) / spanZ);
            if (scale > 5.0) scale = 5.0;
            // Draw path lines
            for (int i = 0; i < working.waypoints.size() - 1; i++) {
                CameraPath.Waypoint a = working.waypoints.get(i);
                CameraPath.Waypoint b = working.waypoints.get(i + 1);
                // Each point is offset from the bounding box's midpoint and scaled; x maps to
                // screen x and z to screen y.
                int ax = cx + (int) ((a.x - (minX + maxX) / 2) * scale);
                int ay = cy + (int) ((a.z - (minZ + maxZ) / 2) * scale);
                int bx = cx + (int) ((b.x - (minX + maxX) / 2) * scale);
                int by = cy + (int) ((b.z - (minZ + maxZ) / 2) * scale);
                drawThickLine(g, ax, ay, bx, by, 0xC0FFFF00);
            }
            // Draw dots
            for (int i = 0; i < working.waypoints.size(); i++) {
                CameraPath.Waypoint wp = working.waypoints.get(i);
                int px = cx + (int) ((wp.x - (minX + maxX) / 2) * scale);
                int py = cy + (int) ((wp.z - (minZ + maxZ) / 2) * scale);
                // The selected waypoint's dot uses ACCENT, so it matches the list row marked as
                // selected.
                int color = (i == selectedIndex) ? ACCENT : 0xFF55FFFF;
                g.m_280509_(px - 3, py - 3, px + 3, py + 3, color);
                g.m_280488_(f_96547_, String.valueOf(i + 1), px + 5, py - 4, 0xFFFFFF);
            }
        }
        g.m_280618_();
    }

    /**
     * Written by rebuildInspector and read by m_6050_ to clamp inspectorScroll.
     */
    private int inspectorContentHeight = 0;

    /**
     * Bresenham stepping from (x1, y1) to (x2, y2), drawing a 2x2 square at each step; guard stops
     * the loop after 3000 steps.
     */
    private void drawThickLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        int dx = Math.abs(x2 - x1), dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1, sy = y1 < y2 ? 1 : -1;
        int err = dx - dy;
        int guard = 0;
        while (true) {
            g.m_280509_(x1, y1, x1 + 2, y1 + 2, color);
            if (x1 == x2 && y1 == y2) break;
            // Doubling the error term decides whether this step moves in x, in y, or in both.
            int e2 = err * 2;
            if (e2 > -dy) { err -= dy; x1 += sx; }
            if (e2 < dx) { err += dx; y1 += sy; }
            if (++guard > 3000) break;
        }
    }

    /**
     * Fills the rectangle, then draws a 1 px border along each of the four edges.
     */
    private void drawPanel(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, PANEL);
        g.m_280509_(x, y, x + w, y + 1, PANEL_BORDER);
        g.m_280509_(x, y + h - 1, x + w, y + h, PANEL_BORDER);
        g.m_280509_(x, y, x + 1, y + h, PANEL_BORDER);
        g.m_280509_(x + w - 1, y, x + w, y + h, PANEL_BORDER);
    }

    /**
     * Clicks inside the preview select the nearest dot within 20 px. The projection here repeats
     * renderPreview's, so changing one without the other breaks picking.
     */
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Preview click to select waypoint
        if (mx >= pvX && mx <= pvX + pvW && my >= pvY && my <= pvY + pvH) {
            // A click on an empty preview is consumed without passing to super.
            if (working.waypoints.isEmpty()) return true;
            double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
            double minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
            for (CameraPath.Waypoint wp : working.waypoints) {
                minX = Math.min(minX, wp.x); maxX = Math.max(maxX, wp.x);
                minZ = Math.min(minZ, wp.z); maxZ = Math.max(maxZ, wp.z);
            }
            double spanX = Math.max(1, maxX - minX);
            double spanZ = Math.max(1, maxZ - minZ);
            double scale = Math.min((pvW - 60) / spanX, (pvH - 60) / spanZ);
            if (scale > 5.0) scale = 5.0;
            int cx = pvX + pvW / 2;
            int cy = pvY + pvH / 2;
            int best = -1;
            // Only dots closer than 20 px qualify; because the test is strict, a tie keeps the
            // earlier index.
            double bestDist = 20.0;
            for (int i = 0; i < working.waypoints.size(); i++) {
                CameraPath.Waypoint wp = working.waypoints.get(i);
                int px = cx + (int) ((wp.x - (minX + maxX) / 2) * scale);
                int py = cy + (int) ((wp.z - (minZ + maxZ) / 2) * scale);
                double d = Math.hypot(mx - px, my - py);
                if (d < bestDist) { bestDist = d; best = i; }
            }
            if (best != -1) {
                selectedIndex = best;
                inspectorScroll = 0;
                rebuildList();
                rebuildInspector();
                return true;
            }
        }
        // Clicks that pick no dot, and all clicks outside the preview, go to super.
        if (super.m_6375_(mx, my, button)) return true;
        return false;
    }

    /**
     * Each unit of delta scrolls 15 px. The x range decides which panel scrolls; elsewhere the
     * call goes to super.
     */
    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (mx >= PAD && mx <= LEFT_W + PAD) {
            int total = working.waypoints.size() * ROW_H;
            // Uses its own height bound; rebuildList then clamps listScroll again against its
            // bound.
            int panelH = f_96544_ - BOTTOM_H - PAD * 2 - 100;
            int max = Math.max(0, total - panelH);
            listScroll -= (int)(delta * 15);
            if (listScroll < 0) listScroll = 0;
            if (listScroll > max) listScroll = max;
            rebuildList();
            return true;
        }
        if (mx >= inX && mx <= inX + inW) {
            // The limit comes from the content height measured in the last rebuildInspector.
            int panelH = inH - 60;
            int max = Math.max(0, inspectorContentHeight - panelH);
            inspectorScroll -= (int)(delta * 15);
            if (inspectorScroll < 0) inspectorScroll = 0;
            if (inspectorScroll > max) inspectorScroll = max;
            rebuildInspector();
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override public boolean m_7043_() { return false; }

    /**
     * Pairs a widget with its label text, where an empty id means no label, and the row's y.
     * m_88315_ places labels by that y, and rebuildInspector hides rows by it.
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
     * Builds a new CameraPath and new Waypoint objects field by field, so edits to working never
     * change src's waypoint objects. The string fields are shared.
     */
    private static CameraPath copyPath(CameraPath src) {
        CameraPath p = new CameraPath(src.id);
        p.dimension = src.dimension;
        p.speed = src.speed;
        p.loop = src.loop;
        p.mode = src.mode;
        p.fadeIn = src.fadeIn;
        p.fadeOut = src.fadeOut;
        p.teleportAtEnd = src.teleportAtEnd;
        p.easing = src.easing;
        p.waypoints = new ArrayList<>();
        for (CameraPath.Waypoint w : src.waypoints) {
            CameraPath.Waypoint c = new CameraPath.Waypoint();
            c.x = w.x; c.y = w.y; c.z = w.z;
            c.yaw = w.yaw; c.pitch = w.pitch;
            c.pauseTicks = w.pauseTicks;
            c.fov = w.fov;
            c.speedOverride = w.speedOverride;
            c.easing = w.easing;
            c.script = w.script;
            c.condition = w.condition;
            c.fadeInAtStart = w.fadeInAtStart;
            c.fadeOutAtEnd = w.fadeOutAtEnd;
            p.waypoints.add(c);
        }
        return p;
    }
}
