/*
 * Client-side editor for one NPC, which is looked up by id in the client cache each time its data
 * is needed. Setup builds the tab buttons, the widgets of the current tab, the bottom action
 * buttons and an offscreen preview entity; switching tabs clears the per-tab field maps and
 * rebuilds everything. Edits reach the server only as "editmode npc" commands sent by the local
 * player: Main and States send commands for changed values on Save, AI params are sent together,
 * and the AI and route buttons send theirs at once. Rendering draws labels that line up with each
 * tab's widget layout, and the preview shows unsaved Main-tab values each frame.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.api.BrainRegistry;
import com.welrolor.editmode.api.StateRegistry;
import com.welrolor.editmode.client.model.ClientAnimationCache;
import com.welrolor.editmode.client.model.ClientModelCache;
import com.welrolor.editmode.client.model.ClientNpcCache;
import com.welrolor.editmode.entity.ModEntities;
import com.welrolor.editmode.entity.NpcData;
import com.welrolor.editmode.entity.NpcEntity;
import com.welrolor.editmode.model.ModelMeta;
import com.welrolor.editmode.model.anim.AnimationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;

/**
 * Tabbed NPC editor GUI.
 * Tabs: Main / States / AI / Route.
 *
 * Apply логика:
 *  - Main: пишем только изменённые поля через editmode-команды;
 *  - States: пишем только изменённые binds;
 *  - AI / Route: действия интерактивные (add/remove/toggle),
 *    каждое применяется сразу (вызов команды).
 */
public class NpcEditScreen extends Screen {

    private static final int PANEL        = 0x90000000;
    private static final int PANEL_BORDER = 0x40FFFFFF;
    private static final int ROW_H        = 26;
    private static final int TAB_Y        = 28;
    private static final int TAB_H        = 22;
    /**
     * Evaluates to 28 + 22 + 6 = 56, so every tab places its first row at y = 66.
     */
    private static final int PANEL_TOP    = TAB_Y + TAB_H + 6; // 56

    private enum Tab { MAIN, STATES, AI, ROUTE }

    private final Screen parent;
    private final String npcId;

    private Tab currentTab = Tab.MAIN;
    /**
     * Holds the unsaved physics toggle; setup resets it from the cached NPC data, so a toggle not
     * yet saved is lost when the tab changes.
     */
    private boolean kinematic;

    // Main
    private EditBox modelField, skinField, scaleField, groupField;
    /**
     * These Main-tab boxes are assigned only when the Main tab is built and stay null until then.
     */
    private EditBox hitboxWField, hitboxHField;

    // States
    private final Map<String, EditBox> stateFields = new HashMap<>();

    // AI — params
    private final Map<String, EditBox> aiParamFields = new LinkedHashMap<>();

    // Route
    private EditBox routeSpeedField;

    // Preview
    private NpcEntity previewEntity;
    /**
     * The last* values record what was last pushed to the preview entity, so its setters run only
     * when a value changes.
     */
    private String lastModel = "";
    private String lastSkin = "";
    private float  lastScale = 1.0f;
    private boolean lastKinematic = false;
    /**
     * The empty string means no animation is selected for the preview.
     */
    private String previewAnim = "";

    public NpcEditScreen(Screen parent, String npcId) {
        super(Component.m_237110_("editmode.npc.edit.title", npcId));
        this.parent = parent;
        this.npcId = npcId;
    }

    /**
     * Reads the cache on every call with no local copy, so the result can become null if the NPC
     * leaves the cache.
     */
    private NpcData data() { return ClientNpcCache.get(npcId); }

    @Override
    protected void m_7856_() {
        NpcData d = data();
        // With no data for this id, the editor returns straight to the parent screen and builds no
        // widgets.
        if (d == null) { f_96541_.m_91152_(parent); return; }
        this.kinematic = "kinematic".equalsIgnoreCase(d.physics);

        buildTabs();
        switch (currentTab) {
            case MAIN   -> buildMainTab();
            case STATES -> buildStatesTab();
            case AI     -> buildAiTab();
            case ROUTE  -> buildRouteTab();
        }
        buildBottomButtons();
        createPreviewEntity();
    }

    // ---------- Tabs ----------

    private void buildTabs() {
        Tab[] tabs = Tab.values();
        // Labels are matched to tabs by position, so this array must keep the same order as the
        // Tab constants.
        String[] names = {"§fОсновное", "§fСостояния", "§fAI", "§fМаршрут"};
        int x = 20;
        for (int i = 0; i < tabs.length; i++) {
            Tab t = tabs[i];
            String label = (currentTab == t ? "§b▶ " : "") + names[i];
            m_142416_(Button.m_253074_(Component.m_237113_(label), b -> switchTab(t))
                    .m_252987_(x, TAB_Y, 104, TAB_H).m_253136_());
            // The 104-wide tabs with a 4-px gap sit at x = 20, 128, 236 and 344.
            x += 108;
        }
    }

    private void switchTab(Tab t) {
        // Ignoring a click on the active tab avoids a rebuild that would reset the typed values.
        if (currentTab == t) return;
        currentTab = t;
        // re-create screen with same data
        stateFields.clear();
        aiParamFields.clear();
        m_232761_();
    }

    // ---------- Main tab ----------

    private void buildMainTab() {
        NpcData d = data();
        int x = 20;
        int y = PANEL_TOP + 10;

        // Rows fall at y = 66, 92, 118 and 144, then the physics button at 170, the model list at
        // 204, the hitbox boxes at 238 and their apply button at 264; renderMainLabels steps
        // through the same values.
        modelField = new EditBox(f_96547_, x + 100, y, 240, 20, Component.m_237113_("model"));
        modelField.m_94144_(d.model); m_142416_(modelField);
        y += ROW_H;
        skinField = new EditBox(f_96547_, x + 100, y, 240, 20, Component.m_237113_("skin"));
        skinField.m_94144_(d.skin); m_142416_(skinField);
        y += ROW_H;
        scaleField = new EditBox(f_96547_, x + 100, y, 240, 20, Component.m_237113_("scale"));
        scaleField.m_94144_(String.valueOf(d.scale)); m_142416_(scaleField);
        y += ROW_H;
        groupField = new EditBox(f_96547_, x + 100, y, 240, 20, Component.m_237113_("group"));
        groupField.m_94144_(d.group); m_142416_(groupField);
        y += ROW_H;

        // The toggle changes only local state and the button text; the kinematic command is sent
        // by saveMain.
        m_142416_(Button.m_253074_(physicsLabel(), b -> {
            kinematic = !kinematic; b.m_93666_(physicsLabel());
        }).m_252987_(x + 100, y, 240, 20).m_253136_());
        y += ROW_H + 8;

        m_142416_(Button.m_253074_(
                Component.m_237115_("editmode.npc.edit.list_models"), b -> {
            ArrayList<String> list = new ArrayList<>(ClientModelCache.META.keySet());
            list.sort(String::compareTo);
            playerMsg("§eМодели: §f" + String.join(", ", list));
        }).m_252987_(x + 100, y, 240, 20).m_253136_());
        y += ROW_H + 8;

        // When the client cache has no meta for the model, the boxes start at 0.6 by 1.8.
        ModelMeta meta = ClientModelCache.getMeta(d.model);
        hitboxWField = new EditBox(f_96547_, x + 100, y, 110, 20, Component.m_237113_("W"));
        hitboxWField.m_94144_(String.valueOf(meta != null ? meta.hitboxWidth  : 0.6f));
        m_142416_(hitboxWField);
        hitboxHField = new EditBox(f_96547_, x + 220, y, 120, 20, Component.m_237113_("H"));
        hitboxHField.m_94144_(String.valueOf(meta != null ? meta.hitboxHeight : 1.8f));
        m_142416_(hitboxHField);
        y += ROW_H;
        // This button acts immediately and targets the model id captured when the tab was built
        // rather than the NPC id, so the new size applies to the model; the values are sent
        // exactly as typed.
        m_142416_(Button.m_253074_(
                Component.m_237115_("editmode.npc.edit.apply_hitbox"), b -> cmd("editmode npc model hitbox "
                        + d.model + " " + hitboxWField.m_94155_() + " " + hitboxHField.m_94155_()))
                .m_252987_(x + 100, y, 240, 20).m_253136_());
    }

    private Component physicsLabel() {
        return Component.m_237115_("editmode.npc.gui.field.physics").m_130946_(": ")
                .m_7220_(Component.m_237115_(kinematic
                        ? "editmode.npc.gui.physics.kinematic"
                        : "editmode.npc.gui.physics.physical"));
    }

    private void saveMain() {
        NpcData d = data(); if (d == null) return;
        // Each field is compared with the cached value, and a field left unchanged sends no
        // command.
        if (!modelField.m_94155_().equals(d.model)) cmd("editmode npc model " + npcId + " " + modelField.m_94155_());
        if (!skinField .m_94155_().equals(d.skin))  cmd("editmode npc skin "  + npcId + " " + skinField.m_94155_());
        try {
            // If the text does not parse, the exception is swallowed and no scale command is sent;
            // a parsed value is sent in Java's float form, so "1.50" goes out as 1.5.
            float s = Float.parseFloat(scaleField.m_94155_().trim());
            if (s != d.scale) cmd("editmode npc scale " + npcId + " " + s);
        } catch (Exception ignored) {}
        if (!groupField.m_94155_().equals(d.group)) cmd("editmode npc group " + npcId + " " + groupField.m_94155_());
        boolean wasKin = "kinematic".equalsIgnoreCase(d.physics);
        // The new state is sent as the word true or false.
        if (kinematic != wasKin) cmd("editmode npc kinematic " + npcId + " " + kinematic);
    }

    // ---------- States tab ----------

    private void buildStatesTab() {
        NpcData d = data();
        int x = 20;
        int y = PANEL_TOP + 10;
        // One row per registered state id, 26 px apart, with the placeholder shown when no
        // animation is bound.
        for (String stateId : StateRegistry.ids()) {
            String bound = d.animations.getOrDefault(stateId, "");
            EditBox box = new EditBox(f_96547_, x + 100, y, 240, 20, Component.m_237113_(stateId));
            box.m_94144_(bound);
            box.m_257771_(Component.m_237113_("(пусто)"));
            m_142416_(box);
            stateFields.put(stateId, box);
            y += ROW_H;
        }
        y += 6;
        m_142416_(Button.m_253074_(
                Component.m_237113_("§7Показать доступные анимации"), b -> {
            Map<String, AnimationModel> anims = ClientAnimationCache.getForModel(d.model);
            // Lists the animation names the client has for the NPC's model, or prints a hint when
            // there are none.
            if (anims.isEmpty()) playerMsg("§7Анимаций нет. Проверь animations.json в models/" + d.model);
            else playerMsg("§eАнимации " + d.model + ": §f" + String.join(", ", anims.keySet()));
        }).m_252987_(x + 100, y, 240, 20).m_253136_());
    }

    private void saveStates() {
        NpcData d = data(); if (d == null) return;
        for (Map.Entry<String, EditBox> e : stateFields.entrySet()) {
            String stateId = e.getKey();
            String val = e.getValue().m_94155_().trim();
            String old = d.animations.getOrDefault(stateId, "");
            // Values are trimmed before comparison; for example an old "walk" with an empty box
            // sends unbind, and an old "" with "idle_2" sends bind idle_2.
            if (!val.equals(old)) {
                if (val.isEmpty()) cmd("editmode npc unbind " + npcId + " " + stateId);
                else               cmd("editmode npc bind "   + npcId + " " + stateId + " " + val);
            }
        }
    }

    // ---------- AI tab ----------

    private void buildAiTab() {
        NpcData d = data();
        int x = 20;
        int y = PANEL_TOP + 10;

        // List current brains with [remove] buttons
        int i = 0;
        // Each remove button sits at x + 230 in row i * 22, beside the brain name that
        // renderAiLabels draws in the same row, and sends its command on click.
        for (String brain : d.ai.brains) {
            final String brainF = brain;
            m_142416_(Button.m_253074_(Component.m_237113_("§c✕"),
                            b -> cmd("editmode npc ai remove " + npcId + " " + brainF))
                    .m_252987_(x + 230, y + i * 22, 24, 20).m_253136_());
            i++;
        }
        // At least one row is reserved, for the "static" note: no brains gives addY = 66 + 22 + 10
        // = 98, and two brains give 66 + 44 + 10 = 120.
        int addY = y + Math.max(i, 1) * 22 + 10;
        int bx = x + 20;
        for (String brain : BrainRegistry.allNames()) {
            // Only registered brains not already on the NPC get an add button.
            if (d.ai.brains.contains(brain)) continue;
            final String brainF = brain;
            m_142416_(Button.m_253074_(Component.m_237113_("+ " + brain),
                            b -> cmd("editmode npc ai add " + npcId + " " + brainF))
                    .m_252987_(bx, addY, 100, 20).m_253136_());
            bx += 104;
            // The add buttons wrap to a new row once x passes the screen width minus 500; for
            // example, at width 1000 that happens after x exceeds 500.
            if (bx > f_96543_ - 500) { bx = x + 20; addY += 22; }
        }

        // Unified param list from all brains present in NPC
        // dedupe by key, render with shared value from d.ai.params (defaults applied)
        int py = addY + 34;
        // A key shared by several brains gets one box, placed at the first brain that lists it;
        // its value comes from the NPC's params or else the param default.
        Set<String> shownKeys = new HashSet<>();
        for (String brain : d.ai.brains) {
            BrainRegistry.Entry entry = BrainRegistry.get(brain);
            if (entry == null) continue;
            for (BrainRegistry.Param param : entry.params) {
                if (shownKeys.contains(param.key)) continue;
                shownKeys.add(param.key);
                String val = d.ai.params.getOrDefault(param.key, param.defaultValue);
                EditBox box = new EditBox(f_96547_, x + 220, py, 200, 20, Component.m_237113_(param.key));
                box.m_94144_(val);
                m_142416_(box);
                aiParamFields.put(param.key, box);
                py += 22;
            }
        }
        // The save button appears only when at least one param box was built.
        if (!aiParamFields.isEmpty()) {
            m_142416_(Button.m_253074_(Component.m_237113_("§aСохранить параметры"),
                    b -> saveAiParams()).m_252987_(x + 220, py + 5, 200, 20).m_253136_());
        }
    }

    private void saveAiParams() {
        // Every param is sent, whether changed or not, with one command per key.
        for (Map.Entry<String, EditBox> e : aiParamFields.entrySet()) {
            cmd("editmode npc ai param " + npcId + " " + e.getKey()
                    + " " + e.getValue().m_94155_());
        }
    }

    // ---------- Route tab ----------

    private void buildRouteTab() {
        NpcData d = data();
        int x = 20;
        int y = PANEL_TOP + 10;

        m_142416_(Button.m_253074_(
                Component.m_237113_("§a+ Добавить точку (моя позиция)"),
                b -> cmd("editmode npc route add " + npcId))
                .m_252987_(x + 20, y, 260, 20).m_253136_());
        y += 26;
        m_142416_(Button.m_253074_(
                Component.m_237113_("§c✕ Очистить маршрут"),
                b -> cmd("editmode npc route clear " + npcId))
                .m_252987_(x + 20, y, 260, 20).m_253136_());
        y += 26;

        // The route may be null; then the loop button reads OFF and its click sends true.
        NpcData.Route r = d.route;
        m_142416_(Button.m_253074_(
                Component.m_237113_(r != null && r.loop ? "§aLoop: ON" : "§7Loop: OFF"),
                b -> cmd("editmode npc route loop " + npcId + " " + (r == null || !r.loop)))
                .m_252987_(x + 20, y, 130, 20).m_253136_());

        routeSpeedField = new EditBox(f_96547_, x + 155, y, 80, 20, Component.m_237113_("speed"));
        // Without a route, the speed box starts at 0.8; OK sends the text as typed.
        routeSpeedField.m_94144_(r != null ? String.valueOf(r.speed) : "0.8");
        m_142416_(routeSpeedField);
        m_142416_(Button.m_253074_(Component.m_237113_("§aOK"),
                b -> cmd("editmode npc route speed " + npcId + " " + routeSpeedField.m_94155_()))
                .m_252987_(x + 240, y, 40, 20).m_253136_());
        y += 30;

        // Точки — каждая с [X].
        if (r != null) {
            int i = 0;
            for (NpcData.Point p : r.points) {
                // At most ten points get remove buttons, and each button sends the point's
                // position in the list as its index.
                if (i >= 10) break;
                final int idx = i;
                m_142416_(Button.m_253074_(Component.m_237113_("§c✕"),
                        b -> cmd("editmode npc route remove " + npcId + " " + idx))
                        .m_252987_(x + 280, y + 26 + i * 18, 20, 16).m_253136_());
                i++;
            }
        }
    }

    // ---------- Bottom buttons ----------

    private void buildBottomButtons() {
        // The four buttons are right-aligned at 95-px steps, at the screen width minus 420, 325,
        // 230 and 135.
        m_142416_(Button.m_253074_(Component.m_237115_("editmode.npc.gui.save"), b -> {
            // Save applies only the open tab, so unsaved edits on other tabs are not sent; the
            // Route tab has nothing to save, and in every case the screen then closes.
            switch (currentTab) {
                case MAIN   -> saveMain();
                case STATES -> saveStates();
                case AI     -> saveAiParams();
                default     -> {}
            }
            f_96541_.m_91152_(parent);
        }).m_252987_(f_96543_ - 420, f_96544_ - 30, 90, 20).m_253136_());

        // Clone and Delete send their command and return to the parent at once, without waiting
        // for a reply.
        m_142416_(Button.m_253074_(Component.m_237115_("editmode.npc.gui.clone"), b -> {
            cmd("editmode npc clone " + npcId);
            f_96541_.m_91152_(parent);
        }).m_252987_(f_96543_ - 325, f_96544_ - 30, 90, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237115_("editmode.npc.gui.delete"), b -> {
            cmd("editmode npc remove " + npcId);
            f_96541_.m_91152_(parent);
        }).m_252987_(f_96543_ - 230, f_96544_ - 30, 90, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237115_("editmode.npc.gui.close"),
                b -> f_96541_.m_91152_(parent)).m_252987_(f_96543_ - 135, f_96544_ - 30, 90, 20).m_253136_());
    }

    // ---------- Preview entity ----------

    private void createPreviewEntity() {
        NpcData d = data();
        // Without a loaded level or NPC data there is no preview, and drawPreview then draws
        // nothing on the right.
        if (f_96541_.f_91073_ == null || d == null) return;
        previewEntity = ModEntities.NPC.get().m_20615_(f_96541_.f_91073_);
        if (previewEntity == null) return;
        // The preview gets a fixed id of its own instead of npcId.
        previewEntity.setNpcId("__preview__");
        previewEntity.setModelId(d.model);
        previewEntity.setSkinId(d.skin);
        previewEntity.setNpcScale(d.scale);
        previewEntity.setKinematic(kinematic);
        previewEntity.m_6034_(0, -1000, 0);
        // Recording the values just pushed means the first updatePreviewFromFields call changes
        // nothing.
        lastModel = d.model; lastSkin = d.skin; lastScale = d.scale; lastKinematic = kinematic;
    }

    private void updatePreviewFromFields() {
        if (previewEntity == null) return;
        NpcData d = data(); if (d == null) return;
        String m = d.model, s = d.skin;
        float sc = d.scale;
        // The boxes are read only on the Main tab; other tabs preview the saved values, apart from
        // the physics toggle, which is always used.
        if (currentTab == Tab.MAIN) {
            if (modelField != null) m = modelField.m_94155_();
            if (skinField  != null) s = skinField.m_94155_();
            // An unparsable scale leaves the saved scale in the preview.
            try { if (scaleField != null) sc = Float.parseFloat(scaleField.m_94155_().trim()); }
            catch (Exception ignored) {}
        }
        // A model change clears the selected animation, since that name belonged to the old model.
        if (!m.equals(lastModel)) { previewEntity.setModelId(m);  lastModel = m; previewAnim = ""; }
        if (!s.equals(lastSkin))  { previewEntity.setSkinId(s);    lastSkin  = s; }
        if (sc != lastScale)      { previewEntity.setNpcScale(sc); lastScale = sc; }
        if (kinematic != lastKinematic) { previewEntity.setKinematic(kinematic); lastKinematic = kinematic; }
    }

    // ---------- Render ----------

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        m_280273_(g);
        // Draws a dark overlay over the whole screen before the labels.
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);

        // Заголовок — НАД табами, чтобы не пересечься с TAB_Y=28
        g.m_280488_(f_96547_, f_96539_.getString(), 20, 10, 0xFFFFFF);

        // Labels for current tab
        switch (currentTab) {
            case MAIN   -> renderMainLabels(g);
            case STATES -> renderStatesLabels(g);
            case AI     -> renderAiLabels(g);
            case ROUTE  -> renderRouteLabels(g);
        }

        // Preview + animation list always rendered on right side
        drawPreview(g, mouseX, mouseY);

        // The parent draws the widgets last, so they appear above the labels and the preview
        // panel.
        super.m_88315_(g, mouseX, mouseY, pt);
    }

    // ----- Main labels

    private void renderMainLabels(GuiGraphics g) {
        int x = 20; int y = PANEL_TOP + 10;
        g.m_280488_(f_96547_, "§7Модель:",       x, y + 6, 0xFFFFFF); y += ROW_H;
        g.m_280488_(f_96547_, "§7Скин:",         x, y + 6, 0xFFFFFF); y += ROW_H;
        g.m_280488_(f_96547_, "§7Масштаб:",      x, y + 6, 0xFFFFFF); y += ROW_H;
        g.m_280488_(f_96547_, "§7Группа:",       x, y + 6, 0xFFFFFF); y += ROW_H;
        g.m_280488_(f_96547_, "§7Физика:",       x, y + 6, 0xFFFFFF); y += ROW_H + 8;
        g.m_280488_(f_96547_, "§7Модели:",       x, y + 6, 0xFFFFFF); y += ROW_H + 8;
        g.m_280488_(f_96547_, "§7Хитбокс W/H:",  x, y + 6, 0xFFFFFF);
    }

    // ----- States labels

    private void renderStatesLabels(GuiGraphics g) {
        int x = 20; int y = PANEL_TOP + 10;
        for (String stateId : StateRegistry.ids()) {
            g.m_280488_(f_96547_, "§7" + stateId + ":", x, y + 6, 0xFFFFFF);
            y += ROW_H;
        }
    }

    // ----- AI labels

    private void renderAiLabels(GuiGraphics g) {
        NpcData d = data(); if (d == null) return;
        int x = 20; int y = PANEL_TOP + 10;
        g.m_280488_(f_96547_, "§fМозги (порядок важен):", x + 20, y - 2, 0xFFFFFF);
        int i = 0;
        for (String brain : d.ai.brains) {
            g.m_280488_(f_96547_, "  §e" + brain, x + 20, y + 6 + i * 22, 0xFFFFFF);
            i++;
        }
        // Shows a note in the first row when the NPC has no brains; that row is the one buildAiTab
        // reserves.
        if (i == 0) g.m_280488_(f_96547_, "  §7(static — не двигается)", x + 20, y + 6, 0x888888);
        int addY = y + Math.max(i, 1) * 22 + 10;
        g.m_280488_(f_96547_, "§7Добавить:", x + 20, addY - 10, 0xFFFFFF);

        if (!aiParamFields.isEmpty()) {
            for (Map.Entry<String, EditBox> entry : aiParamFields.entrySet()) {
                // Each label takes its y from its own box, so labels follow the layout that
                // buildAiTab produced.
                g.m_280488_(f_96547_, "§7" + entry.getKey() + ":", x + 20, entry.getValue().m_252907_() + 6, 0xFFFFFF);
            }
        }
    }

    // ----- Route labels

    private void renderRouteLabels(GuiGraphics g) {
        NpcData d = data(); if (d == null) return;
        int x = 20; int y = PANEL_TOP + 10;
        g.m_280488_(f_96547_, "§fМаршрут патруля", x + 20, y - 2, 0xFFFFFF);
        // The count covers every point, although only the first ten are listed.
        g.m_280488_(f_96547_, "§7Точек: §f" + (d.route == null ? 0 : d.route.points.size()),
                x + 20, y + 92, 0xFFFFFF);
        if (d.route != null) {
            int i = 0;
            for (NpcData.Point p : d.route.points) {
                if (i >= 10) break;
                g.m_280488_(f_96547_,
                        String.format("§7%2d: §f%.1f, %.1f, %.1f", i, p.x, p.y, p.z),
                        x + 20, y + 108 + i * 18, 0xFFFFFF);
                i++;
            }
        }
    }

    // ----- Preview

    private void drawPreview(GuiGraphics g, int mouseX, int mouseY) {
        if (previewEntity == null) return;

        updatePreviewFromFields();
        previewEntity.setActiveAnim(previewAnim);
        // Sets this field from wall-clock time: milliseconds modulo one hour divided by 50 gives a
        // value rising 20 per second, so 1,234,567 ms gives 24,691, and the value wraps to 0 every
        // hour.
        previewEntity.f_19797_ = (int)((System.currentTimeMillis() % 3_600_000L) / 50L);

        int panelW = 220, panelH = 240;
        int px = f_96543_ - panelW - 30;
        int py = 60;
        drawPanel(g, px, py, panelW, panelH);

        // The center is 110 px into the panel and 260 px down (60 + 120 + 80); the size is
        // min(220, 240) / 3 = 73.
        int centerX = px + panelW / 2;
        int centerY = py + panelH / 2 + 80;
        int scale = Math.min(panelW, panelH) / 3;
        try {
            // The offsets from the center to the mouse turn the model toward the cursor; any error
            // thrown while rendering is swallowed so the screen keeps drawing.
            InventoryScreen.m_274545_(g, centerX, centerY, scale,
                    centerX - mouseX, centerY - mouseY, previewEntity);
        } catch (Throwable ignored) {}

        // Animation list under preview (clickable)
        NpcData d = data(); if (d == null) return;
        // The heading sits at py + 248 = 308, and entries start at 320 in 12-px steps;
        // mouseClicked uses the same 320 and 12.
        int listY = py + panelH + 8;
        g.m_280488_(f_96547_, "§fАнимации: §7(клик — проиграть)", px + 5, listY, 0xFFFFFF);
        listY += 12;
        Map<String, AnimationModel> anims = ClientAnimationCache.getForModel(d.model);
        if (anims.isEmpty()) {
            g.m_280488_(f_96547_, "§7— нет animations.json для " + d.model, px + 5, listY, 0x888888);
        } else {
            int ay = listY;
            for (Map.Entry<String, AnimationModel> entry : anims.entrySet()) {
                String name = entry.getKey();
                boolean sel = name.equals(previewAnim);
                // The bracketed number is the bone count of that animation.
                g.m_280488_(f_96547_, (sel ? "§b> " : "§7  ") + name + " §8[" + entry.getValue().bones.size() + "]",
                        px + 5, ay, 0xFFFFFF);
                ay += 12;
            }
        }

        // Hitbox info
        ModelMeta meta = ClientModelCache.getMeta(d.model);
        if (meta != null) {
            String hb = String.format("§7Hitbox: §f%.2f × %.2f", meta.hitboxWidth, meta.hitboxHeight);
            g.m_280488_(f_96547_, hb, px + 5, py + panelH + 4 + 60, 0xAAAAAA);
        }
    }

    private void drawPanel(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, PANEL);
        g.m_280509_(x, y, x + w, y + 1, PANEL_BORDER);
        g.m_280509_(x, y + h - 1, x + w, y + h, PANEL_BORDER);
        g.m_280509_(x, y, x + 1, y + h, PANEL_BORDER);
        g.m_280509_(x + w - 1, y, x + w, y + h, PANEL_BORDER);
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        NpcData d = data(); if (d == null) return super.m_6375_(mx, my, btn);
        int panelW = 220, panelH = 240;
        int px = f_96543_ - panelW - 30;
        int py = 60;
        // Evaluates to 60 + 240 + 20 = 320; for example a click at y = 345 gives (345 - 320) / 12
        // = 2, the third name in the key order that drawPreview lists.
        int listY = py + panelH + 20;
        Map<String, AnimationModel> anims = ClientAnimationCache.getForModel(d.model);
        // There is no lower edge; clicks beyond the last entry fail the index check and pass on to
        // the widgets.
        if (!anims.isEmpty() && mx >= px && mx <= px + panelW && my >= listY) {
            int idx = (int)((my - listY) / 12);
            ArrayList<String> keys = new ArrayList<>(anims.keySet());
            if (idx >= 0 && idx < keys.size()) {
                String clicked = keys.get(idx);
                // Clicking the selected animation again clears the selection, so the preview stops
                // playing it.
                previewAnim = clicked.equals(previewAnim) ? "" : clicked;
                return true;
            }
        }
        return super.m_6375_(mx, my, btn);
    }

    // ---------- Helpers ----------

    private void cmd(String command) {
        // Sends the text as a command through the local player's connection and drops it silently
        // when there is no player.
        if (f_96541_ != null && f_96541_.f_91074_ != null)
            f_96541_.f_91074_.f_108617_.m_246623_(command);
    }

    private void playerMsg(String msg) {
        if (f_96541_ != null && f_96541_.f_91074_ != null)
            f_96541_.f_91074_.m_5661_(Component.m_237113_(msg), false);
    }

    /**
     * Returning false keeps the game running while the editor is open.
     */
    @Override public boolean m_7043_() { return false; }

    /**
     * Drops the preview entity reference when the screen is removed.
     */
    @Override public void m_7861_() { super.m_7861_(); previewEntity = null; }
}
