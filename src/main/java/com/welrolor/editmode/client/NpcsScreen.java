/*
 * Shows the NPCs from ClientNpcCache sorted by id in a scrollable left panel, with the details of
 * the clicked NPC listed beside it. The bottom buttons open the spawn and edit screens, or send
 * "editmode npc" commands through f_108617_.m_246623_. Every tick compares the cache size with
 * lastKnownCount and calls m_232761_ only when they differ. Buttons that change the NPC set reset
 * lastKnownCount to -1, which forces that call on the next tick. Render, click handling and
 * scrolling all share the same row geometry (rows start at y 38 and step by ROW_H), so a click
 * lands on the row drawn under it.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.client.model.ClientNpcCache;
import com.welrolor.editmode.entity.NpcData;
import com.welrolor.editmode.model.ModelManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Главная GUI-панель управления NPC.
 */
public class NpcsScreen extends Screen {

    /**
     * Translucent black panel fill (alpha 0x90) with a faint white 1-px border (alpha 0x40).
     */
    private static final int PANEL     = 0x90000000;
    private static final int PANEL_BORDER = 0x40FFFFFF;
    private static final int LEFT_W    = 260;
    private static final int PAD       = 10;
    /**
     * ROW_H is the pixel pitch used for drawing rows, turning click heights into indexes, and
     * bounding the scroll, so all three change together.
     */
    private static final int ROW_H     = 22;

    private final Screen parent;
    /**
     * Holds an id, not an index, so the selection survives re-sorting. Render looks the id up
     * again and shows no details once it is gone from the cache.
     */
    private String selectedId = null;
    /**
     * Pixel offset of the list, kept between 0 and the computed maximum by the scroll handler.
     */
    private int    scroll     = 0;
    /**
     * -1 never equals a real size, so the first tick and every reset trigger the rebuild.
     */
    private int    lastKnownCount = -1;

    public NpcsScreen(Screen parent) {
        super(Component.m_237115_("editmode.npc.gui.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // The bottom row spans spawn 10..170, edit 175..265, clone 270..350, delete 355..445 and
        // purge 450..540, all 28 px above the bottom edge.
        int bh = 20;
        int by = f_96544_ - 28;

        m_142416_(Button.m_253074_(Component.m_237115_("editmode.npc.gui.spawn"), b ->
                f_96541_.m_91152_(new SpawnNpcScreen(this)))
                .m_252987_(PAD, by, 160, bh).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237115_("editmode.npc.gui.edit"), b -> {
            // With nothing selected, the edit button does nothing.
            if (selectedId != null) f_96541_.m_91152_(new NpcEditScreen(this, selectedId));
        }).m_252987_(175, by, 90, bh).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237115_("editmode.npc.gui.clone"), b -> {
            if (selectedId != null && f_96541_.f_91074_ != null) {
                // The command is sent as text built from the selected id, followed by a local chat
                // confirmation.
                f_96541_.f_91074_.f_108617_.m_246623_("editmode npc clone " + selectedId);
                f_96541_.f_91074_.m_5661_(
                        Component.m_237110_("editmode.npc.edit.cloned", selectedId), false);
                lastKnownCount = -1;
            }
        }).m_252987_(270, by, 80, bh).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237115_("editmode.npc.gui.delete"), b -> {
            if (selectedId != null && f_96541_.f_91074_ != null) {
                f_96541_.f_91074_.f_108617_.m_246623_("editmode npc remove " + selectedId);
                // The selection is cleared at once rather than waiting for the cache to drop the
                // NPC.
                selectedId = null;
                lastKnownCount = -1;
            }
        }).m_252987_(355, by, 90, bh).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237115_("editmode.npc.gui.purge"), b -> {
            if (f_96541_.f_91074_ != null) {
                f_96541_.f_91074_.f_108617_.m_246623_("editmode npc purge");
                f_96541_.f_91074_.m_5661_(Component.m_237115_("editmode.npc.edit.purging"), false);
                lastKnownCount = -1;
            }
        }).m_252987_(450, by, 90, bh).m_253136_());

        // Narrower than 845 px, Reload and Import would overlap the buttons up to Purge (x 540),
        // so they go up one row.
        int rightRowY = f_96543_ - 300 < 545 ? by - 22 : by;
        // Reload sends its command without resetting lastKnownCount, so it only causes a rebuild
        // if the cache size actually changes.
        m_142416_(Button.m_253074_(Component.m_237115_("editmode.npc.gui.reload"), b -> {
            if (f_96541_.f_91074_ != null) {
                f_96541_.f_91074_.f_108617_.m_246623_("editmode npc reload");
                f_96541_.f_91074_.m_5661_(Component.m_237115_("editmode.npc.edit.reloaded"), false);
            }
        }).m_252987_(f_96543_ - 300, rightRowY, 140, bh).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237115_("editmode.npc.gui.import"), b -> openModelsFolder())
                .m_252987_(f_96543_ - 155, rightRowY, 140, bh).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("? "), b ->
                f_96541_.m_91152_(new ReferenceScreen(this)))
                .m_252987_(f_96543_ - 30, 6, 24, 20).m_253136_());

        // Кнопка назад
        m_142416_(Button.m_253074_(Component.m_237115_("editmode.npc.gui.close"),
                        b -> f_96541_.m_91152_(parent))
                .m_252987_(PAD, 6, 80, 20).m_253136_());
    }

    @Override
    public void m_86600_() {
        // Only the count is compared, so edits that keep the same number of NPCs do not trigger
        // m_232761_. selectedId and scroll are fields and are left untouched by this path.
        int count = ClientNpcCache.all().size();
        if (count != lastKnownCount) {
            lastKnownCount = count;
            m_232761_();
        }
    }

    /**
     * If ModelManager.root() is null, nothing happens. Otherwise the folder is created if needed,
     * a README is written only when none exists (so user edits to it are kept), and the folder is
     * opened through Util. Any exception is reported in chat with its message, but only while a
     * local player exists.
     */
    private void openModelsFolder() {
        try {
            Path models = ModelManager.root();
            if (models == null) return;
            Files.createDirectories(models);

            Path readme = models.resolve("README.txt");
            if (!Files.exists(readme)) {
                String readmeText = """
                        Edit-Mode — Папка моделей NPC
                        ============================

                        1. Создай папку с ID модели (например: goblin)
                        2. Положи внутрь:
                           - model.geo.json  (Blockbench → Export Bedrock Geometry)
                           - texture.png     (64x64 или 128x128)
                           - animations.json (Blockbench → Export Bedrock Animations)
                           - meta.json       (создастся автоматически)
                        3. В игре нажми ⟳ Reload models
                        4. /editmode npc spawn <id> <model_id>
                        """;
                Files.writeString(readme, readmeText);
            }
            Util.m_137581_().m_137644_(models.toFile());
        } catch (Exception e) {
            if (f_96541_.f_91074_ != null)
                f_96541_.f_91074_.m_5661_(
                        Component.m_237110_("editmode.npc.edit.folder_error", e.getMessage()), false);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        m_280273_(g);

        g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);

        g.m_280488_(f_96547_, f_96539_.getString(), 100, 12, 0xFFFFFF);

        // The list panel spans x 10..270 and y 30 down to 50 px above the bottom edge; the row
        // loop and click test use the same bounds.
        drawPanel(g, PAD, 30, LEFT_W, f_96544_ - 80);

        // A fresh copy is sorted by id every frame, giving the same order that the click handler
        // rebuilds.
        List<NpcData> list = new ArrayList<>(ClientNpcCache.all().values());
        list.sort(Comparator.comparing(d -> d.id));

        // Rows start at y 38 shifted up by scroll. A row is skipped only when its bottom edge is
        // above 30, but it still advances y, and drawing stops once y passes the panel bottom. For
        // example, with scroll 44 the first row sits at -6 and is skipped, and the second at 16 is
        // drawn.
        int y = 38 - scroll;
        for (NpcData d : list) {
            if (y + ROW_H < 30) { y += ROW_H; continue; }
            if (y > f_96544_ - 80) break;

            boolean sel = d.id.equals(selectedId);
            // § codes colour the text: a selected row gets "§b> ", others get a two-space "§7"
            // indent, and the model follows in "§8" brackets.
            String label = (sel ? "§b> " : "§7  ") + d.id + " §8(" + d.model + ")";
            g.m_280488_(f_96547_, label, PAD + 6, y + 6, 0xFFFFFF);
            y += ROW_H;
        }

        if (list.isEmpty()) {
            g.m_280488_(f_96547_, Component.m_237115_("editmode.npc.gui.empty").getString(), PAD + 10, 44, 0x888888);
        }

        if (selectedId != null) {
            NpcData d = ClientNpcCache.get(selectedId);
            if (d != null) {
                // Details start at x 10+260+20 = 290, to the right of the panel, at y 40, one line
                // per 14 px. The physics value is appended to a translation key, the dimension
                // loses its "minecraft:" prefix, and coordinates are cast to int, which truncates
                // toward zero (-3.7 shows as -3).
                int ix = PAD + LEFT_W + PAD * 2;
                int iy = 40;
                g.m_280488_(f_96547_, Component.m_237115_("editmode.npc.gui.field.id").getString() + " §e" + d.id, ix, iy, 0xFFFFFF);
                iy += 14;
                g.m_280488_(f_96547_, Component.m_237115_("editmode.npc.gui.field.model").getString() + " §e" + d.model, ix, iy, 0xFFFFFF);
                iy += 14;
                g.m_280488_(f_96547_, Component.m_237115_("editmode.npc.gui.field.skin").getString() + " §e" + d.skin, ix, iy, 0xFFFFFF);
                iy += 14;
                g.m_280488_(f_96547_, Component.m_237115_("editmode.npc.gui.field.scale").getString() + " §e" + d.scale, ix, iy, 0xFFFFFF);
                iy += 14;
                g.m_280488_(f_96547_, Component.m_237115_("editmode.npc.gui.field.physics").getString() + ": §e" + Component.m_237115_("editmode.npc.gui.physics." + d.physics).getString(), ix, iy, 0xFFFFFF);
                iy += 14;
                g.m_280488_(f_96547_, Component.m_237115_("editmode.npc.gui.field.dim").getString() + " §e" + d.dimension.replace("minecraft:", ""), ix, iy, 0xFFFFFF);
                iy += 14;
                g.m_280488_(f_96547_, Component.m_237115_("editmode.npc.gui.field.pos").getString() + " §e" + (int)d.x + ", " + (int)d.y + ", " + (int)d.z, ix, iy, 0xFFFFFF);
                iy += 14;
                // The group line appears only when the group is non-empty.
                if (!d.group.isEmpty()) {
                    g.m_280488_(f_96547_, Component.m_237115_("editmode.npc.gui.field.group").getString() + " §e" + d.group, ix, iy, 0xFFFFFF);
                    iy += 14;
                }
            }
        }

        // super runs last so the buttons are drawn over the panels and text.
        super.m_88315_(g, mouseX, mouseY, pt);
    }

    /**
     * Fills the rectangle, then draws four 1-px border strips along its inside edges, so the
     * border never extends past x+w or y+h.
     */
    private void drawPanel(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, PANEL);
        g.m_280509_(x, y, x + w, y + 1, PANEL_BORDER);
        g.m_280509_(x, y + h - 1, x + w, y + h, PANEL_BORDER);
        g.m_280509_(x, y, x + 1, y + h, PANEL_BORDER);
        g.m_280509_(x + w - 1, y, x + w, y + h, PANEL_BORDER);
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // The hit area matches the panel bounds. The index is (my - 38 + scroll) / ROW_H: with
        // scroll 0, a click at y 70 gives 32/22 = 1.45, which becomes 1, the second NPC. The int
        // cast truncates toward zero, so clicks between y 30 and 37 also pick row 0. Clicks
        // outside the list fall through to super so buttons still work.
        if (mx >= PAD && mx <= PAD + LEFT_W && my >= 30 && my <= f_96544_ - 80) {
            List<NpcData> list = new ArrayList<>(ClientNpcCache.all().values());
            list.sort(Comparator.comparing(d -> d.id));
            int idx = (int)((my - 38 + scroll) / ROW_H);
            if (idx >= 0 && idx < list.size()) {
                selectedId = list.get(idx).id;
                return true;
            }
        }
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // The maximum scroll is the full list height minus the visible height (f_96544_ - 118),
        // floored at 0. For example, 20 NPCs give 440 px and a height of 400 gives 282 visible, so
        // the maximum is 158. Each unit of delta moves 15 px, and the event is always reported as
        // handled.
        int total = ClientNpcCache.all().size() * ROW_H;
        int panelH = f_96544_ - 80 - 38;
        int max = Math.max(0, total - panelH);
        scroll -= (int)(delta * 15);
        if (scroll < 0) scroll = 0;
        if (scroll > max) scroll = max;
        return true;
    }

    @Override public boolean m_7043_() { return false; }
}
