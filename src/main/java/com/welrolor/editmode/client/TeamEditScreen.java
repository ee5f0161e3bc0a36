/*
 * Edits one team through a scrolling form. The constructor copies the cached team into a fresh
 * working Team. m_7856_ lays out one widget per field, and each widget's callback writes straight
 * into that copy, while m_88315_ draws the matching labels using the same row geometry. Scrolling
 * clamps an offset against the content height measured during layout and reruns the layout, so the
 * widgets are recreated at their new positions. Nothing reaches the server until Save, which
 * stores the working copy in ClientTeamCache and sends it; Delete sends a removal and drops the
 * cache entry, and Cancel just discards the copy.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.network.DeleteTeamPacket;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.SaveTeamPacket;
import com.welrolor.editmode.sound.SoundData;
import com.welrolor.editmode.team.Team;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Multi-field editor for a single team: name, color, score,
 * max/min player caps, tag, win script and the team sounds.
 * Edits go to a working copy that is sent to the server on save.
 */
public class TeamEditScreen extends Screen {

    /**
     * Fill color for the full-screen rectangle drawn behind everything in m_88315_.
     */
    private static final int BG = 0xC0101010;
    /**
     * Left and right inset of the inner panel drawn in m_88315_.
     */
    private static final int PAD = 10;

    private final Screen parent;
    private final Team working;
    /**
     * Pixels the form is shifted up, kept between 0 and the maximum computed in m_6050_; m_7856_
     * and m_88315_ both read it, so widgets and labels move together.
     */
    private int scroll = 0;
    /**
     * Total height of the rows plus a 40-pixel margin, set by each layout pass; it stays zero
     * until m_7856_ has run once.
     */
    private int contentHeight = 0;

    public TeamEditScreen(Screen parent, String id) {
        super(Component.m_237110_("editmode.team.edit.title", id));
        this.parent = parent;
        // When no team is cached under this id, the working copy keeps the Team constructor's
        // defaults and the form starts from those.
        Team src = ClientTeamCache.get(id);
        this.working = new Team(id);
        if (src != null) {
            this.working.name = src.name;
            this.working.color = src.color;
            this.working.score = src.score;
            this.working.maxPlayers = src.maxPlayers;
            this.working.minPlayers = src.minPlayers;
            this.working.tag = src.tag;
            this.working.winScript = src.winScript;
            // Members get their own list, so edits to the copy don't alter the cached team's list.
            this.working.members = new ArrayList<>(src.members);
            this.working.joinSound = src.joinSound;
            this.working.leaveSound = src.leaveSound;
            this.working.winSound = src.winSound;
            this.working.loseSound = src.loseSound;
            this.working.respawnSound = src.respawnSound;
        }
    }

    @Override
    protected void m_7856_() {
        // Rows start at y = 50 shifted up by scroll and advance 22 pixels each. Labels sit at x =
        // 30 and inputs span from x + 200 to width - 30. With scroll 0 the twelve rows sit at y =
        // 50, 72, and so on up to 292.
        int x = 30;
        int y = 50 - scroll;
        int w = this.f_96543_ - 60;

        y = addField(x, y, w, "editmode.team.field.name", working.name, v -> working.name = v);
        y = addField(x, y, w, "editmode.team.field.color", working.color, v -> working.color = v);
        y = addIntField(x, y, w, "editmode.team.field.score", working.score, v -> working.score = v);
        y = addIntField(x, y, w, "editmode.team.field.max_players", working.maxPlayers, v -> working.maxPlayers = v);
        y = addIntField(x, y, w, "editmode.team.field.min_players", working.minPlayers, v -> working.minPlayers = v);
        y = addField(x, y, w, "editmode.team.field.tag", working.tag, v -> working.tag = v);
        y = addField(x, y, w, "editmode.team.field.win_script", working.winScript, v -> working.winScript = v);
        y = addSoundCycler(x, y, w, "editmode.team.field.join_sound", () -> working.joinSound, v -> working.joinSound = v);
        y = addSoundCycler(x, y, w, "editmode.team.field.leave_sound", () -> working.leaveSound, v -> working.leaveSound = v);
        y = addSoundCycler(x, y, w, "editmode.team.field.win_sound", () -> working.winSound, v -> working.winSound = v);
        y = addSoundCycler(x, y, w, "editmode.team.field.lose_sound", () -> working.loseSound, v -> working.loseSound = v);
        y = addSoundCycler(x, y, w, "editmode.team.field.respawn_sound", () -> working.respawnSound, v -> working.respawnSound = v);

        // Adding scroll back makes the measure independent of scrolling: twelve rows give (50 +
        // 264) - 50 + 40 = 304.
        contentHeight = (y + scroll) - 50 + 40;

        // Putting the working object into the cache map replaces the cached Team instance, so
        // anything reading ClientTeamCache sees the edits without waiting for the server.
        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.team.button.save"), b -> {
            ClientTeamCache.getAll().put(working.id, working);
            NetworkHandler.INSTANCE.sendToServer(new SaveTeamPacket(working));
            if (f_96541_ != null) f_96541_.m_91152_(parent);
        }).m_252987_(20, this.f_96544_ - 30, 100, 20).m_253136_());

        // Sends the removal first and then drops the cache entry, returning to the parent without
        // waiting for any reply.
        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.team.button.delete"), b -> {
            NetworkHandler.INSTANCE.sendToServer(new DeleteTeamPacket(working.id));
            ClientTeamCache.getAll().remove(working.id);
            if (f_96541_ != null) f_96541_.m_91152_(parent);
        }).m_252987_(130, this.f_96544_ - 30, 100, 20).m_253136_());

        // Leaves the cache untouched; the working copy is simply discarded.
        this.m_142416_(Button.m_253074_(Component.m_237115_("editmode.team.button.cancel"), b -> {
            if (f_96541_ != null) f_96541_.m_91152_(parent);
        }).m_252987_(this.f_96543_ - 120, this.f_96544_ - 30, 100, 20).m_253136_());
    }

    /**
     * Places a text box in the right part of the row and returns the next row's y (y + 22); a null
     * value is shown as empty text.
     */
    private int addField(int x, int y, int w, String labelKey, String value, Consumer<String> onChange) {
        EditBox box = new EditBox(this.f_96547_, x + 200, y, w - 200, 18, Component.m_237115_(labelKey));
        box.m_94144_(value == null ? "" : value);
        // The responder is attached after the initial text is set, so filling the box does not
        // write back into the working copy; every later change does.
        box.m_94151_(onChange::accept);
        // Rows outside the panel are still created, only hidden, so they keep their place in the y
        // sequence.
        box.f_93624_ = rowVisible(y);
        this.m_142416_(box);
        return y + 22;
    }

    private int addIntField(int x, int y, int w, String labelKey, int value, IntConsumer onChange) {
        EditBox box = new EditBox(this.f_96547_, x + 200, y, w - 200, 18, Component.m_237115_(labelKey));
        box.m_94144_(String.valueOf(value));
        // Text that does not parse (empty, "12a", or beyond int range) leaves the previous number
        // in place. Surrounding spaces are trimmed, so " 7 " stores 7.
        box.m_94151_(v -> {
            try { onChange.accept(Integer.parseInt(v.trim())); }
            catch (Exception ignored) { /* best-effort numeric parse */ }
        });
        box.f_93624_ = rowVisible(y);
        this.m_142416_(box);
        return y + 22;
    }

    /**
     * The button reads the current value through getter on each press, so it always cycles from
     * what the working copy holds, then relabels itself with the new value.
     */
    private int addSoundCycler(int x, int y, int w, String labelKey,
                               Supplier<String> getter,
                               Consumer<String> setter) {
        Button btn = Button.m_253074_(soundLabel(labelKey, getter.get()), b -> {
            String next = cycleSound(getter.get());
            setter.accept(next);
            b.m_93666_(soundLabel(labelKey, next));
        }).m_252987_(x + 200, y, w - 200, 18).m_253136_();
        btn.f_93624_ = rowVisible(y);
        this.m_142416_(btn);
        return y + 22;
    }

    /**
     * An 18-pixel row is visible only when its top is below y = 30 and its bottom ends at least 35
     * pixels above the screen bottom; on a 240-pixel screen that allows tops from 31 to 187.
     */
    private boolean rowVisible(int y) {
        return y > 30 && y + 18 <= this.f_96544_ - 35;
    }

    /**
     * Builds "label: value", using the translated none text for a null or empty sound id.
     */
    private static Component soundLabel(String key, String value) {
        Component v = (value == null || value.isEmpty())
                ? Component.m_237115_("editmode.generic.none")
                : Component.m_237113_(value);
        return Component.m_237115_(key).m_130946_(": ").m_7220_(v);
    }

    /**
     * Steps through the cached sounds by id, with the empty string as a none slot between the last
     * id and the first. With ids a, b and c the sequence is "" → a → b → c → "". An id no longer
     * in the cache, or an empty cache, returns "".
     */
    private static String cycleSound(String current) {
        List<SoundData> list = new ArrayList<>(ClientSoundCache.getAll());
        // Sorting on every press makes the cycle order independent of ClientSoundCache's iteration
        // order.
        list.sort(Comparator.comparing(d -> d.id));
        if (list.isEmpty()) return "";
        if (current == null || current.isEmpty()) return list.get(0).id;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id.equals(current)) {
                return (i == list.size() - 1) ? "" : list.get(i + 1).id;
            }
        }
        return "";
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, BG);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);

        // Inner panel runs from y = 38 to 35 pixels above the bottom, the same lower bound
        // rowVisible uses.
        g.m_280509_(PAD, 38, this.f_96543_ - PAD, this.f_96544_ - 35, 0x40000000);

        int x = 30;
        int y = 50 - scroll;
        // Keys must stay in the same order as the rows added in m_7856_, because each label is
        // placed with the same 50 - scroll start and 22-pixel step.
        String[] labelKeys = new String[] {
                "editmode.team.field.name",
                "editmode.team.field.color",
                "editmode.team.field.score",
                "editmode.team.field.max_players",
                "editmode.team.field.min_players",
                "editmode.team.field.tag",
                "editmode.team.field.win_script",
                "editmode.team.field.join_sound",
                "editmode.team.field.leave_sound",
                "editmode.team.field.win_sound",
                "editmode.team.field.lose_sound",
                "editmode.team.field.respawn_sound"
        };
        for (String key : labelKeys) {
            // Labels are drawn only for rows whose widgets are shown, keeping them off the title
            // and the bottom buttons.
            if (rowVisible(y)) {
                g.m_280488_(this.f_96547_, "\u00A77" + Component.m_237115_(key).getString(), x, y + 5, 0xFFFFFF);
            }
            y += 22;
        }
        // The member count sits at a fixed spot above the buttons and does not scroll.
        g.m_280488_(this.f_96547_, Component.m_237110_("editmode.team.members", working.size()).getString(), x, this.f_96544_ - 55, 0xFFFFFF);

        // The base call draws the widgets after the panel and labels, so they appear on top.
        super.m_88315_(g, mx, my, pt);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // The panel height leaves 90 pixels for the title and buttons. For example, a 240-pixel
        // screen gives 150, so 304 pixels of content allow scrolling up to 154. Each wheel step of
        // delta 1 moves 15 pixels, and a positive delta scrolls toward the top.
        int panelHeight = this.f_96544_ - 90;
        int max = Math.max(0, contentHeight - panelHeight);
        scroll -= (int)(delta * 15);
        if (scroll < 0) scroll = 0;
        if (scroll > max) scroll = max;
        // Rebuild the widgets at the new scroll offset.
        m_169413_();
        // Rerunning the layout recomputes contentHeight and every widget's position and
        // visibility. Typed text survives because each responder has already written it into
        // working, which the layout reads back.
        m_7856_();
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
