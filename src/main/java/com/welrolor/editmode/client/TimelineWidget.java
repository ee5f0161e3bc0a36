/*
 * Draws a camera path as a horizontal timeline and turns mouse input on it into callbacks. Times
 * map to pixels through viewStart and pxPerSec, which drawing, hit testing and scrolling all
 * share. clampView keeps viewStart inside the content before each frame and after each scroll. A
 * press either grabs the nearest marker or jumps the playhead, later drag events report snapped
 * times, and the release clears the drag state, with dragMode carrying that state between the
 * three calls. Waypoint times are never written here: owners get new times through onDragMove and
 * push selection and playhead back through the setters.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.camera.CameraPath;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Custom widget: horizontal timeline that visualizes a {@link CameraPath} as:
 * <ul>
 *   <li>A ruler with time labels (seconds).</li>
 *   <li>Each waypoint as a draggable square marker on the track.</li>
 *   <li>Dwell segments drawn as colored bars spanning [wp.time, wp.time + wp.dwell].</li>
 *   <li>A playhead that can be dragged to scrub the preview.</li>
 * </ul>
 *
 * Interactions:
 * <ul>
 *   <li>Click waypoint: select that waypoint (fires onMarkerClicked, or onMarkerClickedShift with shift).</li>
 *   <li>Drag waypoint: reports the new time through onDragMove.</li>
 *   <li>Click empty track: move playhead to that time.</li>
 *   <li>Drag playhead: scrub preview.</li>
 *   <li>Scroll wheel: pan. Ctrl+scroll: zoom in/out.</li>
 * </ul>
 */
public class TimelineWidget extends AbstractWidget {

    /**
     * Inset of the time track, so time viewStart lands PAD_L pixels right of the widget's left
     * edge.
     */
    private static final int PAD_L = 8;
    private static final int PAD_R = 8;
    private static final int RULER_H = 24;
    /**
     * With TRACK_H this puts the track from 32 to 68 pixels below the widget top, so trackMid is
     * 50 below it.
     */
    private static final int TRACK_TOP_OFF = 32;  // relative to widget top
    private static final int TRACK_H = 36;

    // Colors
    private static final int COL_BG = 0xFF181818;
    private static final int COL_BORDER = 0xFF333333;
    private static final int COL_RULER_BG = 0xFF212121;
    private static final int COL_TRACK_BG = 0xFF151515;
    private static final int COL_TICK = 0xFF888888;
    private static final int COL_RULER_TEXT = 0xFFCCCCCC;
    private static final int COL_GRID = 0x15FFFFFF;
    private static final int COL_SEG = 0x8000AAFF;
    private static final int COL_SEG_SEL = 0xFF4A90E2;
    private static final int COL_MARK = 0xFF55FFFF;
    private static final int COL_MARK_SEL = 0xFF4A90E2;
    private static final int COL_MARK_MULTI = 0xFFFFAA00;
    private static final int COL_DWELL = 0x60FFAA00;
    private static final int COL_PLAYHEAD = 0xFFFF3366;

    /**
     * Null until setPath is called; render then shows only a placeholder and presses are ignored.
     */
    private CameraPath path;

    /** Time range visible on screen. */
    private double viewStart = 0.0;
    /**
     * Zoom level, kept between 10 and 500 by the ctrl-scroll branch.
     */
    private double pxPerSec = 60.0;

    /**
     * Playhead time in seconds; every writer clamps it at zero.
     */
    private double playhead = 0.0;
    /**
     * Step used by snapVal; a value of 0.0001 or less turns snapping off.
     */
    private double snap = 0.1;
    /**
     * Index drawn as the primary marker, or -1 for none; only setSelection changes it.
     */
    private int primary = -1;
    private java.util.Set<Integer> selection = new java.util.HashSet<>();

    // Drag state
    private enum DragMode { NONE, MARKER, PLAYHEAD }
    private DragMode dragMode = DragMode.NONE;
    private int dragIdx = -1;
    /**
     * Waypoint time minus cursor time at the press, added back on each drag event. Example: a
     * marker at 5.0 pressed at cursor time 5.05 gives -0.05, so the marker keeps its grip point.
     */
    private double dragOffset = 0.0;

    /**
     * Any callback may be null; each call site checks before invoking.
     */
    private Consumer<Integer> onMarkerClicked;
    private Consumer<Integer> onMarkerClickedShift;  // shift+click → toggle multi-select
    private Runnable onDragStart;
    private Consumer<Double> onDragMove;
    private Runnable onDragEnd;
    private Consumer<Double> onPlayheadMoved;
    private Runnable onChanged;

    public TimelineWidget(int x, int y, int w, int h) {
        super(x, y, w, h, Component.m_237113_("Timeline"));
    }

    // ── Configuration ─────────────────────────────────────────────

    public void setPath(CameraPath newPath) { this.path = newPath; }
    public void setSnap(double newSnap) { this.snap = newSnap; }
    /** Set the multi-selection set and primary index for highlighting. */
    public void setSelection(java.util.Set<Integer> selected, int primary) {
        // Copied, so later changes to the caller's set do not alter highlighting until this is
        // called again.
        this.selection = new java.util.HashSet<>(selected);
        this.primary = primary;
    }
    public void setPlayheadTime(double time) { this.playhead = Math.max(0, time); }
    public double getPlayheadTime() { return playhead; }

    public void setOnMarkerClicked(Consumer<Integer> c) { this.onMarkerClicked = c; }
    public void setOnMarkerClickedShift(Consumer<Integer> c) { this.onMarkerClickedShift = c; }
    public void setOnDragStart(Runnable r) { this.onDragStart = r; }
    public void setOnDragMove(Consumer<Double> c) { this.onDragMove = c; }
    public void setOnDragEnd(Runnable r) { this.onDragEnd = r; }
    public void setOnPlayheadMoved(Consumer<Double> c) { this.onPlayheadMoved = c; }
    public void setOnChanged(Runnable r) { this.onChanged = r; }

    // ── Time ↔ screen X ──────────────────────────────────────────

    /** The max time displayed: path duration plus 10% (at least 1s), or 10s without waypoints. */
    private double maxTime() {
        // A missing or empty path still gets a 10 s range, so the ruler can be scrolled and
        // clicked.
        if (path == null || path.waypoints.isEmpty()) return 10.0;
        // Example: a 20 s path shows up to 22 s; a 0.5 s path would give 0.55, which is raised to
        // 1.
        return Math.max(1.0, path.duration() * 1.1);
    }

    private double timeToX(double t) {
        // Example: with viewStart 2 at 60 px/s, t 3 maps to the left edge plus 8 plus 60 pixels;
        // xToTime is the exact inverse.
        return m_252754_() + PAD_L + (t - viewStart) * pxPerSec;
    }
    private double xToTime(double x) {
        return viewStart + (x - m_252754_() - PAD_L) / pxPerSec;
    }
    private int trackTop() { return m_252907_() + TRACK_TOP_OFF; }
    private int trackBottom() { return trackTop() + TRACK_H; }
    private int trackMid() { return (trackTop() + trackBottom()) / 2; }

    /** Clamp viewStart so we don't scroll past the data. */
    private void clampView() {
        // Example: width 608 at 60 px/s shows (608-16)/60 ≈ 9.87 s; with maxTime 22, viewStart is
        // held between 0 and about 12.13.
        double mt = maxTime();
        // Ensure the visible window doesn't exceed our content if zoomed out too far.
        double visible = (m_5711_() - PAD_L - PAD_R) / pxPerSec;
        // When all content fits, pin the view at zero rather than computing a negative maxStart.
        if (visible >= mt) {
            viewStart = 0;
            return;
        }
        if (viewStart < 0) viewStart = 0;
        double maxStart = mt - visible;
        if (viewStart > maxStart) viewStart = maxStart;
    }

    /** Pick the smallest ruler tick interval that gives gaps of at least minPx pixels. */
    private double chooseStep(double minPx) {
        // Fixed ladder of intervals. Example at 60 px/s with minPx 60: 0.1, 0.25 and 0.5 give 6,
        // 15 and 30 px, so 1 s is chosen.
        double[] steps = {0.1, 0.25, 0.5, 1, 2, 5, 10, 30, 60};
        for (double s : steps) {
            if (s * pxPerSec >= minPx) return s;
        }
        return steps[steps.length - 1];
    }

    private double snapVal(double t) {
        if (snap <= 0.0001) return t;
        // Rounds to the nearest multiple: with snap 0.1, 1.234 becomes 12 × 0.1, about 1.2.
        return Math.round(t / snap) * snap;
    }

    // ── Render ────────────────────────────────────────────────────

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_(), w = m_5711_(), h = m_93694_();
        // Background fill, then one-pixel border lines along all four edges.
        graphics.m_280509_(x, y, x + w, y + h, COL_BG);
        graphics.m_280509_(x, y, x + w, y + 1, COL_BORDER);
        graphics.m_280509_(x, y + h - 1, x + w, y + h, COL_BORDER);
        graphics.m_280509_(x, y, x + 1, y + h, COL_BORDER);
        graphics.m_280509_(x + w - 1, y, x + w, y + h, COL_BORDER);

        if (path == null) {
            graphics.m_280137_(Minecraft.m_91087_().f_91062_, "\u00a77No path loaded", x + w / 2, y + h / 2 - 4, 0xFFFFFF);
            return;
        }

        // Runs every frame, so a path that got shorter pulls the view back into range before
        // anything is drawn.
        clampView();

        // Ruler background
        graphics.m_280509_(x + 1, y + 1, x + w - 1, y + RULER_H, COL_RULER_BG);
        // Track background
        graphics.m_280509_(x + PAD_L, trackTop() - 4, x + w - PAD_R, trackBottom() + 4, COL_TRACK_BG);

        // Paint order matters: the playhead comes last so it stays on top of markers.
        drawRuler(graphics);
        drawGrid(graphics);
        drawTrack(graphics, mouseX, mouseY);
        drawPlayhead(graphics);
    }

    private void drawRuler(GuiGraphics graphics) {
        Font font = Minecraft.m_91087_().f_91062_;
        // Same step and start as drawGrid, so ruler ticks and grid lines line up.
        double step = chooseStep(60);
        double visible = (m_5711_() - PAD_L - PAD_R) / pxPerSec;
        // Start at the step multiple at or before viewStart (viewStart 2.3 with step 1 starts at
        // 2) and run one step past the right edge.
        double t0 = Math.floor(viewStart / step) * step;
        double tEnd = viewStart + visible + step;

        int baseY = m_252907_() + RULER_H;
        graphics.m_280509_(m_252754_() + 1, baseY - 1, m_252754_() + m_5711_() - 1, baseY, COL_BORDER);

        for (double t = t0; t <= tEnd; t += step) {
            int px = (int) timeToX(t);
            // Ticks more than 40 px beyond either track edge are skipped; nearer ones still draw,
            // so edge labels show partly.
            if (px < m_252754_() + PAD_L - 40 || px > m_252754_() + m_5711_() - PAD_R + 40) continue;
            graphics.m_280509_(px, baseY - 5, px + 1, baseY - 1, COL_TICK);
            // Sub-second steps need decimals, two for quarter seconds. Otherwise 0.5s and 1.0s
            // would both print as whole seconds.
            String s = step >= 1 ? String.format("%.0fs", t)
                    : (step == 0.25 ? String.format("%.2fs", t) : String.format("%.1fs", t));
            // Label sits just right of its tick, for example 1.25s when the step is 0.25.
            graphics.m_280056_(font, s, px + 2, baseY - 14, COL_RULER_TEXT, false);
        }
    }

    private void drawGrid(GuiGraphics graphics) {
        double step = chooseStep(60);
        double visible = (m_5711_() - PAD_L - PAD_R) / pxPerSec;
        double t0 = Math.floor(viewStart / step) * step;
        double tEnd = viewStart + visible + step;
        for (double t = t0; t <= tEnd; t += step) {
            int px = (int) timeToX(t);
            // Each grid line spans the track background's full height, 4 px beyond the track on
            // both sides.
            graphics.m_280509_(px, trackTop() - 4, px + 1, trackBottom() + 4, COL_GRID);
        }
    }

    private void drawTrack(GuiGraphics graphics, int mouseX, int mouseY) {
        // Without waypoints the track stays empty; ruler, grid and playhead are still drawn.
        if (path.waypoints.isEmpty()) return;
        Font font = Minecraft.m_91087_().f_91062_;
        int cy = trackMid();

        // Draw segments. A segment between i and i+1 is highlighted when BOTH
        // endpoints are selected.
        for (int i = 0; i < path.waypoints.size() - 1; i++) {
            CameraPath.Waypoint a = path.waypoints.get(i);
            CameraPath.Waypoint b = path.waypoints.get(i + 1);
            // A bar runs from where a's dwell ends to b's time, so dwell time is not part of the
            // bar.
            int ax = (int) timeToX(a.time + a.dwell);
            int bx = (int) timeToX(b.time);
            boolean selSeg = selection.contains(i) && selection.contains(i + 1);
            int col = selSeg ? COL_SEG_SEL : COL_SEG;
            // If a's dwell reaches b's time or beyond, the bar would be empty or inverted and is
            // skipped.
            if (bx > ax) {
                // Shadow
                graphics.m_280509_(ax, cy - 2, bx, cy + 3, 0x80000000);
                // Segment bar
                graphics.m_280509_(ax, cy - 2, bx, cy + 2, col);
                // Top highlight
                graphics.m_280509_(ax, cy - 2, bx, cy - 1, 0x40FFFFFF);
            }
        }

        // Dwell segments (shown as a band below the track line)
        for (CameraPath.Waypoint w : path.waypoints) {
            // Dwells of 0.001 s or less count as none.
            if (w.dwell > 0.001) {
                int ax = (int) timeToX(w.time);
                int bx = (int) timeToX(w.time + w.dwell);
                graphics.m_280509_(ax, cy + 5, bx, cy + 9, COL_DWELL);
                graphics.m_280509_(ax, cy + 5, bx, cy + 6, 0x40FFFFFF);
            }
        }

        // Markers (squares)
        for (int i = 0; i < path.waypoints.size(); i++) {
            CameraPath.Waypoint w = path.waypoints.get(i);
            int px = (int) timeToX(w.time);
            // Markers more than 30 px outside the widget are skipped; closer ones still draw
            // partly at the edge.
            if (px < m_252754_() - 30 || px > m_252754_() + m_5711_() + 30) continue;
            boolean isPrimary = (i == primary);
            boolean isSel = selection.contains(i);
            // Hover means under 8 px horizontally and under 16 px vertically from the marker
            // centre.
            boolean hover = Math.abs(mouseX - px) < 8 && Math.abs(mouseY - cy) < 16;
            // Half-size in pixels: primary or hovered 5, selected 4, otherwise 3. For colour,
            // primary wins over selection.
            int size = isPrimary ? 5 : (hover ? 5 : (isSel ? 4 : 3));
            int col = isPrimary ? COL_MARK_SEL : (isSel ? COL_MARK_MULTI : COL_MARK);
            // Shadow
            graphics.m_280509_(px - size - 1, cy - size - 1, px + size + 1, cy + size + 1, 0x60000000);
            // Marker square
            graphics.m_280509_(px - size, cy - size, px + size, cy + size, col);
            // Primary highlight ring
            if (isPrimary) {
                graphics.m_280509_(px - size - 1, cy - size - 1, px + size + 1, cy - size, 0xFFFFFFFF);
                graphics.m_280509_(px - size - 1, cy + size, px + size + 1, cy + size + 1, 0xFFFFFFFF);
                graphics.m_280509_(px - size - 1, cy - size, px - size, cy + size, 0xFFFFFFFF);
                graphics.m_280509_(px + size, cy - size, px + size + 1, cy + size, 0xFFFFFFFF);
            }
            // Label (index)
            String label = String.valueOf(i + 1);
            // The 1-based index is centred above the marker and drawn twice, first in black one
            // pixel offset as a shadow.
            int textX = px - font.m_92895_(label) / 2;
            int textY = cy - size - 11;
            graphics.m_280056_(font, label, textX + 1, textY + 1, 0xFF000000, false);
            graphics.m_280056_(font, label, textX, textY, isPrimary ? 0xFFFFFFFF : 0xFFDDDDDD, false);
        }
    }

    private void drawPlayhead(GuiGraphics graphics) {
        int px = (int) timeToX(playhead);
        // The playhead is not drawn while its time lies outside the track area.
        if (px < m_252754_() + PAD_L || px > m_252754_() + m_5711_() - PAD_R) return;
        int topY = m_252907_() + RULER_H;
        int bottomY = trackBottom() + 8;
        // Thin line with shadow
        graphics.m_280509_(px, topY, px + 1, bottomY, COL_PLAYHEAD);
        graphics.m_280509_(px + 1, topY, px + 2, bottomY, 0x40000000);
        // Triangle marker at top
        for (int i = 0; i < 5; i++) {
            // Triangle row i spans 2i+1 pixels, from 1 at the tip to 9 at row 4, ending just above
            // topY.
            graphics.m_280509_(px - i, topY - 5 + i, px + i + 1, topY - 4 + i, COL_PLAYHEAD);
        }
        // An 11 px bar at topY forms the triangle's base.
        graphics.m_280509_(px - 5, topY, px + 6, topY + 1, COL_PLAYHEAD);
    }

    // ── Input ─────────────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Returning false here, outside the bounds, or without a path leaves the press unhandled
        // by this widget.
        if (!this.f_93623_ || !this.f_93624_) return false;
        if (mouseX < m_252754_() || mouseX > m_252754_() + m_5711_() || mouseY < m_252907_() || mouseY > m_252907_() + m_93694_()) return false;
        if (path == null) return false;

        if (button == 0) {
            // Marker hit test
            int hit = findMarker(mouseX, mouseY);
            // A marker hit takes priority over moving the playhead.
            if (hit >= 0) {
                dragMode = DragMode.MARKER;
                dragIdx = hit;
                // Preserve offset so dragging doesn't snap the cursor onto the marker
                dragOffset = path.waypoints.get(hit).time - xToTime(mouseX);
                m_93692_(true);
                boolean shift = Screen.m_96638_();
                // With the shift flag only the shift callback fires, without it only the plain
                // one; neither falls back to the other when unset.
                if (shift && onMarkerClickedShift != null) onMarkerClickedShift.accept(hit);
                else if (!shift && onMarkerClicked != null) onMarkerClicked.accept(hit);
                // Fires on every marker press, even one that never moves, before any onDragMove.
                if (onDragStart != null) onDragStart.run();
                return true;
            }
            // No marker hit: move playhead
            dragMode = DragMode.PLAYHEAD;
            // An empty-track press snaps and clamps the time and enters PLAYHEAD mode, so later
            // drag events keep scrubbing.
            playhead = Math.max(0, snapVal(xToTime(mouseX)));
            if (onPlayheadMoved != null) onPlayheadMoved.accept(playhead);
            return true;
        }
        // Only the left button starts a drag or moves the playhead.
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button != 0) return false;
        // The index is rechecked against the current path, since setPath may have swapped in a
        // path with fewer waypoints during the drag.
        if (dragMode == DragMode.MARKER && dragIdx >= 0 && path != null && dragIdx < path.waypoints.size()) {
            // Example: with offset -0.05 and the cursor at 6.08, snapVal(6.03) reports about 6.0.
            double newT = snapVal(xToTime(mouseX) + dragOffset);
            if (newT < 0) newT = 0;
            // Only reports the time; moving the waypoint is up to the owner. onChanged follows
            // every move.
            if (onDragMove != null) onDragMove.accept(newT);
            if (onChanged != null) onChanged.run();
            return true;
        }
        if (dragMode == DragMode.PLAYHEAD) {
            playhead = Math.max(0, snapVal(xToTime(mouseX)));
            if (onPlayheadMoved != null) onPlayheadMoved.accept(playhead);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // A release of any button ends a drag. onDragEnd fires for marker drags only, while
        // onChanged fires for playhead drags too.
        if (dragMode != DragMode.NONE) {
            DragMode was = dragMode;
            dragMode = DragMode.NONE;
            dragIdx = -1;
            if (was == DragMode.MARKER && onDragEnd != null) onDragEnd.run();
            if (onChanged != null) onChanged.run();
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (!this.f_93623_ || !this.f_93624_) return false;
        if (mouseX < m_252754_() || mouseX > m_252754_() + m_5711_() || mouseY < m_252907_() || mouseY > m_252907_() + m_93694_()) return false;
        boolean ctrl = Screen.m_96637_();
        if (ctrl) {
            // Zoom around mouse X
            double anchorT = xToTime(mouseX);
            // Each notch scales zoom by 1.2, for example 60 to 72 px/s, clamped to 10 through 500.
            double f = delta > 0 ? 1.2 : 1 / 1.2;
            // Example: with viewStart 0 and the cursor 120 px into the track, anchorT is 2; at 72
            // px/s viewStart becomes 2 − 120/72 ≈ 0.33, keeping 2 s under the cursor.
            pxPerSec = Math.max(10, Math.min(500, pxPerSec * f));
            // Keep anchorT under mouseX
            viewStart = anchorT - (mouseX - m_252754_() - PAD_L) / pxPerSec;
        } else {
            // Pan
            double visible = (m_5711_() - PAD_L - PAD_R) / pxPerSec;
            // Each notch pans a tenth of the visible span, and positive delta moves earlier. With
            // 9.87 s visible, viewStart shifts by about 0.99 s.
            viewStart -= delta * visible * 0.1;
        }
        // Zoom and pan can both push viewStart past the content, so it is clamped after either.
        clampView();
        return true;
    }

    private int findMarker(double mouseX, double mouseY) {
        int cy = trackMid();
        // Presses more than 16 px from the track centre vertically never hit a marker.
        if (Math.abs(mouseY - cy) > 16) return -1;
        int best = -1;
        // Starting at 8 makes the horizontal reach under 8 px. The nearest marker wins, and on a
        // tie the lower index stays because the test is strict.
        double bestD = 8;
        for (int i = 0; i < path.waypoints.size(); i++) {
            double px = timeToX(path.waypoints.get(i).time);
            double d = Math.abs(mouseX - px);
            if (d < bestD) {
                bestD = d;
                best = i;
            }
        }
        return best;
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {}
}
