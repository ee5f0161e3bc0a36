/*
 * Client-side editor for particle effect presets, laid out as three equal columns with a button
 * bar underneath: a scrollable list of ids from ClientParticleCache, a read-only info panel and an
 * inspector of editable rows. Edits in the inspector write straight into the cached ParticleEffect
 * object. The bottom buttons turn the selection into network packets: request list, delete, test
 * and save. Any change that alters which rows exist or where they sit calls rebuildAll, which
 * regenerates the widgets and the shared labels list. The draw pass then paints those labels,
 * clipped to the inspector's vertical range.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.network.DeleteParticlePacket;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.RequestParticlesPacket;
import com.welrolor.editmode.network.SaveParticlePacket;
import com.welrolor.editmode.network.TestParticlePacket;
import com.welrolor.editmode.particle.ParticleAnchor;
import com.welrolor.editmode.particle.ParticleEffect;
import com.welrolor.editmode.particle.ParticleTextureSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ParticlesScreen extends Screen {

    /**
     * Pixel layout constants. Each inspector row advances y by INSP_ROW_H whether or not it is
     * built. Each row's input starts LABEL_W px to the right of its label.
     */
    private static final int MARGIN = 8;
    private static final int GAP = 6;
    private static final int BOTTOM_H = 28;
    private static final int LIST_ROW_H = 18;
    private static final int INSP_ROW_H = 22;
    private static final int LABEL_W = 78;

    /**
     * Panel rectangles, recomputed from the screen size by the override that sends the list
     * request; the click and scroll handlers hit-test against these same values.
     */
    private int listX, listY, listW, listH;
    private int infoX, infoY, infoW, infoH;
    private int inspX, inspY, inspW, inspH;

    /**
     * scroll is the index of the first visible list row. inspScroll is a pixel offset subtracted
     * from every inspector row's y. inspContentH is the full row height measured by buildInspector
     * and is used to clamp inspScroll.
     */
    private int scroll = 0;
    private int inspScroll = 0;
    private int inspContentH = 0;
    /**
     * Key into ClientParticleCache; null means no preset is selected, which empties the inspector
     * and makes the action buttons no-ops.
     */
    private String selectedId = null;

    /**
     * Conversion factor used by sec and fromSec, so 30 ticks display as 1.5 seconds.
     */
    private static final double TICKS_PER_SEC = 20.0;

    /**
     * Text queued while the inspector is built and drawn later by the draw override.
     */
    private record Label(String text, int x, int y) {}
    private final List<Label> labels = new ArrayList<>();

    public ParticlesScreen() {
        super(Component.m_237115_("editmode.particle.title"));
    }

    @Override
    protected void m_7856_() {
        NetworkHandler.sendToServer(new RequestParticlesPacket());
        // Splits the width left after two margins and two gaps into thirds; a 480 px screen gives
        // (480 - 16 - 12) / 3 = 150 px per column. The height left after the 24 px title strip,
        // bottom bar, margin and gap is screen height minus 66.
        int colW = (this.f_96543_ - MARGIN * 2 - GAP * 2) / 3;
        listX = MARGIN; listY = 24;
        listW = colW; listH = this.f_96544_ - listY - BOTTOM_H - MARGIN - GAP;
        infoX = listX + colW + GAP; infoY = listY; infoW = colW; infoH = listH;
        inspX = infoX + colW + GAP; inspY = listY; inspW = colW; inspH = listH;
        rebuildAll();
    }

    /**
     * Called after selection, scroll, toggle and cycle changes. The labels are cleared here so
     * that each build starts from an empty list rather than appending to the previous one.
     */
    public void rebuildAll() {
        this.m_169413_();
        labels.clear();
        buildBottomBar();
        buildInspector();
    }

    private void buildBottomBar() {
        // Five buttons run left to right from MARGIN, stepping 96 px (90 wide plus GAP). Save and
        // New are placed from the right edge leftwards.
        int y = this.f_96544_ - BOTTOM_H - 2; int bw = 90, bh = 20; int cx = MARGIN;
        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.particle.back"), b -> m_7379_()).m_252987_(cx, y, bw, bh).m_253136_());
        cx += bw + GAP;
        // This button re-sends the same list request that the setup override sends.
        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.particle.field.texture"), b -> NetworkHandler.sendToServer(new RequestParticlesPacket())).m_252987_(cx, y, bw, bh).m_253136_());
        cx += bw + GAP;
        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.particle.delete"), b -> deleteSelected()).m_252987_(cx, y, bw, bh).m_253136_());
        cx += bw + GAP;
        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.particle.dup"), b -> dupSelected()).m_252987_(cx, y, bw, bh).m_253136_());
        cx += bw + GAP;
        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.particle.test"), b -> testSelected()).m_252987_(cx, y, bw, bh).m_253136_());
        int rx = this.f_96543_ - MARGIN - bw;
        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.particle.save"), b -> saveSelected()).m_252987_(rx, y, bw, bh).m_253136_());
        rx -= bw + GAP;
        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.particle.new"), b -> createNew()).m_252987_(rx, y, bw, bh).m_253136_());
    }

    private void buildInspector() {
        // Reset first so that the early returns leave an empty inspector that cannot be scrolled.
        inspContentH = 0;
        if (selectedId == null) return;
        ParticleEffect e = ClientParticleCache.get(selectedId);
        if (e == null) return;

        int fx = inspX + 6;
        int fw = inspW - 12;
        // Starting above inspY by inspScroll shifts every row upward as the inspector scrolls.
        int y = inspY + 8 - inspScroll;

        y = section(y, fx, "Source");
        y = idRow(y, fx, fw, e);
        y = sourceCycle(y, fx, fw, e);
        // Only one of these two rows exists at a time, so toggling the source changes the total
        // content height.
        if (e.source == ParticleTextureSource.VANILLA) y = vanillaIdRow(y, fx, fw, e);
        else y = textureRow(y, fx, fw, e);

        y = section(y, fx, "Color");
        y = toggleRow(y, fx, fw, "Use Color", e.useColor, v -> e.useColor = v);
        if (e.useColor) y = rgbRow(y, fx, fw, e);

        y = section(y, fx, "Spawn");
        y = intRow(y, fx, fw, "Count", e.count, v -> e.count = v);
        y = dbl3Row(y, fx, fw, "Spread", e.spreadX, e.spreadY, e.spreadZ,
                (a, b, c) -> { e.spreadX = a; e.spreadY = b; e.spreadZ = c; });
        y = dblRow(y, fx, fw, "Speed", e.speed, v -> e.speed = v);
        // Both lifetime bounds are clamped to at least 1 tick independently. Interval is also at
        // least 1, and duration may be 0, which the info panel shows as ∞.
        y = sec2Row(y, fx, fw, "Life", e.lifetimeMin, e.lifetimeMax, (a, b) -> { e.lifetimeMin = Math.max(1, a); e.lifetimeMax = Math.max(1, b); });
        y = secRow(y, fx, fw, "Interval", e.spawnInterval, v -> e.spawnInterval = Math.max(1, v));
        y = secRow(y, fx, fw, "Duration", e.duration, v -> e.duration = Math.max(0, v));
        y = toggleRow(y, fx, fw, "Loop", e.loop, v -> e.loop = v);

        y = section(y, fx, "Random");
        y = dblRow(y, fx, fw, "± Speed", e.speedVariance, v -> e.speedVariance = v);
        y = dblRow(y, fx, fw, "± Spread", e.spreadVariance, v -> e.spreadVariance = v);
        y = intRow(y, fx, fw, "± Life", e.lifetimeVariance, v -> e.lifetimeVariance = v);

        y = section(y, fx, "Anchor");
        y = anchorCycle(y, fx, fw, e);
        // Selector, offset and follow rows exist only for anchors other than POINT, matching what
        // renderInfo shows.
        if (e.anchor != ParticleAnchor.POINT) {
            y = selectorRow(y, fx, fw, e);
            y = dbl3Row(y, fx, fw, "Offset", e.offX, e.offY, e.offZ,
                    (a,b,c) -> { e.offX = a; e.offY = b; e.offZ = c; });
            y = toggleRow(y, fx, fw, "Follow", e.follow, v -> e.follow = v);
        }

        y = section(y, fx, "Physics");
        y = toggleRow(y, fx, fw, "Gravity", e.gravity, v -> e.gravity = v);
        y = dblRow(y, fx, fw, "Friction", e.friction, v -> e.friction = (float) v);
        y = intRow(y, fx, fw, "Visibility", e.visibilityRadius, v -> e.visibilityRadius = v);

        if (e.source == ParticleTextureSource.CUSTOM) {
            // Hints are pinned 22 and 12 px above the inspector's bottom edge regardless of
            // inspScroll.
            String hint1 = "§7PNG name = файл без .png";
            String hint2 = "§7Путь: editmode/particle/textures/";
            labels.add(new Label(hint1, fx, inspY + inspH - 22));
            labels.add(new Label(hint2, fx, inspY + inspH - 12));
        }

        // Undoing the scroll shift gives the height of all rows, including hidden ones. For a
        // vanilla-source POINT effect with colour off, that is 6 sections plus 18 rows, so 24 × 22
        // = 528 px.
        inspContentH = (y + inspScroll) - (inspY + 8);
    }

    /**
     * A row is built only if some part of it falls within the inspector, with 2 px slack. With
     * inspY = 24 and inspH = 200, rows with 0 < y < 226 qualify.
     */
    private boolean visible(int y) { return y + INSP_ROW_H > inspY - 2 && y < inspY + inspH + 2; }

    private int section(int y, int x, String title) {
        if (visible(y)) labels.add(new Label("§7— " + title + " —", x, y + 6));
        return y + INSP_ROW_H;
    }

    private int idRow(int y, int x, int w, ParticleEffect e) {
        if (visible(y)) {
            labels.add(new Label("Name", x, y + 5));
            // The box sits right of the LABEL_W label column and fills the remaining width at 18
            // px high, 4 px shorter than the row pitch.
            EditBox b = new EditBox(f_96547_, x + LABEL_W, y, w - LABEL_W, 18, Component.m_237119_());
            b.m_94144_(e.id);
            // Each text change re-keys the cached effect, but only when the sanitized id is
            // non-empty, differs and is not already taken. The effect is removed under the old id
            // and stored under the new one, and selectedId follows it. _serverId is left alone so
            // that saveSelected can detect the rename.
            b.m_94151_(s -> {
                String newId = sanitize(s);
                if (newId.isEmpty()) return;
                if (newId.equals(e.id)) return;
                if (ClientParticleCache.exists(newId)) return;
                String oldId = e.id;
                ClientParticleCache.removeLocal(oldId);
                e.id = newId;
                e.displayName = newId;
                ClientParticleCache.putLocal(e);
                selectedId = newId;
            });
            m_142416_(b);
        }
        return y + INSP_ROW_H;
    }

    private int sourceCycle(int y, int x, int w, ParticleEffect e) {
        if (visible(y)) {
            labels.add(new Label("Source", x, y + 5));
            m_142416_(Button.m_253074_(Component.m_237113_(e.source.name()), b -> {
                // Flips between the two sources and rebuilds because the next row changes type.
                e.source = (e.source == ParticleTextureSource.VANILLA)
                        ? ParticleTextureSource.CUSTOM : ParticleTextureSource.VANILLA;
                rebuildAll();
            }).m_252987_(x + LABEL_W, y, w - LABEL_W, 18).m_253136_());
        }
        return y + INSP_ROW_H;
    }

    private int vanillaIdRow(int y, int x, int w, ParticleEffect e) {
        if (visible(y)) {
            labels.add(new Label("Type", x, y + 5));
            EditBox b = new EditBox(f_96547_, x + LABEL_W, y, w - LABEL_W, 18, Component.m_237119_());
            b.m_94144_(e.vanillaId);
            // Stored as typed, with no sanitizing; the same applies to the texture and selector
            // rows.
            b.m_94151_(s -> e.vanillaId = s);
            m_142416_(b);
        }
        return y + INSP_ROW_H;
    }

    private int textureRow(int y, int x, int w, ParticleEffect e) {
        if (visible(y)) {
            labels.add(new Label("PNG", x, y + 5));
            EditBox b = new EditBox(f_96547_, x + LABEL_W, y, w - LABEL_W, 18, Component.m_237119_());
            b.m_94144_(e.customTexture);
            b.m_94151_(s -> e.customTexture = s);
            m_142416_(b);
        }
        return y + INSP_ROW_H;
    }

    private int rgbRow(int y, int x, int w, ParticleEffect e) {
        if (visible(y)) {
            labels.add(new Label("RGB", x, y + 5));
            // The input width is split into thirds, with each box 2 px narrower than its slot to
            // leave a gap.
            int half = (w - LABEL_W) / 3;
            EditBox r = new EditBox(f_96547_, x + LABEL_W, y, half - 2, 18, Component.m_237119_());
            EditBox g = new EditBox(f_96547_, x + LABEL_W + half, y, half - 2, 18, Component.m_237119_());
            EditBox bb = new EditBox(f_96547_, x + LABEL_W + half * 2, y, half - 2, 18, Component.m_237119_());
            r.m_94144_(fmt(e.r)); g.m_94144_(fmt(e.g)); bb.m_94144_(fmt(e.b));
            // -1 marks unparsable input, so only values ≥ 0 are stored, capped at 1. For example,
            // "1.5" becomes 1.0, while "-0.2" and "abc" leave the channel unchanged.
            r.m_94151_(s -> { double v = parseD(s, -1); if (v >= 0) e.r = (float) Math.min(1, v); });
            g.m_94151_(s -> { double v = parseD(s, -1); if (v >= 0) e.g = (float) Math.min(1, v); });
            bb.m_94151_(s -> { double v = parseD(s, -1); if (v >= 0) e.b = (float) Math.min(1, v); });
            m_142416_(r); m_142416_(g); m_142416_(bb);
        }
        return y + INSP_ROW_H;
    }

    private int intRow(int y, int x, int w, String label, int value, IntConsumer setter) {
        if (visible(y)) {
            labels.add(new Label(label, x, y + 5));
            EditBox b = new EditBox(f_96547_, x + LABEL_W, y, w - LABEL_W, 18, Component.m_237119_());
            b.m_94144_(String.valueOf(value));
            // Integer.MIN_VALUE marks parse failure, so typing that exact number is also ignored.
            b.m_94151_(s -> { int v = parseI(s, Integer.MIN_VALUE); if (v != Integer.MIN_VALUE) setter.accept(v); });
            m_142416_(b);
        }
        return y + INSP_ROW_H;
    }

    private int dblRow(int y, int x, int w, String label, double value, DoubleConsumer setter) {
        if (visible(y)) {
            labels.add(new Label(label, x, y + 5));
            EditBox b = new EditBox(f_96547_, x + LABEL_W, y, w - LABEL_W, 18, Component.m_237119_());
            b.m_94144_(fmt(value));
            // NaN marks parse failure, so text that parses to NaN is ignored as well. parseD does
            // not convert commas, unlike fromSec.
            b.m_94151_(s -> { double v = parseD(s, Double.NaN); if (!Double.isNaN(v)) setter.accept(v); });
            m_142416_(b);
        }
        return y + INSP_ROW_H;
    }

    @FunctionalInterface
    interface TripleSetter { void set(double a, double b, double c); }
    private int dbl3Row(int y, int x, int w, String label, double a, double b, double c, TripleSetter setter) {
        if (visible(y)) {
            labels.add(new Label(label, x, y + 5));
            int half = (w - LABEL_W) / 3;
            EditBox ea = new EditBox(f_96547_, x + LABEL_W, y, half - 2, 18, Component.m_237119_());
            EditBox eb = new EditBox(f_96547_, x + LABEL_W + half, y, half - 2, 18, Component.m_237119_());
            EditBox ec = new EditBox(f_96547_, x + LABEL_W + half * 2, y, half - 2, 18, Component.m_237119_());
            ea.m_94144_(fmt(a)); eb.m_94144_(fmt(b)); ec.m_94144_(fmt(c));
            // Current values of all three boxes, so each responder can pass the full triple
            double[] v = {a, b, c};
            ea.m_94151_(s -> { double x1 = parseD(s, Double.NaN); if (!Double.isNaN(x1)) { v[0] = x1; setter.set(v[0], v[1], v[2]); } });
            eb.m_94151_(s -> { double x1 = parseD(s, Double.NaN); if (!Double.isNaN(x1)) { v[1] = x1; setter.set(v[0], v[1], v[2]); } });
            ec.m_94151_(s -> { double x1 = parseD(s, Double.NaN); if (!Double.isNaN(x1)) { v[2] = x1; setter.set(v[0], v[1], v[2]); } });
            m_142416_(ea); m_142416_(eb); m_142416_(ec);
        }
        return y + INSP_ROW_H;
    }

    @FunctionalInterface
    interface IntPairSetter { void set(int a, int b); }
    /**
     * Works like dbl3Row for two integers. The shared int[] holds both current values, so editing
     * one box re-sends the pair with the other box's latest value.
     */
    private int int2Row(int y, int x, int w, String label, int a, int b, IntPairSetter setter) {
        if (visible(y)) {
            labels.add(new Label(label, x, y + 5));
            int half = (w - LABEL_W) / 2;
            EditBox ea = new EditBox(f_96547_, x + LABEL_W, y, half - 2, 18, Component.m_237119_());
            EditBox eb = new EditBox(f_96547_, x + LABEL_W + half, y, half - 2, 18, Component.m_237119_());
            ea.m_94144_(String.valueOf(a)); eb.m_94144_(String.valueOf(b));
            int[] v = {a, b};
            ea.m_94151_(s -> { int x1 = parseI(s, Integer.MIN_VALUE); if (x1 != Integer.MIN_VALUE) { v[0] = x1; setter.set(v[0], v[1]); } });
            eb.m_94151_(s -> { int x1 = parseI(s, Integer.MIN_VALUE); if (x1 != Integer.MIN_VALUE) { v[1] = x1; setter.set(v[0], v[1]); } });
            m_142416_(ea); m_142416_(eb);
        }
        return y + INSP_ROW_H;
    }

    private int toggleRow(int y, int x, int w, String label, boolean value, Consumer<Boolean> setter) {
        if (visible(y)) {
            labels.add(new Label(label, x, y + 5));
            m_142416_(Button.m_253074_(Component.m_237113_(value ? "ON" : "OFF"),
                    b -> { setter.accept(!value); rebuildAll(); })
                    .m_252987_(x + LABEL_W, y, w - LABEL_W, 18).m_253136_());
        }
        return y + INSP_ROW_H;
    }

    private int anchorCycle(int y, int x, int w, ParticleEffect e) {
        if (visible(y)) {
            labels.add(new Label("Anchor", x, y + 5));
            m_142416_(Button.m_253074_(Component.m_237113_(e.anchor.name()), b -> {
                // Cycles POINT → PLAYER → ENTITY → POINT. The switch expression covers only these
                // three constants.
                e.anchor = switch (e.anchor) {
                    case POINT -> ParticleAnchor.PLAYER;
                    case PLAYER -> ParticleAnchor.ENTITY;
                    case ENTITY -> ParticleAnchor.POINT;
                };
                rebuildAll();
            }).m_252987_(x + LABEL_W, y, w - LABEL_W, 18).m_253136_());
        }
        return y + INSP_ROW_H;
    }

    private int selectorRow(int y, int x, int w, ParticleEffect e) {
        if (visible(y)) {
            labels.add(new Label("Selector", x, y + 5));
            EditBox b = new EditBox(f_96547_, x + LABEL_W, y, w - LABEL_W, 18, Component.m_237119_());
            b.m_94144_(e.selector);
            b.m_94151_(s -> e.selector = s);
            m_142416_(b);
        }
        return y + INSP_ROW_H;
    }

    // Lowercase id made of [a-z0-9_], without repeated or edge underscores
    private static String sanitize(String s) {
        if (s == null) return "";
        // For example, "My Effect!!" becomes "my_effect_" after the first replace, and the
        // trailing underscore is then stripped to give "my_effect". Input made only of symbols
        // ends up empty, which idRow rejects.
        return s.toLowerCase().trim().replaceAll("[^a-z0-9_]+", "_").replaceAll("_+", "_").replaceAll("^_+|_+$", "");
    }

    // Ticks as seconds text, trailing zeros stripped
    private static String sec(int ticks) {
        if (ticks == 0) return "0";
        double s = ticks / TICKS_PER_SEC;
        // Whole seconds print as integers, so 40 ticks show as "2". Otherwise two decimals are
        // trimmed: 25 ticks give "1.25", and 30 ticks give "1.50", which becomes "1.5".
        if (s == Math.floor(s)) return String.valueOf((int) s);
        return String.format("%.2f", s).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    // Seconds text to ticks; -1 for invalid or negative input
    private static int fromSec(String s) {
        try {
            // Commas are turned into dots so either decimal separator parses. Rounding maps 1.5 s
            // to 30 ticks and 0.07 s (1.4) to 1 tick. Null or garbage input lands in the catch.
            double v = Double.parseDouble(s.replace(",", ".").trim());
            if (v < 0) return -1;
            return (int) Math.round(v * TICKS_PER_SEC);
        } catch (Exception e) {
            return -1;
        }
    }

    private int secRow(int y, int x, int w, String label, int ticks, IntConsumer setter) {
        if (visible(y)) {
            labels.add(new Label(label + " (сек)", x, y + 5));
            EditBox b = new EditBox(f_96547_, x + LABEL_W, y, w - LABEL_W, 18, Component.m_237119_());
            b.m_94144_(sec(ticks));
            // Any non-negative tick count is passed on, and the caller's setter applies its own
            // minimum.
            b.m_94151_(s -> { int t = fromSec(s); if (t >= 0) setter.accept(t); });
            m_142416_(b);
        }
        return y + INSP_ROW_H;
    }

    private int sec2Row(int y, int x, int w, String label, int ticksA, int ticksB, IntPairSetter setter) {
        if (visible(y)) {
            labels.add(new Label(label + " (сек)", x, y + 5));
            int half = (w - LABEL_W) / 2;
            EditBox ea = new EditBox(f_96547_, x + LABEL_W, y, half - 2, 18, Component.m_237119_());
            EditBox eb = new EditBox(f_96547_, x + LABEL_W + half, y, half - 2, 18, Component.m_237119_());
            ea.m_94144_(sec(ticksA)); eb.m_94144_(sec(ticksB));
            // Holds both tick values so that each box's responder re-sends the full pair.
            int[] v = {ticksA, ticksB};
            ea.m_94151_(s -> { int t = fromSec(s); if (t >= 0) { v[0] = t; setter.set(v[0], v[1]); } });
            eb.m_94151_(s -> { int t = fromSec(s); if (t >= 0) { v[1] = t; setter.set(v[0], v[1]); } });
            m_142416_(ea); m_142416_(eb);
        }
        return y + INSP_ROW_H;
    }

    private static String fmt(double d) {
        // Finite whole numbers below 1e9 print without decimals, so 3.0 gives "3", while 0.25
        // gives "0.250". Locale.ROOT keeps the dot separator that parseD expects.
        if (d == Math.floor(d) && !Double.isInfinite(d) && Math.abs(d) < 1e9) {
            return String.valueOf((long) d);
        }
        return String.format(Locale.ROOT, "%.3f", d);
    }

    private static double parseD(String s, double def) {
        // Any exception, including a null string, returns def, which callers use as their
        // rejection sentinel.
        try { return Double.parseDouble(s.trim()); } catch (Exception e) { return def; }
    }

    private static int parseI(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
    }

    private void createNew() {
        ParticleEffect e = new ParticleEffect();
        // The new effect exists only in the local cache until Save sends it.
        e.id = ClientParticleCache.uniqueId("new_effect");
        e.displayName = e.id;
        ClientParticleCache.putLocal(e);
        selectedId = e.id; inspScroll = 0;
        rebuildAll();
    }

    private void deleteSelected() {
        if (selectedId == null) return;
        ParticleEffect e = ClientParticleCache.get(selectedId);
        // _serverId is used when present because the local id may have been renamed since the last
        // save. Otherwise the current id is sent.
        if (e != null && e._serverId != null) {
            NetworkHandler.sendToServer(new DeleteParticlePacket(e._serverId));
        } else {
            NetworkHandler.sendToServer(new DeleteParticlePacket(selectedId));
        }
        ClientParticleCache.removeLocal(selectedId);
        selectedId = null;
        rebuildAll();
    }

    private void dupSelected() {
        if (selectedId == null) return;
        ParticleEffect src = ClientParticleCache.get(selectedId);
        if (src == null) return;
        // The copy gets a unique id derived from the source id plus "_copy", and the inspector
        // scroll resets to show its top.
        ParticleEffect c = src.copy(ClientParticleCache.uniqueId(src.id + "_copy"));
        ClientParticleCache.putLocal(c);
        selectedId = c.id; inspScroll = 0;
        rebuildAll();
    }

    private void testSelected() {
        if (selectedId == null) return;
        ParticleEffect e = ClientParticleCache.get(selectedId);
        if (e == null) return;
        // Sends the current in-memory state, including unsaved edits.
        NetworkHandler.sendToServer(new TestParticlePacket(e));
    }

    private void saveSelected() {
        if (selectedId == null) return;
        ParticleEffect e = ClientParticleCache.get(selectedId);
        if (e == null) return;
        // A renamed effect replaces the old server entry
        if (e._serverId != null && !e._serverId.equals(e.id)) {
            NetworkHandler.sendToServer(new DeleteParticlePacket(e._serverId));
        }
        NetworkHandler.sendToServer(new SaveParticlePacket(e));
        // Records the id now stored remotely, so a later rename triggers deletion of this entry on
        // the next save.
        e._serverId = e.id;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // The order of drawing is: background call, title, panel frames, list, info, inspector
        // labels, then the superclass call, and finally the inspector scrollbar.
        this.m_280273_(g);
        g.m_280614_(this.f_96547_, this.f_96539_, MARGIN, 6, 0xFFFFFF, false);

        drawPanel(g, listX, listY, listW, listH, this.f_96539_.getString());
        drawPanel(g, infoX, infoY, infoW, infoH, "Info");
        drawPanel(g, inspX, inspY, inspW, inspH, "Inspector");

        renderList(g, mouseX, mouseY);
        renderInfo(g);

        for (Label l : labels) {
            // Labels whose y lies outside the inspector's vertical span are skipped. Every queued
            // label belongs to the inspector.
            if (l.y < inspY || l.y > inspY + inspH) continue;
            g.m_280056_(this.f_96547_, l.text, l.x, l.y, 0xA0A0A0, false);
        }

        super.m_88315_(g, mouseX, mouseY, partial);

        // Scrollbar geometry uses the same track as the scroll clamp. With inspH = 200 (track 184)
        // and 528 px of content, the bar is max(20, 184×184/528) = 64 px. At the maximum
        // inspScroll of 344, it sits 120 px below inspY + 8.
        int track = inspH - 16;
        if (inspContentH > track) {
            int max = Math.max(1, inspContentH - track);
            int barH = Math.max(20, track * track / inspContentH);
            int barY = inspY + 8 + (int) ((float) (track - barH) * inspScroll / max);
            g.m_280509_(inspX + inspW - 5, barY, inspX + inspW - 2, barY + barH, 0x80AAAAAA);
        }
    }

    private void drawPanel(GuiGraphics g, int x, int y, int w, int h, String title) {
        g.m_280509_(x, y, x + w, y + h, 0x80000000);
        g.m_280637_(x, y, w, h, 0xFF3A3A3A);
        // The title sits 10 px above the panel's top edge, inside the strip left by listY = 24.
        g.m_280056_(this.f_96547_, title, x + 4, y - 10, 0xA0A0A0, false);
    }

    private void renderList(GuiGraphics g, int mouseX, int mouseY) {
        List<String> ids = ClientParticleCache.idsSorted();
        // Rows that fully fit: a listH of 174 gives 170 / 18 = 9 rows. Row i starts at listY + 2 +
        // i × 18, which the click handler inverts.
        int visibleRows = (listH - 4) / LIST_ROW_H;
        // Row drawing is bracketed by m_280588_, with the panel bounds inset by 1 px, and by
        // m_280618_ after the loop.
        g.m_280588_(listX + 1, listY + 1, listX + listW - 1, listY + listH - 1);
        for (int i = 0; i < visibleRows; i++) {
            int idx = scroll + i;
            if (idx >= ids.size()) break;
            String id = ids.get(idx);
            ParticleEffect e = ClientParticleCache.get(id);
            int ry = listY + 2 + i * LIST_ROW_H;
            boolean hover = mouseX >= listX && mouseX <= listX + listW && mouseY >= ry && mouseY < ry + LIST_ROW_H;
            boolean sel = id.equals(selectedId);
            // The selection highlight takes precedence over the hover highlight.
            if (sel) g.m_280509_(listX + 1, ry, listX + listW - 1, ry + LIST_ROW_H, 0x604070A0);
            else if (hover) g.m_280509_(listX + 1, ry, listX + listW - 1, ry + LIST_ROW_H, 0x30FFFFFF);
            int ix = listX + 5; int iy = ry + LIST_ROW_H / 2 - 1;
            if (e != null && e.useColor) {
                // Channels in 0..1 are scaled to 0..255 and packed opaquely; r=1, g=0.5, b=0 gives
                // 0xFFFF7F00.
                int col = 0xFF000000 | ((int)(e.r*255) << 16) | ((int)(e.g*255) << 8) | (int)(e.b*255);
                g.m_280509_(ix, iy - 2, ix + 6, iy + 4, col);
            } else {
                // "C" marks CUSTOM sources and "V" everything else, including an id missing from
                // the cache.
                String letter = (e != null && e.source == ParticleTextureSource.CUSTOM) ? "C" : "V";
                g.m_280056_(this.f_96547_, letter, ix, ry + 5, 0x909090, false);
            }
            g.m_280056_(this.f_96547_, id, listX + 16, ry + 5, sel ? 0xFFFFFF : 0xD0D0D0, false);
        }
        g.m_280618_();
        if (ids.size() > visibleRows) {
            // The bar shrinks with the share of rows shown; 30 ids with 9 visible rows give
            // 170×9/30 = 51 px.
            int barH = Math.max(20, (listH - 4) * visibleRows / ids.size());
            int barY = listY + 2 + (int) ((float) (listH - 4 - barH) * scroll / Math.max(1, ids.size() - visibleRows));
            g.m_280509_(listX + listW - 5, barY, listX + listW - 2, barY + barH, 0x80AAAAAA);
        }
    }

    private void renderInfo(GuiGraphics g) {
        if (selectedId == null) {
            g.m_280056_(this.f_96547_, "No preset selected", infoX + 8, infoY + 8, 0x808080, false);
            return;
        }
        ParticleEffect e = ClientParticleCache.get(selectedId);
        if (e == null) return;
        int x = infoX + 8; int y = infoY + 8; int lh = 11;
        g.m_280056_(this.f_96547_, "ID: " + e.id, x, y, 0xFFFFFF, false); y += lh + 4;
        g.m_280056_(this.f_96547_, "Source: " + e.source, x, y, 0xA0A0A0, false); y += lh;
        g.m_280056_(this.f_96547_, (e.source == ParticleTextureSource.VANILLA ? "Type: " : "Tex: ")
                + (e.source == ParticleTextureSource.VANILLA ? e.vanillaId : e.customTexture), x, y, 0xA0A0A0, false); y += lh + 4;
        g.m_280056_(this.f_96547_, "Anchor: " + e.anchor, x, y, 0xA0A0A0, false); y += lh;
        if (e.anchor != ParticleAnchor.POINT) {
            g.m_280056_(this.f_96547_, "Selector: " + e.selector, x, y, 0xA0A0A0, false); y += lh;
            g.m_280056_(this.f_96547_, String.format("Offset: %.2f %.2f %.2f", e.offX, e.offY, e.offZ), x, y, 0xA0A0A0, false); y += lh;
        }
        y += 4;
        g.m_280056_(this.f_96547_, "Count: " + e.count + " / tick", x, y, 0xA0A0A0, false); y += lh;
        g.m_280056_(this.f_96547_, String.format("Spread: %.2f %.2f %.2f", e.spreadX, e.spreadY, e.spreadZ), x, y, 0xA0A0A0, false); y += lh;
        g.m_280056_(this.f_96547_, "Speed: " + e.speed, x, y, 0xA0A0A0, false); y += lh;
        g.m_280056_(this.f_96547_, "Life: " + sec(e.lifetimeMin) + ".." + sec(e.lifetimeMax) + "s", x, y, 0xA0A0A0, false); y += lh;
        g.m_280056_(this.f_96547_, "Interval: " + sec(e.spawnInterval) + "s", x, y, 0xA0A0A0, false); y += lh;
        // A duration of 0 is shown as infinite; setters allow it, while interval and lifetimes
        // stay ≥ 1.
        g.m_280056_(this.f_96547_, "Duration: " + (e.duration == 0 ? "∞" : sec(e.duration) + "s"), x, y, 0xA0A0A0, false); y += lh;
        g.m_280056_(this.f_96547_, "Loop: " + (e.loop ? "yes" : "no"), x, y, 0xA0A0A0, false);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (mx >= listX && mx <= listX + listW && my >= listY && my <= listY + listH) {
            int visibleRows = (listH - 4) / LIST_ROW_H;
            // Casting truncates toward zero, so clicks in the 2 px padding above the first row
            // also map to row 0.
            int row = (int) ((my - listY - 2) / LIST_ROW_H);
            if (row >= 0 && row < visibleRows) {
                int idx = scroll + row;
                List<String> ids = ClientParticleCache.idsSorted();
                // Clicks below the last id fall through to the superclass handler, as do clicks
                // outside the list.
                if (idx < ids.size()) {
                    selectedId = ids.get(idx);
                    inspScroll = 0;
                    rebuildAll();
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (mx >= inspX && mx <= inspX + inspW && my >= inspY && my <= inspY + inspH) {
            int track = inspH - 16;
            int max = Math.max(0, inspContentH - track);
            int old = inspScroll;
            // Only the sign of delta counts: each notch moves 20 px, clamped to [0, content −
            // track]. The rebuild happens only on change, because widget positions depend on
            // inspScroll.
            inspScroll = Math.max(0, Math.min(max, inspScroll - (int) Math.signum(delta) * 20));
            if (inspScroll != old) rebuildAll();
            return true;
        }
        if (mx >= listX && mx <= listX + listW && my >= listY && my <= listY + listH) {
            int visibleRows = (listH - 4) / LIST_ROW_H;
            int max = Math.max(0, ClientParticleCache.idsSorted().size() - visibleRows);
            // The list moves one row per notch and needs no rebuild, because renderList reads
            // scroll every frame.
            scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(delta)));
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_7043_() { return false; }
}
