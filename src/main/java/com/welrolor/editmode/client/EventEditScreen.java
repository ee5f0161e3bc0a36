/*
 * Edits a working copy of one event trigger taken from ClientEventCache. If the id is not cached,
 * editing starts from a fresh ON_JOIN trigger. Each input box writes into the copy as the user
 * types. Save sends the whole copy to the server, Delete sends only its id, and Save, Delete and
 * Cancel all return to the parent. The render method redraws the labels at the same vertical
 * offsets that m_7856_ uses for the boxes, so the two layouts must be changed together.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.event.EventTrigger;
import com.welrolor.editmode.event.EventType;
import com.welrolor.editmode.network.DeleteEventTriggerPacket;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.SaveEventTriggerPacket;

import java.util.HashMap;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class EventEditScreen extends Screen {
    private static final int BG = 0xC0101010;

    private final Screen parent;
    /**
     * Held apart from the cached object, so typing and then pressing Cancel leaves the cache
     * entry's own fields as they were.
     */
    private final EventTrigger working;
    private final HashMap<String, EditBox> filterFields = new HashMap<>();

    private EditBox scriptF, modeF, priorityF;

    public EventEditScreen(Screen parent, String id) {
        super(Component.m_237113_("Event: " + id));
        this.parent = parent;
        EventTrigger src = ClientEventCache.get(id);
        // An id missing from the cache yields a new trigger of type ON_JOIN, with whatever
        // defaults EventTrigger gives its other fields.
        this.working = new EventTrigger(id, src == null ? EventType.ON_JOIN : src.type);
        if (src != null) {
            this.working.script = src.script;
            this.working.mode = src.mode;
            this.working.enabled = src.enabled;
            this.working.priority = src.priority;
            // The filters go into a fresh HashMap, so changes to the copy's map do not reach the
            // cached trigger's map.
            this.working.filters = new HashMap<>(src.filters);
        }
    }

    @Override
    protected void m_7856_() {
        int x = 30;
        int y = 50;
        int w = this.f_96543_ - 60;

        // This button has an empty action: the type cannot be changed here and is shown only as a
        // label.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Type: §e" + working.type.id), b -> {}).m_252987_(x, y, 200, 20).m_253136_());
        y += 26;

        scriptF = addField(x, y, w, "Script", working.script, v -> working.script = v);
        y += 24;
        modeF = addField(x, y, w, "Mode", working.mode, v -> working.mode = v);
        y += 24;
        priorityF = addField(x, y, w, "Priority", String.valueOf(working.priority),
                v -> { try { working.priority = Integer.parseInt(v.trim()); } catch (Exception ignored) {} });
        // The 30-pixel gap after Priority must match the y += 30 in the render method, or the
        // labels drift from their boxes.
        y += 30;

        if (!working.type.filterKeys.isEmpty()) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("§7Filters:"), b -> {}).m_252987_(x, y, 100, 20).m_253136_());
            y += 24;
            for (String key : working.type.filterKeys) {
                // Each filter box is seeded from getFilter and writes back through setFilter under
                // the same key, so the copy tracks every keystroke.
                EditBox f = addField(x, y, w, key, working.getFilter(key), v -> working.setFilter(key, v));
                filterFields.put(key, f);
                y += 24;
            }
        }

        int by = this.f_96544_ - 30;
        this.m_142416_(Button.m_253074_(Component.m_237113_("§aSave"), b -> {
            // The copy is sent as a whole and the screen closes at once, without waiting for any
            // reply from the server.
            NetworkHandler.INSTANCE.sendToServer(new SaveEventTriggerPacket(working));
            this.f_96541_.m_91152_(parent);
        }).m_252987_(20, by, 100, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("§cDelete"), b -> {
            NetworkHandler.INSTANCE.sendToServer(new DeleteEventTriggerPacket(working.id));
            this.f_96541_.m_91152_(parent);
        }).m_252987_(130, by, 100, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), b -> this.f_96541_.m_91152_(parent))
                .m_252987_(this.f_96543_ - 120, by, 100, 20).m_253136_());
    }

    /**
     * The box starts 120 pixels right of x and is w - 120 wide, leaving room for the label that
     * the render method draws at x. A null value shows as empty. The change listener fires on
     * every edit, so the working copy always mirrors the boxes.
     */
    private EditBox addField(int x, int y, int w, String label, String value, Consumer<String> onChange) {
        int labelW = 120;
        EditBox box = new EditBox(this.f_96547_, x + labelW, y, w - labelW, 18, Component.m_237113_(label));
        box.m_94144_(value == null ? "" : value);
        box.m_94151_(onChange::accept);
        this.m_142416_(box);
        return box;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, BG);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);

        // These offsets repeat the m_7856_ layout: 26 after Type, 24 per field, 30 after Priority,
        // and 24 per filter row.
        int x = 30;
        int y = 50;
        int w = this.f_96543_ - 60;

        g.m_280488_(this.f_96547_, "§7Type", x, y + 6, 0xFFFFFF);
        y += 26;
        g.m_280488_(this.f_96547_, "§7Script", x, y + 6, 0xFFFFFF);
        y += 24;
        g.m_280488_(this.f_96547_, "§7Mode", x, y + 6, 0xFFFFFF);
        y += 24;
        g.m_280488_(this.f_96547_, "§7Priority", x, y + 6, 0xFFFFFF);
        y += 30;
        if (!working.type.filterKeys.isEmpty()) {
            g.m_280488_(this.f_96547_, "§7Filters:", x, y + 6, 0xAAAAAA);
            y += 24;
            for (String key : working.type.filterKeys) {
                g.m_280488_(this.f_96547_, "§7" + key, x, y + 6, 0xFFFFFF);
                y += 24;
            }
        }

        int hintY = this.f_96544_ - 60;
        g.m_280488_(this.f_96547_, "§7mode: per_player | global", x, hintY, 0xAAAAAA);
        g.m_280488_(this.f_96547_, "§7filter: block_id=minecraft:stone / item_tag=... / entity_type=...", x, hintY + 12, 0xAAAAAA);

        super.m_88315_(g, mx, my, pt);
    }

    @Override public boolean m_7043_() { return false; }
}
