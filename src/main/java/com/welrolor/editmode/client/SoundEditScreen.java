/*
 * Shows a centered 400x260 panel for editing one SoundData, and only sends it to the server when
 * Save is pressed. The constructor works on a copy, so widget callbacks and applyFields change
 * only that copy. Toggle and cycle buttons write to the copy at once. The text boxes are read back
 * through applyFields only when Preview or Save runs. The render method draws the labels at the
 * same column and row offsets that m_7856_ uses to place the widgets, so the two methods must
 * change together.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.SaveSoundPacket;
import com.welrolor.editmode.sound.SoundData;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** UI: editar los campos de un SoundData para el sonido seleccionado. */
public class SoundEditScreen extends Screen {

    private static final int WIDTH = 400;
    private static final int HEIGHT = 260;

    private static final String[] CATEGORIES = {"master", "music", "ambient", "player", "hostile", "neutral", "block", "voice", "ui", "weather"};
    private static final String[] FALLOFFS = {"linear", "exponential", "none"};
    private static final String[] OCCL_METHODS = {"volume_pitch", "muffled_file"};

    /**
     * Holds the working copy made in the constructor, or a fresh SoundData("new_sound") when null
     * was passed; the caller's object is never written to by this screen.
     */
    private final SoundData data;
    private final Screen parent;
    private int left;
    private int top;

    private EditBox volumeBox;
    private EditBox pitchBox;
    private EditBox fadeInBox;
    private EditBox fadeOutBox;
    private EditBox rangeBox;
    private Button categoryBtn;
    private Button falloffBtn;
    private Button occlusionBtn;
    private Button occMethodBtn;
    private Button loopBtn;
    private Button positionalBtn;

    /**
     * Set by Preview and cleared by Stop, so that closing the screen stops a preview that is still
     * playing.
     */
    private boolean previewing = false;

    public SoundEditScreen(SoundData data, Screen parent) {
        super(Component.m_237115_("editmode.sound.title"));
        this.data = (data != null) ? data.copy() : new SoundData("new_sound");
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Centers the panel by subtracting the fixed size from the screen dimensions; for example,
        // an 854-wide screen gives left = (854 - 400) / 2 = 227.
        left = (this.f_96543_ - WIDTH) / 2;
        top = (this.f_96544_ - HEIGHT) / 2;

        int colL = left + 10;
        // The right column starts halfway across the panel, so at left = 227 it sits at 227 + 200
        // + 10 = 437.
        int colR = left + WIDTH / 2 + 10;
        int fieldW = 170;
        int rowH = 30;
        int y = top + 10;

        // Columna izquierda
        categoryBtn = Button.m_253074_(categoryLabel(), b -> cycleCategory())
                .m_252987_(colL, y + 12, fieldW, 16).m_253136_();
        this.m_142416_(categoryBtn);
        y += rowH;

        volumeBox = new EditBox(this.f_96547_, colL, y + 12, fieldW, 16, Component.m_237119_());
        // fmt gives whole numbers without decimals, so a volume of 1.0 shows as "1" and fits the
        // filter below.
        volumeBox.m_94144_(fmt(data.volume));
        // The filter lets through up to five digits or dots, so text such as "1..2" can still be
        // typed; applyFields then fails to parse it and keeps the previous value.
        volumeBox.m_94153_(s -> s.matches("[0-9.]{0,5}"));
        this.m_142416_(volumeBox);
        y += rowH;

        pitchBox = new EditBox(this.f_96547_, colL, y + 12, fieldW, 16, Component.m_237119_());
        pitchBox.m_94144_(fmt(data.pitch));
        pitchBox.m_94153_(s -> s.matches("[0-9.]{0,5}"));
        this.m_142416_(pitchBox);
        y += rowH;

        loopBtn = Button.m_253074_(loopLabel(), b -> { data.loop = !data.loop; loopBtn.m_93666_(loopLabel()); })
                .m_252987_(colL, y + 12, fieldW, 16).m_253136_();
        this.m_142416_(loopBtn);
        y += rowH;

        fadeInBox = new EditBox(this.f_96547_, colL, y + 12, fieldW, 16, Component.m_237119_());
        fadeInBox.m_94144_(String.valueOf(data.fadeInMs));
        // Six digits at most caps the fade at 999999 ms, which stays well inside int range for
        // Integer.parseInt.
        fadeInBox.m_94153_(s -> s.matches("[0-9]{0,6}"));
        this.m_142416_(fadeInBox);
        y += rowH;

        fadeOutBox = new EditBox(this.f_96547_, colL, y + 12, fieldW, 16, Component.m_237119_());
        fadeOutBox.m_94144_(String.valueOf(data.fadeOutMs));
        fadeOutBox.m_94153_(s -> s.matches("[0-9]{0,6}"));
        this.m_142416_(fadeOutBox);

        // Columna derecha
        y = top + 10;
        positionalBtn = Button.m_253074_(positionalLabel(), b -> { data.positional = !data.positional; positionalBtn.m_93666_(positionalLabel()); })
                .m_252987_(colR, y + 12, fieldW, 16).m_253136_();
        this.m_142416_(positionalBtn);
        y += rowH;

        rangeBox = new EditBox(this.f_96547_, colR, y + 12, fieldW, 16, Component.m_237119_());
        rangeBox.m_94144_(String.valueOf(data.range));
        // Three digits limit the range to 0 through 999.
        rangeBox.m_94153_(s -> s.matches("[0-9]{0,3}"));
        this.m_142416_(rangeBox);
        y += rowH;

        falloffBtn = Button.m_253074_(falloffLabel(), b -> cycleFalloff())
                .m_252987_(colR, y + 12, fieldW, 16).m_253136_();
        this.m_142416_(falloffBtn);
        y += rowH;

        occlusionBtn = Button.m_253074_(occlusionLabel(), b -> { data.occlusion = !data.occlusion; occlusionBtn.m_93666_(occlusionLabel()); })
                .m_252987_(colR, y + 12, fieldW, 16).m_253136_();
        this.m_142416_(occlusionBtn);
        y += rowH;

        occMethodBtn = Button.m_253074_(occMethodLabel(), b -> cycleOccMethod())
                .m_252987_(colR, y + 12, fieldW, 16).m_253136_();
        this.m_142416_(occMethodBtn);

        // Botones inferiores
        int by = top + HEIGHT - 25;
        int bw = 60;
        int gap = 6;
        int bx = left + 10;
        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.sound.button.preview"),
                b -> doPreview()).m_252987_(bx, by, bw, 20).m_253136_());
        bx += bw + gap;
        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.sound.button.stop"),
                b -> doStop()).m_252987_(bx, by, bw, 20).m_253136_());
        bx += bw + gap;
        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.sound.button.save"),
                b -> doSave()).m_252987_(bx, by, bw, 20).m_253136_());
        bx += bw + gap;
        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.sound.button.delete"),
                b -> doDelete()).m_252987_(bx, by, bw, 20).m_253136_());
        // Back goes through the same close path as leaving the screen any other way, so a running
        // preview is stopped there as well.
        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.sound.button.back"),
                b -> m_7379_()).m_252987_(left + WIDTH - 70, by, 60, 20).m_253136_());
    }

    /**
     * Each label builds "<field>: <value>" from translation keys; the enum-like labels append the
     * stored string to a key prefix, so a value outside the arrays produces a key built from that
     * raw value.
     */
    private Component categoryLabel() { return Component.m_237115_("editmode.sound.field.category").m_130946_(": ").m_7220_(Component.m_237115_("editmode.sound.category." + data.category)); }
    private Component falloffLabel() { return Component.m_237115_("editmode.sound.field.falloff").m_130946_(": ").m_7220_(Component.m_237115_("editmode.sound.falloff." + data.falloff)); }
    private Component occMethodLabel() { return Component.m_237115_("editmode.sound.field.occlusion_method").m_130946_(": ").m_7220_(Component.m_237115_("editmode.sound.occlusion." + data.occlusionMethod)); }
    private Component loopLabel() { return Component.m_237115_("editmode.sound.field.loop").m_130946_(": ").m_7220_(Component.m_237115_(data.loop ? "editmode.generic.on" : "editmode.generic.off")); }
    private Component positionalLabel() { return Component.m_237115_("editmode.sound.field.positional").m_130946_(": ").m_7220_(Component.m_237115_(data.positional ? "editmode.generic.on" : "editmode.generic.off")); }
    private Component occlusionLabel() { return Component.m_237115_("editmode.sound.field.occlusion").m_130946_(": ").m_7220_(Component.m_237115_(data.occlusion ? "editmode.generic.on" : "editmode.generic.off")); }

    /**
     * Moves to the next entry and wraps, so "weather" (index 9) becomes (9 + 1) % 10 = 0,
     * "master".
     */
    private void cycleCategory() {
        int i = indexOf(CATEGORIES, data.category);
        data.category = CATEGORIES[(i + 1) % CATEGORIES.length];
        categoryBtn.m_93666_(categoryLabel());
    }
    private void cycleFalloff() {
        int i = indexOf(FALLOFFS, data.falloff);
        data.falloff = FALLOFFS[(i + 1) % FALLOFFS.length];
        falloffBtn.m_93666_(falloffLabel());
    }
    private void cycleOccMethod() {
        int i = indexOf(OCCL_METHODS, data.occlusionMethod);
        data.occlusionMethod = OCCL_METHODS[(i + 1) % OCCL_METHODS.length];
        occMethodBtn.m_93666_(occMethodLabel());
    }
    /**
     * An unknown or null value maps to index 0, so the next cycle step gives the second entry; for
     * example, an unlisted category becomes "music".
     */
    private static int indexOf(String[] arr, String v) { for (int i = 0; i < arr.length; i++) if (arr[i].equals(v)) return i; return 0; }

    /**
     * Reads the text boxes first, so the preview uses what is typed and not the last saved values.
     */
    private void doPreview() {
        applyFields();
        previewing = true;
        double px = 0, py = 0, pz = 0;
        // Without a player the sound is placed at 0, 0, 0.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            px = this.f_96541_.f_91074_.m_20185_();
            py = this.f_96541_.f_91074_.m_20188_();
            pz = this.f_96541_.f_91074_.m_20189_();
        }
        ModSoundsPlayer.play(data.id, px, py, pz,
                data.volume, data.pitch, false,
                data.fadeInMs, data.fadeOutMs, data.category, true);
    }
    private void doStop() {
        previewing = false;
        // Clears the flag before stopping, so a later close does not send a second stop.
        ModSoundsPlayer.stop(data.id, 200);
    }
    private void doSave() {
        // The order matters: typed values are copied in, then sanitize runs on the complete data,
        // and only then is the packet built from it.
        applyFields();
        data.sanitize();
        NetworkHandler.sendToServer(new SaveSoundPacket(data));
        // Closing after sending also stops any running preview and returns to the parent screen.
        this.m_7379_();
    }
    private void doDelete() {
        // Passes this screen as the confirm screen's parent, so leaving the confirmation can come
        // back here with the unsaved edits intact.
        if (this.f_96541_ != null)
            this.f_96541_.m_91152_(new ConfirmSoundDeleteScreen(data.id, this));
    }

    /**
     * Each field is parsed on its own; an empty or unparsable box throws, the exception is
     * ignored, and that field keeps its current value while the other fields are still applied.
     */
    private void applyFields() {
        try { data.volume = Float.parseFloat(volumeBox.m_94155_()); } catch (Exception ignored) {}
        try { data.pitch = Float.parseFloat(pitchBox.m_94155_()); } catch (Exception ignored) {}
        try { data.fadeInMs = Integer.parseInt(fadeInBox.m_94155_()); } catch (Exception ignored) {}
        try { data.fadeOutMs = Integer.parseInt(fadeOutBox.m_94155_()); } catch (Exception ignored) {}
        try { data.range = Integer.parseInt(rangeBox.m_94155_()); } catch (Exception ignored) {}
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        // Fondo y borde exterior
        g.m_280509_(left - 1, top - 1, left + WIDTH + 1, top + HEIGHT + 1, 0xCC000000);
        // These four 1 px strips frame the translucent background, each one pixel outside the
        // panel.
        g.m_280509_(left - 1, top - 1, left + WIDTH + 1, top, 0xFF888888);
        g.m_280509_(left - 1, top + HEIGHT, left + WIDTH + 1, top + HEIGHT + 1, 0xFF888888);
        g.m_280509_(left - 1, top - 1, left, top + HEIGHT + 1, 0xFF888888);
        g.m_280509_(left + WIDTH, top - 1, left + WIDTH + 1, top + HEIGHT + 1, 0xFF888888);

        // Título (nombre)
        g.m_280056_(this.f_96547_, Component.m_237115_("editmode.sound.field.name").getString() + ": " + data.id,
                left + 10, top - 12, 0xFFFFFF, false);

        // Etiquetas
        int colL = left + 10;
        // These offsets must match those in m_7856_: each label is drawn at row y and its widget
        // at y + 12.
        int colR = left + WIDTH / 2 + 10;
        int rowH = 30;
        int y = top + 10;
        label(g, "editmode.sound.field.category", colL, y); y += rowH;
        label(g, "editmode.sound.field.volume", colL, y); y += rowH;
        label(g, "editmode.sound.field.pitch", colL, y); y += rowH;
        label(g, "editmode.sound.field.loop", colL, y); y += rowH;
        label(g, "editmode.sound.field.fade_in", colL, y); y += rowH;
        label(g, "editmode.sound.field.fade_out", colL, y);

        y = top + 10;
        label(g, "editmode.sound.field.positional", colR, y); y += rowH;
        label(g, "editmode.sound.field.range", colR, y); y += rowH;
        label(g, "editmode.sound.field.falloff", colR, y); y += rowH;
        label(g, "editmode.sound.field.occlusion", colR, y); y += rowH;
        label(g, "editmode.sound.field.occlusion_method", colR, y); y += rowH;

        // Indicador de muffled
        String muted = Component.m_237115_("editmode.sound.field.has_muffled").getString();
        // The indicator takes the row after the last right-hand label, at top + 10 + 5 * 30 = top
        // + 160; it only shows hasMuffled, which this screen never changes.
        if (data.hasMuffled) {
            g.m_280056_(this.f_96547_, muted + ": ✔", colR, y, 0x66FF66, false);
        } else {
            g.m_280056_(this.f_96547_, muted + ": ✘", colR, y, 0x888888, false);
        }

        // The superclass call comes last, so the widgets are drawn on top of the panel and labels.
        super.m_88315_(g, mx, my, pt);
    }

    private void label(GuiGraphics g, String key, int x, int y) {
        g.m_280614_(this.f_96547_, Component.m_237115_(key), x, y, 0xCCCCCC, false);
    }

    @Override
    public void m_7379_() {
        // Uses a shorter stop than the Stop button, passing 100 instead of 200.
        if (previewing) ModSoundsPlayer.stop(data.id, 100);
        if (this.f_96541_ != null)
            this.f_96541_.m_91152_(parent != null ? parent : new SoundsScreen());
    }

    @Override
    public boolean m_7043_() { return false; }

    /**
     * Whole values drop the decimal part (2.0 gives "2"); others are rounded to two places with a
     * dot (1.234 gives "1.23"). Locale.ROOT keeps the dot separator, which the box filters
     * require.
     */
    private static String fmt(float v) {
        if (v == (int) v) return String.valueOf((int) v);
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
