/*
 * Edits one skill on a copy taken from ClientSkillCache, so nothing changes in the cache or on the
 * server until Save. Widget setup lays out seventeen rows, each text or number box writing
 * straight into the copy on every change, plus a button that cycles the unlock sound through
 * ClientSoundCache. Save puts the copy into the client tree and sends it with SaveSkillPacket,
 * Delete sends DeleteSkillPacket and removes the id, and Cancel just returns to the parent.
 * Scrolling changes an offset and rebuilds every widget, while drawing places the row labels with
 * the same start and step as the widgets.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.network.DeleteSkillPacket;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.SaveSkillPacket;
import com.welrolor.editmode.skill.Skill;
import com.welrolor.editmode.sound.SoundData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SkillEditScreen extends Screen {
    private static final int BG = 0xC0101010;
    private static final int PANEL = 0x90000000;
    private static final int PAD = 10;
    private static final int ROW_H = 22;

    private final Screen parent;
    /**
     * The copy all edits go into; it is what Save stores and sends.
     */
    private final Skill working;
    /**
     * Pixel offset subtracted from the first row's y of 40; kept between 0 and the overflow
     * computed by the scroll handler.
     */
    private int scroll = 0;
    /**
     * Total height of the rows plus a 30-pixel margin, set during widget setup and read when
     * clamping the scroll.
     */
    private int contentHeight = 0;
    private Button unlockSoundBtn;

    public SkillEditScreen(Screen parent, String skillId) {
        super(Component.m_237110_("editmode.skill_edit.title", skillId));
        this.parent = parent;
        // If the id is not cached, the copy keeps the defaults of a fresh Skill with only the id
        // set.
        Skill src = ClientSkillCache.get(skillId);
        this.working = new Skill(skillId);
        if (src != null) {
            working.name = src.name;
            working.description = src.description;
            working.iconType = src.iconType;
            working.iconData = src.iconData;
            working.x = src.x;
            working.y = src.y;
            working.cost = src.cost;
            working.maxLevel = src.maxLevel;
            working.costPerLevel = src.costPerLevel;
            // The prerequisites get a new list because the Prerequisites box clears and refills it
            // on each keystroke, which would otherwise alter the cached skill's list.
            working.prerequisites = new ArrayList<>(src.prerequisites);
            working.exclusiveGroup = src.exclusiveGroup;
            working.category = src.category;
            working.effectType = src.effectType;
            working.effectData = src.effectData;
            working.script = src.script;
            working.unlockSound = src.unlockSound;
            working.unlockSoundVolume = src.unlockSoundVolume;
        }
    }

    @Override
    protected void m_7856_() {
        // Every row puts a 160-pixel label column before its box, so boxes start at x 180 and span
        // the width less 200.
        int x = 20;
        int y = 40 - scroll;
        int w = f_96543_ - 40;
        y = addField(x, y, w, "Name", working.name, v -> working.name = v);
        y = addField(x, y, w, "Description", working.description, v -> working.description = v);
        y = addField(x, y, w, "Icon Type (item/texture)", working.iconType, v -> working.iconType = v);
        y = addField(x, y, w, "Icon Data", working.iconData, v -> working.iconData = v);
        y = addIntField(x, y, w, "X", working.x, v -> working.x = v);
        y = addIntField(x, y, w, "Y", working.y, v -> working.y = v);
        y = addIntField(x, y, w, "Cost", working.cost, v -> working.cost = v);
        y = addIntField(x, y, w, "Max Level", working.maxLevel, v -> working.maxLevel = v);
        y = addIntField(x, y, w, "Cost / Level", working.costPerLevel, v -> working.costPerLevel = v);
        y = addField(x, y, w, "Category", working.category, v -> working.category = v);
        y = addField(x, y, w, "Exclusive Group", working.exclusiveGroup, v -> working.exclusiveGroup = v);
        // Each change re-splits the text on commas and drops blank parts, so " a, ,b " becomes [a,
        // b].
        y = addField(x, y, w, "Prerequisites (a,b,c)", String.join(",", working.prerequisites), v -> {
            working.prerequisites.clear();
            if (!v.trim().isEmpty()) {
                for (String p : v.split(",")) {
                    String t = p.trim();
                    if (!t.isEmpty()) working.prerequisites.add(t);
                }
            }
        });
        // Effect fields stay as text
        y = addField(x, y, w, "Effect Type", working.effectType, v -> working.effectType = v);
        y = addField(x, y, w, "Effect Data", working.effectData, v -> working.effectData = v);
        // Script field as single-line text
        y = addField(x, y, w, "Script", working.script, v -> working.script = v);

        // Unlock Sound cycle button
        unlockSoundBtn = Button.m_253074_(unlockSoundLabel(), b -> {
            cycleUnlockSound();
            b.m_93666_(unlockSoundLabel());
        }).m_252987_(x + 160, y, w - 160, 18).m_253136_();
        m_142416_(unlockSoundBtn);
        y += ROW_H;

        // Unlock Sound Volume
        EditBox volBox = new EditBox(f_96547_, x + 160, y, w - 160, 18, Component.m_237115_("editmode.skill.field.unlock_sound_volume"));
        volBox.m_94144_(String.valueOf(working.unlockSoundVolume));
        volBox.m_94151_(v -> {
            // Text that is not a valid float, such as ".", leaves the previous volume in place.
            try { working.unlockSoundVolume = Float.parseFloat(v.trim()); } catch (Exception ignored) {}
        });
        m_142416_(volBox);
        y += ROW_H;

        // Adding scroll back cancels the offset, so the value is always 17 rows of 22 plus 30,
        // that is 404, whatever the scroll.
        contentHeight = y + scroll - 40 + 30;

        m_142416_(Button.m_253074_(Component.m_237113_("§aSave"), b -> {
            // The cache is updated before the packet is sent, and it now holds this copy object
            // itself.
            ClientSkillCache.getTree().put(working.id, working);
            NetworkHandler.INSTANCE.sendToServer(new SaveSkillPacket(working));
            if (f_96541_ != null) f_96541_.m_91152_(parent);
        }).m_252987_(20, f_96544_ - 30, 100, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("§cDelete"), b -> {
            NetworkHandler.INSTANCE.sendToServer(new DeleteSkillPacket(working.id));
            ClientSkillCache.getTree().remove(working.id);
            if (f_96541_ != null) f_96541_.m_91152_(parent);
        }).m_252987_(130, f_96544_ - 30, 100, 20).m_253136_());

        // Cancel drops the copy, leaving the cache and server untouched.
        m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), b -> {
            if (f_96541_ != null) f_96541_.m_91152_(parent);
        }).m_252987_(f_96543_ - 120, f_96544_ - 30, 100, 20).m_253136_());
    }

    private Component unlockSoundLabel() {
        String id = working.unlockSound;
        // A null or empty id shows the "none" text.
        Component val = id == null || id.isEmpty() ? Component.m_237115_("editmode.generic.none") : Component.m_237113_(id);
        return Component.m_237115_("editmode.skill.field.unlock_sound").m_130946_(": ").m_7220_(val);
    }

    private void cycleUnlockSound() {
        // Sounds are sorted by id, so cycling goes none, then each id in order, then back to none;
        // with ids a, b, c, empty moves to a, a to b and c to empty. An id no longer in the cache,
        // or an empty cache, resets to none.
        List<SoundData> list = new ArrayList<>(ClientSoundCache.getAll());
        list.sort(Comparator.comparing(d -> d.id));
        if (list.isEmpty()) {
            working.unlockSound = "";
            return;
        }
        if (working.unlockSound == null || working.unlockSound.isEmpty()) {
            working.unlockSound = list.get(0).id;
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id.equals(working.unlockSound)) {
                working.unlockSound = (i == list.size() - 1) ? "" : list.get(i + 1).id;
                return;
            }
        }
        working.unlockSound = "";
    }

    private int addField(int x, int y, int w, String label, String value, Consumer<String> onChange) {
        EditBox box = new EditBox(f_96547_, x + 160, y, w - 160, 18, Component.m_237113_(label));
        // A null value shows as an empty box.
        box.m_94144_(value == null ? "" : value);
        box.m_94151_(onChange::accept);
        m_142416_(box);
        return y + ROW_H;
    }

    private int addIntField(int x, int y, int w, String label, int value, IntConsumer onChange) {
        EditBox box = new EditBox(f_96547_, x + 160, y, w - 160, 18, Component.m_237113_(label));
        box.m_94144_(String.valueOf(value));
        // Text that does not parse as an int is ignored, so deleting "12" one key at a time sets 1
        // and then leaves 1 when the box is empty.
        box.m_94151_(v -> {
            try { onChange.accept(Integer.parseInt(v.trim())); } catch (Exception ignored) {}
        });
        m_142416_(box);
        return y + ROW_H;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        g.m_280509_(0, 0, f_96543_, f_96544_, BG);
        g.m_280653_(f_96547_, this.f_96539_, f_96543_ / 2, 15, 0xFFFFFF);
        g.m_280509_(PAD, 30, f_96543_ - PAD, f_96544_ - 35, PANEL);
        // Labels
        int x = 20;
        int y = 40 - scroll;
        // This list must match the row order of widget setup, since each label is placed at the
        // same 40 - scroll start and 22-pixel step as its box.
        String[] labels = new String[]{
            "Name","Description","Icon Type (item/texture)","Icon Data","X","Y","Cost","Max Level","Cost / Level",
            "Category","Exclusive Group","Prerequisites (a,b,c)","Effect Type","Effect Data","Script",
            Component.m_237115_("editmode.skill.field.unlock_sound").getString(),
            Component.m_237115_("editmode.skill.field.unlock_sound_volume").getString()
        };
        for (String l : labels) {
            // Labels are drawn only between y 20 and 40 above the bottom, 5 pixels down to sit
            // level with the boxes.
            if (y > 20 && y < f_96544_ - 40) g.m_280488_(f_96547_, "§7" + l, x, y + 5, 0xFFFFFF);
            y += ROW_H;
        }
        super.m_88315_(g, mx, my, pt);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int panelHeight = f_96544_ - 80;
        int max = Math.max(0, contentHeight - panelHeight);
        // Each wheel step moves 15 pixels; with a height of 240 the panel is 160, so scroll is
        // capped at 404 - 160 = 244.
        scroll -= (int)(delta * 15);
        if (scroll < 0) scroll = 0;
        if (scroll > max) scroll = max;
        // Widgets are emptied before the rebuild, or every scroll would add another set. Typed
        // text survives because each box is refilled from the copy, though a number box shows its
        // last parsed value.
        m_169413_();
        m_7856_();
        return true;
    }

    @Override
    public boolean m_7043_() { return false; }
}
