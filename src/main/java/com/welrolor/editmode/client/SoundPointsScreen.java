/*
 * A client editor for sound points, laid out as three columns. On the left is a sorted list of
 * point ids from ClientSoundPointsCache. In the middle is an inspector for the selected point. On
 * the right is a checklist of every sound id from ClientSoundCache. The selectedId field ties
 * these together: list clicks change it, refreshInspector fills the boxes from it, and sound
 * toggles and saveAll act on the SoundPoint it names. Adding or removing a point sends a packet,
 * patches the cache locally and rebuilds the widgets. Flag toggles only change the SoundPoint
 * object until saveAll runs, which happens on Save, on picking another point, and on closing.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.network.DeleteSoundPointPacket;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.SaveSoundPointPacket;
import com.welrolor.editmode.sound.SoundData;
import com.welrolor.editmode.sound.SoundPoint;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SoundPointsScreen extends Screen {

    /**
     * Panel size in pixels; the setup method centres it by halving the leftover window space on
     * each axis.
     */
    private static final int WIDTH = 620;
    private static final int HEIGHT = 380;

    /**
     * Column widths. The inspector starts at left+195 and the sound column at left+435, with width
     * SOUND_W-5 = 165, so it ends at left+600, inside the 620-wide panel.
     */
    private static final int LIST_W = 180;
    private static final int INSP_W = 240;
    private static final int SOUND_W = 170;
    /**
     * Vertical step between inspector rows. Each label is drawn at a row's y and its widget at
     * y+12; render repeats the same steps, so the two must stay in sync.
     */
    private static final int ROW_H = 30;

    private final Screen parent;
    private int left;
    private int top;

    /**
     * Sorted copy of the cached point ids. pointScroll is the index of the first visible list row,
     * clamped in the scroll handler.
     */
    private final List<String> pointIds = new ArrayList<>();
    private int pointScroll = 0;
    /**
     * Null means nothing is selected; otherwise the setup method keeps it pointing at an id
     * present in pointIds.
     */
    private String selectedId = null;

    private Button visibilityBtn;
    private Button addBtn;
    private Button tpBtn;
    private Button removeBtn;

    private Button shapeBtn;
    private EditBox posXBox;
    private EditBox posYBox;
    private EditBox posZBox;
    private Button captureBtn;
    private EditBox radiusBox;
    private EditBox heightBox;
    private Button autoPlayBtn;
    private Button loopBtn;
    private Button occlusionBtn;
    private EditBox conditionBox;
    private EditBox scriptBox;

    /**
     * selectedSounds mirrors the selected point's soundIds and is only used for checkmarks and the
     * header count; LinkedHashSet keeps insertion order and drops duplicates.
     */
    private final List<String> allSoundIds = new ArrayList<>();
    private int soundScroll = 0;
    private final Set<String> selectedSounds = new LinkedHashSet<>();

    /**
     * The parent screen is shown again when this one closes.
     */
    public SoundPointsScreen(Screen parent) {
        super(Component.m_237115_("editmode.sound.points.screen.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Runs on every rebuild. For example, a 854x480 window gives left=117 and top=50; a
        // smaller window gives negative offsets.
        left = (this.f_96543_ - WIDTH) / 2;
        top = (this.f_96544_ - HEIGHT) / 2;

        // Lists are re-read from the caches before the selection is checked, so a point removed
        // from the cache since the last build cannot stay selected.
        refreshPointList();
        refreshSoundList();
        // Keeps the current selection across rebuilds when it still exists, else falls back to the
        // first sorted id, or null if the list is empty.
        if (selectedId == null || !pointIds.contains(selectedId))
            selectedId = pointIds.isEmpty() ? null : pointIds.get(0);
        refreshSelectedSounds();

        // Sits above the panel's top-right corner, beside the title; the handler flips the shared
        // render flag and relabels the button from the new state.
        visibilityBtn = Button.m_253074_(visLabel(), b -> {
                    SoundPointRenderState.toggleVisible();
                    b.m_93666_(visLabel());
                }).m_252987_(left + WIDTH - 130, top - 28, 130, 18)
                .m_253136_();
        m_142416_(visibilityBtn);

        // Add, teleport and remove sit along the bottom-left edge at a 60-pixel stride, each 56
        // wide.
        int by = top + HEIGHT - 22;
        int bx = left;
        addBtn = Button.m_253074_(Component.m_237115_("editmode.sound.points.add"), b -> addPoint())
                .m_252987_(bx, by, 56, 18).m_253136_();
        m_142416_(addBtn);
        tpBtn = Button.m_253074_(Component.m_237115_("editmode.sound.points.tp"), b -> teleport())
                .m_252987_(bx + 60, by, 56, 18).m_253136_();
        m_142416_(tpBtn);
        removeBtn = Button.m_253074_(Component.m_237115_("editmode.sound.points.remove"), b -> removePoint())
                .m_252987_(bx + 120, by, 56, 18).m_253136_();
        m_142416_(removeBtn);

        int bw = 70, gap = 6;
        int bottomY = top + HEIGHT - 22;
        // Right-aligned pair: 620-140-6 puts Save at left+474 and Back at left+550, ending exactly
        // at the panel's right edge.
        int bottomX = left + WIDTH - bw * 2 - gap;
        m_142416_(Button.m_253074_(Component.m_237115_("editmode.sound.button.save"), b -> saveAll())
                .m_252987_(bottomX, bottomY, bw, 18).m_253136_());
        // Back runs the close handler, which saves the selected point before leaving.
        m_142416_(Button.m_253074_(Component.m_237115_("editmode.sound.button.back"), b -> m_7379_())
                .m_252987_(bottomX + bw + gap, bottomY, bw, 18).m_253136_());

        // ix is left+195 and iw is 230; render draws the matching labels at these same x and y
        // steps.
        int ix = left + LIST_W + 15;
        int iw = INSP_W - 10;
        int iy = top + 16;

        // Any shape other than cylinder becomes cylinder, and cylinder becomes sphere.
        // refreshInspector then reloads every box from p, so typed text that was not saved is
        // replaced by p's values.
        shapeBtn = Button.m_253074_(shapeLabel(), b -> {
            SoundPoint p = selectedId != null ? ClientSoundPointsCache.get(selectedId) : null;
            if (p == null) return;
            p.shape = p.isCylinder() ? "sphere" : "cylinder";
            b.m_93666_(shapeLabel());
            refreshInspector();
        }).m_252987_(ix, iy + 12, iw, 16).m_253136_();
        m_142416_(shapeBtn);

        iy += ROW_H;
        posXBox = new EditBox(this.f_96547_, ix, iy + 12, 60, 16, Component.m_237119_());
        // The pattern allows several dots, so "1.2.3" can be typed. It does not cap the number of
        // digits or dots, so fmt output such as "1234567.00" (10 characters) fits it.
        posXBox.m_94153_(s -> s.matches("-?[0-9.]*"));
        m_142416_(posXBox);
        posYBox = new EditBox(this.f_96547_, ix + 64, iy + 12, 60, 16, Component.m_237119_());
        // Same filter as the X box, for Y and Z.
        posYBox.m_94153_(s -> s.matches("-?[0-9.]*"));
        m_142416_(posYBox);
        posZBox = new EditBox(this.f_96547_, ix + 128, iy + 12, 60, 16, Component.m_237119_());
        posZBox.m_94153_(s -> s.matches("-?[0-9.]*"));
        m_142416_(posZBox);

        iy += ROW_H;
        captureBtn = Button.m_253074_(Component.m_237115_("editmode.sound.points.capture"), b -> captureMyPos())
                .m_252987_(ix, iy + 12, iw, 16).m_253136_();
        m_142416_(captureBtn);

        iy += ROW_H;
        radiusBox = new EditBox(this.f_96547_, ix, iy + 12, iw, 16, Component.m_237119_());
        // Up to three digits, so 0 to 999; the empty string also passes, and saveAll's parseInt
        // then fails and keeps the old radius.
        radiusBox.m_94153_(s -> s.matches("[0-9]{0,3}"));
        m_142416_(radiusBox);

        iy += ROW_H;
        heightBox = new EditBox(this.f_96547_, ix, iy + 12, iw, 16, Component.m_237119_());
        heightBox.m_94153_(s -> s.matches("[0-9]{0,3}"));
        m_142416_(heightBox);

        iy += ROW_H;
        // These three toggles start with empty labels; refreshInspector at the end of setup fills
        // them from the selected point.
        autoPlayBtn = Button.m_253074_(Component.m_237119_(), b -> toggleAutoPlay())
                .m_252987_(ix, iy + 12, iw, 16).m_253136_();
        m_142416_(autoPlayBtn);

        iy += ROW_H;
        loopBtn = Button.m_253074_(Component.m_237119_(), b -> toggleLoop())
                .m_252987_(ix, iy + 12, iw, 16).m_253136_();
        m_142416_(loopBtn);

        iy += ROW_H;
        occlusionBtn = Button.m_253074_(Component.m_237119_(), b -> toggleOcclusion())
                .m_252987_(ix, iy + 12, iw, 16).m_253136_();
        m_142416_(occlusionBtn);

        iy += ROW_H;
        // Condition and script boxes have no input filter; saveAll copies their text verbatim.
        conditionBox = new EditBox(this.f_96547_, ix, iy + 12, iw, 16, Component.m_237119_());
        m_142416_(conditionBox);

        iy += ROW_H;
        scriptBox = new EditBox(this.f_96547_, ix, iy + 12, iw, 16, Component.m_237119_());
        m_142416_(scriptBox);

        // Must come after every widget exists, since the enabled branch writes to each field
        // without null checks.
        refreshInspector();
    }

    /**
     * Plain string sort, so "point_10_..." sorts before "point_9_...".
     */
    private void refreshPointList() {
        pointIds.clear();
        for (SoundPoint p : ClientSoundPointsCache.getAll()) pointIds.add(p.id);
        pointIds.sort(String::compareTo);
    }

    private void refreshSoundList() {
        allSoundIds.clear();
        for (SoundData d : ClientSoundCache.getAll()) allSoundIds.add(d.id);
        allSoundIds.sort(String::compareTo);
    }

    /**
     * Called whenever selectedId changes; with no selection, or a point with null soundIds, the
     * set stays empty.
     */
    private void refreshSelectedSounds() {
        selectedSounds.clear();
        SoundPoint p = selectedId != null ? ClientSoundPointsCache.get(selectedId) : null;
        if (p != null && p.soundIds != null) selectedSounds.addAll(p.soundIds);
    }

    /**
     * Static because it reads only the shared visibility state, not this screen's selection.
     */
    private static Component visLabel() {
        return Component.m_237115_("editmode.sound.points.visibility").m_130946_(": ")
                .m_7220_(Component.m_237115_(SoundPointRenderState.isVisible()
                        ? "editmode.generic.on" : "editmode.generic.off"));
    }

    /**
     * The translation key is built from the shape string itself; with nothing selected it falls
     * back to the sphere key.
     */
    private Component shapeLabel() {
        SoundPoint p = selectedId != null ? ClientSoundPointsCache.get(selectedId) : null;
        String s = p != null ? p.shape : "sphere";
        return Component.m_237115_("editmode.sound.points.field.shape").m_130946_(": ")
                .m_7220_(Component.m_237115_("editmode.sound.points.shape." + s));
    }

    private static Component autoPlayLabel(boolean v) {
        return Component.m_237115_("editmode.sound.points.field.auto_play").m_130946_(": ")
                .m_7220_(Component.m_237115_(v ? "editmode.generic.on" : "editmode.generic.off"));
    }

    private static Component loopLabel(boolean v) {
        return Component.m_237115_("editmode.sound.field.loop").m_130946_(": ")
                .m_7220_(Component.m_237115_(v ? "editmode.generic.on" : "editmode.generic.off"));
    }

    private static Component occlusionLabel(boolean v) {
        return Component.m_237115_("editmode.sound.points.field.occlusion").m_130946_(": ")
                .m_7220_(Component.m_237115_(v ? "editmode.generic.on" : "editmode.generic.off"));
    }

    /**
     * Enables or disables the whole inspector plus the teleport and remove buttons, keyed on
     * whether the selected id still resolves in the cache.
     */
    private void refreshInspector() {
        SoundPoint p = selectedId != null ? ClientSoundPointsCache.get(selectedId) : null;
        boolean enable = p != null;
        setEnabled(shapeBtn, enable);
        setEnabled(posXBox, enable);
        setEnabled(posYBox, enable);
        setEnabled(posZBox, enable);
        setEnabled(radiusBox, enable);
        setEnabled(heightBox, enable);
        setEnabled(conditionBox, enable);
        setEnabled(scriptBox, enable);
        setEnabled(captureBtn, enable);
        setEnabled(autoPlayBtn, enable);
        setEnabled(loopBtn, enable);
        setEnabled(occlusionBtn, enable);
        setEnabled(tpBtn, enable);
        setEnabled(removeBtn, enable);

        // With no point, the boxes are blanked and the toggles are shown as off, so values from a
        // point that was just removed do not linger.
        if (!enable) {
            if (posXBox != null) posXBox.m_94144_("");
            if (posYBox != null) posYBox.m_94144_("");
            if (posZBox != null) posZBox.m_94144_("");
            if (radiusBox != null) radiusBox.m_94144_("");
            if (heightBox != null) heightBox.m_94144_("");
            if (conditionBox != null) conditionBox.m_94144_("");
            if (scriptBox != null) scriptBox.m_94144_("");
            if (autoPlayBtn != null) autoPlayBtn.m_93666_(autoPlayLabel(false));
            if (loopBtn != null) loopBtn.m_93666_(loopLabel(false));
            if (occlusionBtn != null) occlusionBtn.m_93666_(occlusionLabel(false));
            if (shapeBtn != null) shapeBtn.m_93666_(shapeLabel());
            return;
        }
        // Positions are shown with two decimals, for example 100.5 becomes "100.50"; radius and
        // height are shown as plain integers.
        posXBox.m_94144_(fmt(p.x));
        posYBox.m_94144_(fmt(p.y));
        posZBox.m_94144_(fmt(p.z));
        radiusBox.m_94144_(String.valueOf(p.radius));
        heightBox.m_94144_(String.valueOf(p.height));
        conditionBox.m_94144_(p.condition == null ? "" : p.condition);
        scriptBox.m_94144_(p.script == null ? "" : p.script);
        autoPlayBtn.m_93666_(autoPlayLabel(p.autoPlay));
        loopBtn.m_93666_(loopLabel(p.loop));
        occlusionBtn.m_93666_(occlusionLabel(p.occlusion));
        shapeBtn.m_93666_(shapeLabel());
    }

    /**
     * Null-tolerant so it can run before the widgets exist.
     */
    private static void setEnabled(Button b, boolean e) {
        if (b != null) b.f_93623_ = e;
    }

    /**
     * Edit boxes get two calls, m_94186_ and the same flag used for buttons, both set from e.
     */
    private static void setEnabled(EditBox b, boolean e) {
        if (b == null) return;
        b.m_94186_(e);
        b.f_93623_ = e;
    }

    /**
     * Does nothing without a player. The id comes from the player's coordinates cast to int, which
     * truncates toward zero, so x = -3.7 gives -3.
     */
    private void addPoint() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        String base = "point_" + (int) mc.f_91074_.m_20185_() + "_" + (int) mc.f_91074_.m_20186_()
                + "_" + (int) mc.f_91074_.m_20189_();
        String id = base;
        int n = 1;
        while (ClientSoundPointsCache.exists(id)) id = base + "_" + (n++);

        // A new point is a sphere of radius 16 and height 16 with auto-play on and no sounds, in
        // the player's current dimension; sanitize runs after these defaults are set.
        SoundPoint p = new SoundPoint();
        p.id = id;
        p.soundIds = new ArrayList<>();
        p.x = mc.f_91074_.m_20185_();
        p.y = mc.f_91074_.m_20186_();
        p.z = mc.f_91074_.m_20189_();
        p.dimension = mc.f_91074_.m_9236_().m_46472_().m_135782_().toString();
        p.shape = "sphere";
        p.radius = 16;
        p.height = 16;
        p.autoPlay = true;
        p.sanitize();

        NetworkHandler.sendToServer(new SaveSoundPointPacket(p));
        // The point goes into ClientSoundPointsCache right away: the rebuild below re-reads the
        // list from it before the server's sync arrives.
        List<SoundPoint> all = ClientSoundPointsCache.getAllList();
        all.add(p);
        ClientSoundPointsCache.setAll(all);
        // The selection is set before the rebuild so the setup method's check keeps the new point
        // selected.
        pointIds.add(id);
        pointIds.sort(String::compareTo);
        selectedId = id;
        refreshSelectedSounds();
        m_232761_();
    }

    private void removePoint() {
        // The next selection is the first sorted id, not the neighbour of the removed row.
        if (selectedId == null) return;
        NetworkHandler.sendToServer(new DeleteSoundPointPacket(selectedId));
        // Dropped from the cache too, or the rebuild below would list it again.
        List<SoundPoint> all = ClientSoundPointsCache.getAllList();
        all.removeIf(p -> p.id.equals(selectedId));
        ClientSoundPointsCache.setAll(all);
        pointIds.remove(selectedId);
        selectedId = pointIds.isEmpty() ? null : pointIds.get(0);
        refreshSelectedSounds();
        m_232761_();
    }

    private void teleport() {
        // Sends a tp command to the server. Locale.ROOT keeps "." as the decimal separator, so
        // x=10, y=64, z=-5.5 gives "tp @s 10.00 64.00 -5.50".
        SoundPoint p = selectedId != null ? ClientSoundPointsCache.get(selectedId) : null;
        Minecraft mc = Minecraft.m_91087_();
        if (p == null || mc.f_91074_ == null) return;
        mc.f_91074_.f_108617_.m_246623_(
                String.format(Locale.ROOT, "tp @s %.2f %.2f %.2f", p.x, p.y, p.z));
    }

    /**
     * Only fills the three boxes; p's coordinates change when saveAll parses them.
     */
    private void captureMyPos() {
        SoundPoint p = selectedId != null ? ClientSoundPointsCache.get(selectedId) : null;
        Minecraft mc = Minecraft.m_91087_();
        if (p == null || mc.f_91074_ == null) return;
        posXBox.m_94144_(fmt(mc.f_91074_.m_20185_()));
        posYBox.m_94144_(fmt(mc.f_91074_.m_20186_()));
        posZBox.m_94144_(fmt(mc.f_91074_.m_20189_()));
    }

    /**
     * Changes p and the label but sends nothing; the change reaches the server with the next
     * saveAll or sound toggle.
     */
    private void toggleAutoPlay() {
        SoundPoint p = selectedId != null ? ClientSoundPointsCache.get(selectedId) : null;
        if (p == null) return;
        p.autoPlay = !p.autoPlay;
        autoPlayBtn.m_93666_(autoPlayLabel(p.autoPlay));
    }

    private void toggleLoop() {
        SoundPoint p = selectedId != null ? ClientSoundPointsCache.get(selectedId) : null;
        if (p == null) return;
        p.loop = !p.loop;
        loopBtn.m_93666_(loopLabel(p.loop));
    }

    private void toggleOcclusion() {
        SoundPoint p = selectedId != null ? ClientSoundPointsCache.get(selectedId) : null;
        if (p == null) return;
        p.occlusion = !p.occlusion;
        occlusionBtn.m_93666_(occlusionLabel(p.occlusion));
    }

    /**
     * Unlike the other toggles, this sends right away. The packet carries p as it stands,
     * including pending flag toggles but not unsaved box text.
     */
    private void toggleSound(String soundId) {
        SoundPoint p = selectedId != null ? ClientSoundPointsCache.get(selectedId) : null;
        if (p == null) return;
        p.toggleSound(soundId);
        if (selectedSounds.contains(soundId)) selectedSounds.remove(soundId);
        else selectedSounds.add(soundId);
        NetworkHandler.sendToServer(new SaveSoundPointPacket(p));
    }

    /**
     * Each number is parsed in its own try, so one bad box does not block the others. Text such as
     * "", "-" or "1.2.3" leaves the old value. Condition and script are always overwritten, and
     * sanitize runs before sending.
     */
    private void saveAll() {
        SoundPoint p = selectedId != null ? ClientSoundPointsCache.get(selectedId) : null;
        if (p == null) return;
        try {
            p.x = Double.parseDouble(posXBox.m_94155_());
        } catch (Exception ignored) {
        }
        try {
            p.y = Double.parseDouble(posYBox.m_94155_());
        } catch (Exception ignored) {
        }
        try {
            p.z = Double.parseDouble(posZBox.m_94155_());
        } catch (Exception ignored) {
        }
        try {
            p.radius = Integer.parseInt(radiusBox.m_94155_());
        } catch (Exception ignored) {
        }
        try {
            p.height = Integer.parseInt(heightBox.m_94155_());
        } catch (Exception ignored) {
        }
        p.condition = conditionBox.m_94155_();
        p.script = scriptBox.m_94155_();
        p.sanitize();
        NetworkHandler.sendToServer(new SaveSoundPointPacket(p));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        // Translucent panel fill, then four one-pixel grey border strips drawn just outside the
        // panel.
        g.m_280509_(left - 1, top - 1, left + WIDTH + 1, top + HEIGHT + 1, 0xCC000000);
        g.m_280509_(left - 1, top - 1, left + WIDTH + 1, top, 0xFF888888);
        g.m_280509_(left - 1, top + HEIGHT, left + WIDTH + 1, top + HEIGHT + 1, 0xFF888888);
        g.m_280509_(left - 1, top - 1, left, top + HEIGHT + 1, 0xFF888888);
        g.m_280509_(left + WIDTH, top - 1, left + WIDTH + 1, top + HEIGHT + 1, 0xFF888888);

        // The title sits 28 pixels above the panel, on the same row as the visibility button.
        g.m_280614_(this.f_96547_, this.f_96539_, left, top - 28, 0xFFFFFF, false);

        int listX = left;
        int listY = top + 16;
        // listH is 336, so 336/18 = 18 rows of 18 pixels fit in the list.
        int listH = HEIGHT - 44;
        g.m_280614_(this.f_96547_, Component.m_237115_("editmode.sound.points.title"),
                listX, top + 4, 0xCCCCCC, false);
        g.m_280509_(listX - 1, listY - 1, listX + LIST_W + 1, listY + listH + 1, 0x66000000);

        if (pointIds.isEmpty()) {
            g.m_280056_(this.f_96547_,
                    Component.m_237115_("editmode.sound.points.empty").getString(),
                    listX + 4, listY + 4, 0xAAAAAA, false);
        } else {
            int rows = listH / 18;
            for (int i = 0; i < rows; i++) {
                int idx = pointScroll + i;
                if (idx >= pointIds.size()) break;
                int y = listY + i * 18;
                String id = pointIds.get(idx);
                boolean hover = mx >= listX && mx < listX + LIST_W
                        && my >= y && my < y + 18;
                boolean sel = id.equals(selectedId);
                // The selection colour wins over hover; unhovered, unselected rows get no fill.
                int bg = sel ? 0xFF3B5B8C : (hover ? 0x44FFFFFF : 0);
                if (bg != 0) g.m_280509_(listX, y, listX + LIST_W, y + 18, bg);
                SoundPoint p = ClientSoundPointsCache.get(id);
                int cnt = (p != null && p.soundIds != null) ? p.soundIds.size() : 0;
                // Each row ends with a coloured C or S for the shape and the point's sound count,
                // for example "point_1_64_2 S (3)".
                String shape = (p != null && p.isCylinder()) ? "§bC§r" : "§7S§r";
                String suffix = " " + shape + " §8(" + cnt + ")";
                g.m_280056_(this.f_96547_, id + suffix, listX + 4, y + 5, 0xFFFFFF, false);
            }
        }

        // These label positions repeat the setup method's ROW_H steps; the widget for each label
        // sits 12 pixels below it.
        int ix = left + LIST_W + 15;
        int iy = top + 16;
        label(g, "editmode.sound.points.field.shape", ix, iy);

        iy += ROW_H;
        g.m_280056_(this.f_96547_, "X / Y / Z", ix, iy, 0xCCCCCC, false);

        // the capture button row has no label
        iy += ROW_H;

        iy += ROW_H;
        label(g, "editmode.sound.points.field.radius", ix, iy);

        iy += ROW_H;
        label(g, "editmode.sound.points.field.height", ix, iy);

        iy += ROW_H;
        label(g, "editmode.sound.points.field.auto_play", ix, iy);

        iy += ROW_H;
        label(g, "editmode.sound.field.loop", ix, iy);

        iy += ROW_H;
        label(g, "editmode.sound.points.field.occlusion", ix, iy);

        iy += ROW_H;
        label(g, "editmode.sound.points.field.condition", ix, iy);

        iy += ROW_H;
        label(g, "editmode.sound.points.field.script", ix, iy);

        // The header count is selectedSounds size over allSoundIds size; selectedSounds can hold
        // ids that are not in the sound cache.
        int sx = left + LIST_W + INSP_W + 15;
        int sy = top + 16;
        int sw = SOUND_W - 5;
        int sh = HEIGHT - 44;
        g.m_280056_(this.f_96547_,
                Component.m_237115_("editmode.sound.points.field.sounds")
                        .getString() + " §8(" + selectedSounds.size() + "/"
                        + allSoundIds.size() + ")",
                sx, top + 4, 0xCCCCCC, false);
        g.m_280509_(sx - 1, sy - 1, sx + sw + 1, sy + sh + 1, 0x66000000);

        if (allSoundIds.isEmpty()) {
            g.m_280056_(this.f_96547_,
                    Component.m_237115_("editmode.sound.points.field.no_sounds").getString(),
                    sx + 4, sy + 4, 0xAAAAAA, false);
        } else {
            // 336/16 = 21 sound rows of 16 pixels.
            int rows = sh / 16;
            for (int i = 0; i < rows; i++) {
                int idx = soundScroll + i;
                if (idx >= allSoundIds.size()) break;
                int y = sy + i * 16;
                String id = allSoundIds.get(idx);
                boolean hover = mx >= sx && mx < sx + sw
                        && my >= y && my < y + 16;
                boolean checked = selectedSounds.contains(id);
                int bg = checked ? 0xFF2B4B2B : (hover ? 0x44FFFFFF : 0);
                if (bg != 0) g.m_280509_(sx, y, sx + sw, y + 16, bg);
                String mark = checked ? "§a[X] " : "§7[ ] ";
                g.m_280056_(this.f_96547_, mark + "\u00a7f" + id, sx + 4, y + 4, 0xFFFFFF, false);
            }
        }

        // Called last so the widgets draw on top of the panel and lists.
        super.m_88315_(g, mx, my, pt);
    }

    private void label(GuiGraphics g, String key, int x, int y) {
        g.m_280614_(this.f_96547_, Component.m_237115_(key), x, y, 0xCCCCCC, false);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        int listX = left, listY = top + 16;
        int listH = HEIGHT - 44;
        if (mx >= listX && mx < listX + LIST_W && my >= listY
                && my < listY + listH) {
            // Row index from the y offset; for example my = listY+40 gives i = 2, so idx =
            // pointScroll+2. The i < 18 check rejects the leftover strip below the last full row.
            int i = (int) ((my - listY) / 18);
            int idx = pointScroll + i;
            if (i < listH / 18 && idx >= 0 && idx < pointIds.size()) {
                // saveAll must run while selectedId still names the old point, because it reads
                // the boxes that still show that point.
                if (selectedId != null && !selectedId.equals(pointIds.get(idx)))
                    saveAll();
                selectedId = pointIds.get(idx);
                refreshSelectedSounds();
                refreshInspector();
                return true;
            }
        }
        int sx = left + LIST_W + INSP_W + 15;
        int sy = top + 16;
        int sw = SOUND_W - 5;
        int sh = HEIGHT - 44;
        if (mx >= sx && mx < sx + sw && my >= sy && my < sy + sh) {
            // The sound area is 21 rows of 16 pixels, so i stays between 0 and 20 here.
            int i = (int) ((my - sy) / 16);
            int idx = soundScroll + i;
            if (idx >= 0 && idx < allSoundIds.size()) {
                toggleSound(allSoundIds.get(idx));
                return true;
            }
        }
        // Clicks on empty list space, or outside both lists, fall through to the widgets.
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int listX = left, listY = top + 16;
        int listH = HEIGHT - 44;
        if (mx >= listX && mx < listX + LIST_W && my >= listY
                && my < listY + listH) {
            // Scroll is clamped to between 0 and size minus visible rows; for example 25 points
            // with 18 rows allows 0 to 7. A positive delta moves toward the top.
            int rows = listH / 18;
            int max = Math.max(0, pointIds.size() - rows);
            pointScroll = (int) Math.max(0, Math.min(max, pointScroll - delta));
            return true;
        }
        int sx = left + LIST_W + INSP_W + 15;
        int sy = top + 16;
        int sw = SOUND_W - 5;
        int sh = HEIGHT - 44;
        if (mx >= sx && mx < sx + sw && my >= sy && my < sy + sh) {
            int rows = sh / 16;
            int max = Math.max(0, allSoundIds.size() - rows);
            // Same clamp for the sound list, with 21 visible rows.
            soundScroll = (int) Math.max(0, Math.min(max, soundScroll - delta));
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public void m_7379_() {
        // Saves the selected point before switching back to the parent screen.
        saveAll();
        if (this.f_96541_ != null) this.f_96541_.m_91152_(parent);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Two decimals in Locale.ROOT; its output always fits the position boxes' "-?[0-9.]*" filter.
     */
    private static String fmt(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
