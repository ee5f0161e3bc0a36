/*
 * Lets the player pick a model from ClientModelCache.META and type an NPC id, then sends the text
 * editmode npc spawn <id> <model> and returns to the parent screen. The model list is rebuilt and
 * sorted on every draw and every click, so both map the same index to the same row; rows are 16 px
 * tall starting at y = 86 minus scroll. scroll is kept between 0 and a maximum derived from the
 * list size and screen height, and selectedModel, set only by clicks, is required before
 * confirming.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.client.model.ClientModelCache;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SpawnNpcScreen extends Screen {
    private final Screen parent;
    private String selectedModel = null;
    private EditBox idField;
    private int scroll = 0;

    public SpawnNpcScreen(Screen parent) {
        super(Component.m_237115_("editmode.npc.spawn.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        idField = new EditBox(this.f_96547_, this.f_96543_ / 2 - 100, 40, 200, 20,
                Component.m_237115_("editmode.npc.spawn.id_label"));
        // The default id takes the current milliseconds modulo 10000, giving values from npc_0 to
        // npc_9999.
        idField.m_94144_("npc_" + (System.currentTimeMillis() % 10000));
        m_142416_(idField);

        m_142416_(Button.m_253074_(Component.m_237115_("editmode.npc.spawn.confirm"), b -> {
            // Nothing happens when f_91074_ is null.
            if (this.f_96541_.f_91074_ == null) return;
            if (selectedModel == null) {
                this.f_96541_.f_91074_.m_5661_(Component.m_237115_("editmode.npc.spawn.need_model"), false);
                return;
            }
            // Runs of whitespace become a single underscore, e.g. guard  one becomes guard_one, so
            // the id stays one token in the command text.
            String id = idField.m_94155_().trim().replaceAll("\\s+", "_");
            if (id.isEmpty()) {
                this.f_96541_.f_91074_.m_5661_(Component.m_237115_("editmode.npc.spawn.need_id"), false);
                return;
            }
            // The text editmode npc spawn <id> <model> is handed to the object in the f_108617_
            // field, then a confirmation with id and model is shown and the parent screen
            // restored.
            this.f_96541_.f_91074_.f_108617_.m_246623_("editmode npc spawn " + id + " " + selectedModel);
            this.f_96541_.f_91074_.m_5661_(Component.m_237110_("editmode.npc.spawn.sent", id, selectedModel), false);
            this.f_96541_.m_91152_(this.parent);
        }).m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ - 30, 95, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237115_("editmode.npc.spawn.cancel"), b ->
                this.f_96541_.m_91152_(this.parent))
                .m_252987_(this.f_96543_ / 2 + 5, this.f_96544_ - 30, 95, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        this.m_280273_(g);
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xC0101010);

        g.m_280488_(this.f_96547_, Component.m_237115_("editmode.npc.spawn.title").getString(), 10, 12, 0xFFFFFF);
        g.m_280488_(this.f_96547_, Component.m_237115_("editmode.npc.spawn.id_label").getString(), 10, 46, 0xFFFFFF);
        g.m_280488_(this.f_96547_, Component.m_237115_("editmode.npc.spawn.models_label").getString(), 10, 70, 0xFFFFFF);

        List<String> ids = new ArrayList<>(ClientModelCache.META.keySet());
        ids.sort(String::compareTo);
        // Rows start at y = 86 shifted up by scroll; every id is drawn, including those past the
        // bottom edge.
        int y = 86 - scroll;
        for (String id : ids) {
            boolean sel = id.equals(selectedModel);
            String label = (sel ? "§b> " : "§7  ") + id;
            g.m_280488_(this.f_96547_, label, 14, y + 4, 0xFFFFFF);
            y += 16;
        }
        if (ids.isEmpty()) {
            g.m_280488_(this.f_96547_, Component.m_237115_("editmode.npc.spawn.no_models").getString(),
                    14, 90, 0xFF5555);
        }
        super.m_88315_(g, mouseX, mouseY, pt);
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Clicks count only inside the list area, x from 10 to 260 and y from 80 down to the
        // button row.
        if (mx >= 10 && mx <= 260 && my >= 80 && my < this.f_96544_ - 30) {
            List<String> ids = new ArrayList<>(ClientModelCache.META.keySet());
            ids.sort(String::compareTo);
            // The index is (my − 86 + scroll) / 16; e.g. my = 120 with scroll 0 gives 2.
            int idx = (int) ((my - 86 + scroll) / 16);
            if (idx >= 0 && idx < ids.size()) {
                selectedModel = ids.get(idx);
                return true;
            }
        }
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Maximum scroll is the total list height minus the screen height less 130; e.g. 20 models
        // on a 240 px screen give 320 − 110 = 210, while a short list gives 0.
        int max = Math.max(0, (ClientModelCache.META.size() * 16) - (this.f_96544_ - 130));
        // Each notch moves 15 px, with a positive delta moving up; the event is always reported as
        // handled.
        scroll -= (int) (delta * 15);
        if (scroll < 0) scroll = 0;
        if (scroll > max) scroll = max;
        return true;
    }

    @Override
    public boolean m_7043_() { return false; }
}
