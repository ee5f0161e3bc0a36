/*
 * Edits the shared client HUD element map, ClientHudCache, through four areas: a scrollable
 * element list on the left, a preview in the middle where the selected element can be dragged or
 * resized, an inspector on the right whose fields write straight into the selected element, and
 * bottom rows of buttons that create elements or insert symbols. Most edits change only the cached
 * object. A SaveHudElementPacket or DeleteHudElementPacket goes to the server on create, rename,
 * delete, Save, Close, key 72, the EditHidden toggle and the end of a drag or resize. Selection
 * changes and most data changes go through refresh, which rebuilds every widget group from the
 * current cache and scroll offsets instead of updating widgets in place. The preview draws in
 * ascending z while clicks pick in descending z, so the element drawn on top is the one picked.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.hud.HudElement;
import com.welrolor.editmode.hud.HudElementType;
import com.welrolor.editmode.network.DeleteHudElementPacket;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.RequestHudPacket;
import com.welrolor.editmode.network.SaveHudElementPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Редактор HUD: список элементов, превью с перетаскиванием и ресайзом,
 * инспектор свойств, палитра создания элементов и панель символов.
 */
public class HudEditorScreen extends Screen {

    /**
     * Colours are ARGB ints whose high byte sets opacity, so BG and PANEL are translucent and
     * ACCENT is opaque.
     */
    private static final int BG = 0xC0101010;
    private static final int PANEL = 0x90000000;
    private static final int PANEL_BORDER = 0x40FFFFFF;
    private static final int ACCENT = 0xFF00AAFF;

    /**
     * Pixel sizes of the side and bottom panels; the preview gets what remains, e.g. with f_96543_
     * 854 the preview width pvW is 854 - 170 - 260 - 20 = 404.
     */
    private static final int LEFT_W = 150;
    private static final int RIGHT_W = 260;
    private static final int BOTTOM_H = 70;
    private static final int PAD = 10;
    /**
     * ROW_H is the vertical step between list and inspector rows, and the widgets are 18 high,
     * which leaves a 4-pixel gap.
     */
    private static final int ROW_H = 22;
    /**
     * A HANDLE_SIZE of 6 draws handles reaching 3 pixels each side of a corner, matching the
     * 3-pixel reach that hitTestCorner accepts.
     */
    private static final int HANDLE_SIZE = 6;

    /**
     * Order matters here: the Anchor button steps through this array and wraps from the last entry
     * to the first. snapToNearestAnchor compares with strict less-than, so on equal distances it
     * keeps the earlier entry.
     */
    private static final String[] ANCHORS = {
            "top-left", "top-center", "top-right",
            "center",
            "bottom-left", "bottom-center", "bottom-right"
    };

    /**
     * Screen shown again when Close is pressed.
     */
    private final Screen parent;
    /**
     * Key into ClientHudCache of the element being edited, or null. Most paths look the element up
     * again and stop if the cache no longer holds it.
     */
    private String selectedId = null;

    /**
     * Set by a click that hit an element in the preview and cleared on release; while it is set,
     * m_7979_ moves the element.
     */
    private boolean dragging = false;
    /**
     * Cursor offset from the element's box corner at the start of a drag, so the element does not
     * jump to put its corner under the cursor.
     */
    private double dragOffsetX;
    private double dragOffsetY;

    /** indeks ugla izmeneniya razmera (0=TL 1=TR 2=BL 3=BR), -1 esli net. */
    private int resizeCorner = -1;
    /**
     * Size and mouse position captured when a resize starts. m_7979_ computes each new size from
     * these rather than from the previous drag event, so integer rounding does not accumulate.
     */
    private int resizeStartW, resizeStartH;
    private double resizeStartMx, resizeStartMy;

    /**
     * Preview rectangle in screen pixels, set in m_7856_. Preview-local coordinates are screen
     * coordinates minus pvX and pvY.
     */
    private int pvX, pvY, pvW, pvH;

    /**
     * Scroll offsets in pixels, clamped whenever they change. rebuildInspector writes
     * inspectorContentHeight, and the wheel handler reads it to bound inspectorScroll.
     */
    private int elementScroll = 0;
    private int inspectorScroll = 0;
    private int inspectorContentHeight = 0;

    /**
     * Each rebuildable group keeps its widgets here, so the next rebuild can remove exactly those
     * before adding new ones.
     */
    private final List<WidgetRef> elementWidgets = new ArrayList<>();
    private final List<WidgetRef> inspectorWidgets = new ArrayList<>();
    private final List<WidgetRef> paletteWidgets = new ArrayList<>();

    /**
     * symbolPanelY is the top of the symbol buttons. rebuildSymbolPalette stores it for the header
     * and frame drawn in m_88315_.
     */
    private boolean symbolPanelOpen = false;
    private int symbolPanelY = 0;

    /**
     * Target of insertSymbol: the last inspector EditBox found by updateFocusedField.
     * rebuildInspector resets it to null, so after a refresh a field must be clicked again before
     * symbols insert.
     */
    private EditBox lastFocusedField = null;
    private final List<AbstractWidget> symbolButtons = new ArrayList<>();

    /**
     * ID box of the current inspector build. Typing in it changes nothing until applyIdRename
     * runs. pendingIdOriginal is set and cleared together with it.
     */
    private EditBox idField = null;
    private String pendingIdOriginal = null;

    public HudEditorScreen(Screen parent) {
        super(Component.m_237113_("HUD Editor"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // The lists below are built from the cache as it is at this moment.
        NetworkHandler.INSTANCE.sendToServer(new RequestHudPacket());

        // The preview fills the gap between the panels, e.g. f_96544_ 480 gives pvH = 480 - 30 -
        // 70 - 20 = 360.
        pvX = LEFT_W + 20;
        pvY = 30;
        pvW = f_96543_ - pvX - RIGHT_W - PAD * 2;
        pvH = f_96544_ - pvY - BOTTOM_H - PAD * 2;

        rebuildElementList();
        rebuildPalette();
        rebuildInspector();
        rebuildSymbolPalette();

        // These fixed buttons are kept in no WidgetRef list, so refresh never removes them.
        m_142416_(Button.m_253074_(Component.m_237113_("Save"), b -> saveSelected())
                .m_252987_(f_96543_ - 130, f_96544_ - 25, 120, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Delete"), b -> deleteSelected())
                .m_252987_(f_96543_ - RIGHT_W, f_96544_ - 25, 120, 20).m_253136_());
        // Rescans texture files through HudTextureManager and posts a confirmation line only when
        // f_91074_ is not null.
        m_142416_(Button.m_253074_(Component.m_237113_("⟳ Textures"), b -> {
            HudTextureManager.scanAndLoad();
            if (f_96541_.f_91074_ != null)
                f_96541_.f_91074_.m_5661_(Component.m_237113_("§aTextures reloaded."), false);
        }).m_252987_(f_96543_ - 400, f_96544_ - 25, 130, 20).m_253136_());
        // A pending ID edit is applied first, so the save that follows goes out under the new id;
        // only then does the screen switch to parent.
        m_142416_(Button.m_253074_(Component.m_237113_("Close"), b -> {
            if (idField != null && idField.m_93696_()) applyIdRename();
            if (selectedId != null) saveSelected();
            f_96541_.m_91152_(parent);
        }).m_252987_(PAD, f_96544_ - 25, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("?"), b ->
                f_96541_.m_91152_(new ReferenceScreen(this)))
                .m_252987_(f_96543_ - 30, 6, 24, 20).m_253136_());
        // Toggles the symbol panel. rebuildSymbolPalette removes the buttons when the panel is
        // closed and lays them out again when it is opened.
        m_142416_(Button.m_253074_(Component.m_237113_("§"), b -> {
            symbolPanelOpen = !symbolPanelOpen;
            rebuildSymbolPalette();
        }).m_252987_(f_96543_ - 60, 6, 24, 20).m_253136_());
    }

    /**
     * Both side panels run from y 30 to BOTTOM_H + PAD above the bottom edge, and rows outside
     * this band are culled.
     */
    private int leftPanelTop() { return 30; }
    private int leftPanelBottom() { return f_96544_ - BOTTOM_H - PAD; }
    private int rightPanelTop() { return 30; }
    private int rightPanelBottom() { return f_96544_ - BOTTOM_H - PAD; }

    // ---------- panel spiska elementov ----------

    private void rebuildElementList() {
        // Removes the previous list buttons first; without this, stale buttons would stay on
        // screen under the new ones.
        for (WidgetRef w : elementWidgets) m_169411_(w.widget);
        elementWidgets.clear();

        List<HudElement> list = new ArrayList<>(ClientHudCache.getAll().values());
        // Rows appear in ascending z order, the same order the preview draws in.
        list.sort((a, b) -> Integer.compare(a.z, b.z));

        int top = leftPanelTop();
        int bottom = leftPanelBottom();
        // Clamp example: 10 elements give totalHeight 220. With f_96544_ 300 the panel spans 30 to
        // 220, so panelHeight is 190 and maxScroll is 220 - 180 = 40. The clamp also catches an
        // offset left too large after elements were deleted.
        int totalHeight = list.size() * ROW_H;
        int panelHeight = bottom - top;
        int maxScroll = Math.max(0, totalHeight - (panelHeight - 10));
        if (elementScroll > maxScroll) elementScroll = maxScroll;
        if (elementScroll < 0) elementScroll = 0;

        int row = 0;
        for (HudElement el : list) {
            // Row 0 starts 10 pixels below the panel top. The row count still advances for skipped
            // rows, so later rows keep their positions.
            int y = top + 10 + row * ROW_H - elementScroll;
            row++;
            // Rows lying fully above or below the panel get no button, which is how the list clips
            // while scrolling.
            if (y + 18 < top || y > bottom) continue;

            final String id = el.id;
            boolean sel = id.equals(selectedId);
            // The selected row gets a leading marker and editor-hidden elements get an [H] tag;
            // the § sequences are colour formatting codes.
            String prefix = (sel ? "§b> " : "") + (el.editorHidden ? "§8[H] §7" : "");
            Button b = Button.m_253074_(Component.m_237113_(prefix + id + " §7z=" + el.z), btn -> {
                // Clicking a row first commits any pending ID edit for the old selection, then
                // selects this element and resets the inspector scroll.
                if (idField != null && idField.m_93696_()) applyIdRename();
                selectedId = id;
                inspectorScroll = 0;
                refresh();
            }).m_252987_(PAD, y, LEFT_W, 18).m_253136_();
            m_142416_(b);
            elementWidgets.add(new WidgetRef(b, id, y));
        }
    }

    // ---------- palitra sozdaniya ----------

    private void rebuildPalette() {
        for (WidgetRef w : paletteWidgets) m_169411_(w.widget);
        paletteWidgets.clear();

        // One button per HudElementType constant, placed left to right 150 pixels apart starting
        // at x 170.
        int y = f_96544_ - BOTTOM_H + 10;
        int x = LEFT_W + 20;
        for (HudElementType type : HudElementType.values()) {
            Button b = Button.m_253074_(Component.m_237113_("+ " + type.name()), btn -> createElement(type))
                    .m_252987_(x, y, 140, 22).m_253136_();
            m_142416_(b);
            paletteWidgets.add(new WidgetRef(b, type.name(), y));
            x += 150;
        }
    }

    private void createElement(HudElementType type) {
        // The candidate id comes from the millisecond clock modulo 100000. On a clash it retries
        // with the clock plus the guard count, and it stops after 100 tries.
        String id = "el_" + (System.currentTimeMillis() % 100000);
        int guard = 0;
        while (ClientHudCache.get(id) != null && guard++ < 100) {
            id = "el_" + ((System.currentTimeMillis() + guard) % 100000);
        }
        HudElement el = new HudElement(id, type);
        // Per-type defaults. An IMAGE takes the measured PNG size when HudTextureManager reports
        // one, and 64 by 64 otherwise.
        switch (type) {
            case TEXT -> { el.text = "Text ${score points}"; el.x = 10; el.y = 10; }
            case IMAGE -> {
                el.texture = "editmode:textures/ui/logo.png";
                int[] size = HudTextureManager.getTextureSize(el.texture);
                if (size != null) {
                    el.imageWidth = size[0];
                    el.imageHeight = size[1];
                } else {
                    el.imageWidth = 64;
                    el.imageHeight = 64;
                }
            }
            case PROGRESS_BAR -> { el.barValue = "${score points}"; el.barMax = "100"; }
            case CIRCULAR_BAR -> { el.barValue = "${score points}"; el.barMax = "100"; }
            default -> {}
        }
        // The element is added to the cache before the save packet goes out, so the list and
        // inspector that refresh builds already show it.
        ClientHudCache.getAll().put(id, el);
        NetworkHandler.INSTANCE.sendToServer(new SaveHudElementPacket(el));
        selectedId = id;
        inspectorScroll = 0;
        refresh();
    }

    // ---------- inspektor vybranogo elementa ----------

    private void rebuildInspector() {
        // Clearing idField and lastFocusedField here keeps them from pointing at boxes that were
        // just removed.
        for (WidgetRef w : inspectorWidgets) m_169411_(w.widget);
        inspectorWidgets.clear();
        inspectorContentHeight = 0;
        idField = null;
        pendingIdOriginal = null;
        lastFocusedField = null;

        // With no selection, or a selection the cache no longer holds, the inspector stays empty
        // and inspectorContentHeight stays 0.
        if (selectedId == null) return;
        HudElement el = ClientHudCache.get(selectedId);
        if (el == null) return;

        // Every row is shifted up by inspectorScroll. Labels take the first 90 pixels of each row
        // and the widget takes the rest of w.
        int x = f_96543_ - RIGHT_W - PAD + 5;
        int y = rightPanelTop() - inspectorScroll;
        int w = RIGHT_W - 10;

        int startY = y;
        // Each add call places one row at y and returns y + ROW_H, so the order of calls here is
        // the order on screen.
        y = addIdField(x, y, w, el);
        y = addAnchorField(x, y, w, el);
        y = addIntField(x, y, w, "X", el.x, v -> el.x = v);
        y = addIntField(x, y, w, "Y", el.y, v -> el.y = v);
        y = addIntField(x, y, w, "Z", el.z, v -> el.z = v);
        y = addFloatField(x, y, w, "Scale", el.scale, v -> el.scale = v);
        y = addFloatField(x, y, w, "Rotation", el.rotation, v -> el.rotation = v);
        // Unlike the other fields, EditHidden saves at once and rebuilds the list so that the [H]
        // tag updates.
        y = addBoolField(x, y, w, "EditHidden", el.editorHidden, v -> {
            el.editorHidden = v;
            NetworkHandler.INSTANCE.sendToServer(new SaveHudElementPacket(el));
            rebuildElementList();
        });
        y = addBoolField(x, y, w, "Clickable", el.clickable, v -> el.clickable = v);
        // Conditional rows such as OnClick, OutColor and TextFmt are decided when the inspector is
        // built. Toggling their switch changes the element, and the row appears or disappears at
        // the next rebuild.
        if (el.clickable) {
            y = addField(x, y, w, "OnClick", el.scriptOnClick, v -> el.scriptOnClick = v);
        }
        y = addField(x, y, w, "Group", el.group, v -> el.group = v);

        switch (el.type) {
            case TEXT -> {
                y = addField(x, y, w, "Text", el.text, v -> el.text = v);
                y = addField(x, y, w, "Color", el.color, v -> el.color = v);
                y = addBoolField(x, y, w, "Shadow", el.shadow, v -> el.shadow = v);
                y = addBoolField(x, y, w, "Outline", el.outline, v -> el.outline = v);
                if (el.outline) y = addField(x, y, w, "OutColor", el.outlineColor, v -> el.outlineColor = v);
            }
            case IMAGE -> {
                y = addField(x, y, w, "Texture", el.texture, v -> el.texture = v);
                y = addIntField(x, y, w, "ImgW", el.imageWidth, v -> el.imageWidth = v);
                y = addIntField(x, y, w, "ImgH", el.imageHeight, v -> el.imageHeight = v);
                // Sets ImgW and ImgH from the texture's measured size, then refreshes because the
                // int boxes still show the old numbers. If no size is found, nothing changes.
                Button auto = Button.m_253074_(Component.m_237113_("§aAuto (PNG)"), b -> {
                    int[] size = HudTextureManager.getTextureSize(el.texture);
                    if (size != null) {
                        el.imageWidth = size[0];
                        el.imageHeight = size[1];
                        refresh();
                    }
                }).m_252987_(x + 90, y, w - 90, 18).m_253136_();
                m_142416_(auto);
                inspectorWidgets.add(new WidgetRef(auto, "Auto", y));
                y += ROW_H;
            }
            case PROGRESS_BAR, CIRCULAR_BAR -> {
                y = addField(x, y, w, "Value", el.barValue, v -> el.barValue = v);
                y = addField(x, y, w, "Max", el.barMax, v -> el.barMax = v);
                y = addField(x, y, w, "Fill", el.barFill, v -> el.barFill = v);
                y = addField(x, y, w, "Background", el.barBackground, v -> el.barBackground = v);
                y = addIntField(x, y, w, "BarW", el.barWidth, v -> el.barWidth = v);
                y = addIntField(x, y, w, "BarH", el.barHeight, v -> el.barHeight = v);
                if (el.type == HudElementType.CIRCULAR_BAR) {
                    y = addIntField(x, y, w, "Thickness", el.barThickness, v -> el.barThickness = v);
                }
                y = addBoolField(x, y, w, "ShowText", el.showBarText, v -> el.showBarText = v);
                if (el.showBarText) y = addField(x, y, w, "TextFmt", el.barTextFormat, v -> el.barTextFormat = v);
            }
            default -> {}
        }

        y = addField(x, y, w, "Condition", el.condition, v -> el.condition = v);
        y = addField(x, y, w, "Mode", el.mode, v -> el.mode = v);
        y = addField(x, y, w, "ScriptShow", el.scriptOnShow, v -> el.scriptOnShow = v);
        y = addField(x, y, w, "ScriptHide", el.scriptOnHide, v -> el.scriptOnHide = v);

        // Total height of the rows plus 30 pixels of slack; the wheel handler uses it as the
        // scroll range.
        inspectorContentHeight = y - startY + 30;

        int top = rightPanelTop();
        int bottom = rightPanelBottom();
        // Rows scrolled outside the panel are hidden and disabled rather than removed. m_88315_
        // checks f_93624_ to skip their labels as well.
        for (WidgetRef ref : inspectorWidgets) {
            if (ref.labelY + 18 < top || ref.labelY > bottom) {
                ref.widget.f_93624_ = false;
                ref.widget.f_93623_ = false;
            }
        }
    }

    private int addIdField(int x, int y, int w, HudElement el) {
        // The ID box has a no-op responder, so edits stay in the box until applyIdRename validates
        // them and moves the element.
        EditBox box = new EditBox(f_96547_, x + 90, y, w - 90, 18, Component.m_237113_("ID"));
        box.m_94144_(el.id);
        box.m_94199_(64);
        box.m_94151_(v -> {});
        idField = box;
        pendingIdOriginal = el.id;
        m_142416_(box);
        inspectorWidgets.add(new WidgetRef(box, "ID", y));
        return y + ROW_H;
    }

    private int addAnchorField(int x, int y, int w, HudElement el) {
        // Steps to the next ANCHORS entry. For example, "center" (index 3) becomes "bottom-left"
        // and "bottom-right" wraps to "top-left". An anchor not in the list counts as index 0 and
        // becomes "top-center". Only the label is updated here; el.x and el.y keep their values.
        Button b = Button.m_253074_(Component.m_237113_("Anchor: §e" + el.anchor), btn -> {
            int idx = 0;
            for (int i = 0; i < ANCHORS.length; i++)
                if (ANCHORS[i].equals(el.anchor)) { idx = i; break; }
            el.anchor = ANCHORS[(idx + 1) % ANCHORS.length];
            btn.m_93666_(Component.m_237113_("Anchor: §e" + el.anchor));
        }).m_252987_(x + 90, y, w - 90, 18).m_253136_();
        m_142416_(b);
        inspectorWidgets.add(new WidgetRef(b, "Anchor", y));
        return y + ROW_H;
    }

    private int addField(int x, int y, int w, String label, String initial, Consumer<String> onChange) {
        EditBox box = new EditBox(f_96547_, x + 90, y, w - 90, 18, Component.m_237113_(label));
        // Text fields accept up to 512 characters. A null value shows as an empty box, and each
        // edit goes straight to onChange.
        box.m_94199_(512);
        box.m_94144_(initial == null ? "" : initial);
        box.m_94151_(onChange::accept);
        m_142416_(box);
        inspectorWidgets.add(new WidgetRef(box, label, y));
        return y + ROW_H;
    }

    private int addIntField(int x, int y, int w, String label, int initial, IntConsumer onChange) {
        EditBox box = new EditBox(f_96547_, x + 90, y, w - 90, 18, Component.m_237113_(label));
        box.m_94144_(String.valueOf(initial));
        // Text that does not parse as an integer after trimming is ignored, so the element keeps
        // its last valid value; e.g. typing "1" and then "1x" leaves 1.
        box.m_94151_(v -> {
            try { onChange.accept(Integer.parseInt(v.trim())); } catch (Exception ignored) {}
        });
        m_142416_(box);
        inspectorWidgets.add(new WidgetRef(box, label, y));
        return y + ROW_H;
    }

    private int addFloatField(int x, int y, int w, String label, float initial, Consumer<Float> onChange) {
        EditBox box = new EditBox(f_96547_, x + 90, y, w - 90, 18, Component.m_237113_(label));
        box.m_94144_(String.valueOf(initial));
        // Floats work the same way: "1.5" sets 1.5, while a half-typed "-" or "abc" leaves the
        // last parsed value.
        box.m_94151_(v -> {
            try { onChange.accept(Float.parseFloat(v.trim())); } catch (Exception ignored) {}
        });
        m_142416_(box);
        inspectorWidgets.add(new WidgetRef(box, label, y));
        return y + ROW_H;
    }

    private int addBoolField(int x, int y, int w, String label, boolean initial, Consumer<Boolean> onChange) {
        // The current state lives in a one-element array because the lambda must flip it and
        // cannot reassign a captured local.
        boolean[] val = {initial};
        Button b = Button.m_253074_(Component.m_237113_(label + ": " + (initial ? "§aON" : "§cOFF")), btn -> {
            val[0] = !val[0];
            btn.m_93666_(Component.m_237113_(label + ": " + (val[0] ? "§aON" : "§cOFF")));
            onChange.accept(val[0]);
        }).m_252987_(x + 90, y, w - 90, 18).m_253136_();
        m_142416_(b);
        inspectorWidgets.add(new WidgetRef(b, label, y));
        return y + ROW_H;
    }

    private void applyIdRename() {
        // Each rejected rename puts selectedId back into the box. Rejected cases are empty or
        // unchanged text, characters other than letters, digits, underscore and hyphen, an id
        // already in the cache, and a selection no longer cached.
        if (idField == null || selectedId == null) return;
        String newId = idField.m_94155_().trim();
        if (newId.isEmpty() || newId.equals(selectedId)) {
            idField.m_94144_(selectedId);
            return;
        }
        if (!newId.matches("[a-zA-Z0-9_\\-]+")) {
            idField.m_94144_(selectedId);
            return;
        }
        if (ClientHudCache.get(newId) != null) {
            idField.m_94144_(selectedId);
            return;
        }
        HudElement el = ClientHudCache.get(selectedId);
        if (el == null) { idField.m_94144_(selectedId); return; }
        // The map key is moved by removing the old entry and putting the element back under its
        // new id. The server then gets a delete for the old id, followed by a save of the element
        // under the new one.
        String oldId = selectedId;
        ClientHudCache.getAll().remove(oldId);
        el.id = newId;
        ClientHudCache.getAll().put(newId, el);
        selectedId = newId;
        NetworkHandler.INSTANCE.sendToServer(new DeleteHudElementPacket(oldId));
        NetworkHandler.INSTANCE.sendToServer(new SaveHudElementPacket(el));
        refresh();
    }

    // ---------- palitra simvolov ----------

    private void rebuildSymbolPalette() {
        for (AbstractWidget w : symbolButtons) m_169411_(w);
        symbolButtons.clear();
        if (!symbolPanelOpen) return;

        // Symbol buttons are 20 by 16 on a 22-pixel step. They wrap to a new row 18 pixels lower
        // once x passes 10 pixels short of the inspector's left edge, and each group ends with an
        // extra 10-pixel gap. The frame drawn in m_88315_ is a fixed 56 pixels high.
        int panelH = 60;
        int startY = f_96544_ - BOTTOM_H - panelH - 4;
        symbolPanelY = startY;
        int x = PAD;
        int y = startY;
        int rowStart = x;
        for (String[] group : SymbolPalette.GROUPS) {
            for (String sym : group) {
                Button b = Button.m_253074_(Component.m_237113_(sym), btn -> insertSymbol(sym))
                        .m_252987_(x, y, 20, 16).m_253136_();
                m_142416_(b);
                symbolButtons.add(b);
                x += 22;
                if (x > f_96543_ - RIGHT_W - PAD - 10) {
                    x = rowStart;
                    y += 18;
                }
            }
            x += 10;
        }
    }

    private void insertSymbol(String sym) {
        // Appends to the end of the field's text, not at its cursor. Nothing happens until an
        // inspector EditBox has been clicked since the last rebuild.
        if (lastFocusedField == null) return;
        lastFocusedField.m_94144_(lastFocusedField.m_94155_() + sym);
    }

    private boolean anyFieldFocused() {
        // Only inspector widgets are checked, and any EditBox among them counts.
        for (WidgetRef ref : inspectorWidgets) {
            if (ref.widget instanceof EditBox eb && eb.m_93696_()) return true;
        }
        return false;
    }

    private void updateFocusedField() {
        // Stores the first inspector box that reports focus. If none does, lastFocusedField keeps
        // its previous value.
        for (WidgetRef ref : inspectorWidgets) {
            if (ref.widget instanceof EditBox eb && eb.m_93696_()) {
                lastFocusedField = eb;
                return;
            }
        }
    }

    // ---------- save/delete/refresh ----------

    private void saveSelected() {
        // Sends the cached element as it stands, then rebuilds the list because z or other shown
        // values may have changed.
        if (selectedId == null) return;
        HudElement el = ClientHudCache.get(selectedId);
        if (el == null) return;
        NetworkHandler.INSTANCE.sendToServer(new SaveHudElementPacket(el));
        rebuildElementList();
    }

    private void deleteSelected() {
        if (selectedId == null) return;
        // The delete is sent and the element dropped from the cache before the selection is
        // cleared, so refresh builds a list without it and an empty inspector.
        NetworkHandler.INSTANCE.sendToServer(new DeleteHudElementPacket(selectedId));
        ClientHudCache.getAll().remove(selectedId);
        selectedId = null;
        inspectorScroll = 0;
        refresh();
    }

    public void refresh() {
        // Each rebuild removes only the widgets of its own group, so the fixed buttons from
        // m_7856_ survive.
        rebuildElementList();
        rebuildPalette();
        rebuildInspector();
        rebuildSymbolPalette();
    }

    // ---------- ramka vydelenia i resayz ----------

    /** vozvrashchaet [x1,y1,x2,y2] granic elementa v koordinatakh previyua. */
    private int[] selectionBox(HudElement el) {
        // The position comes from anchorPosition using the unscaled size, while the box extent is
        // scaled; e.g. a 40 by 10 element at scale 1.5 yields a 60 by 15 box from its anchored
        // corner.
        int[] size = HudRenderer.getElementSize(el);
        int[] pos = HudRenderer.anchorPosition(el.anchor, pvW, pvH, el.x, el.y, size[0], size[1]);
        int sw = (int) (size[0] * el.scale);
        int sh = (int) (size[1] * el.scale);
        return new int[]{pos[0], pos[1], pos[0] + sw, pos[1] + sh};
    }

    /** Проверяет, находится ли курсор в зоне одной из 4 ручек resayza. */
    private int hitTestCorner(int x1, int y1, int x2, int y2, double mx, double my) {
        // Corners are tested in the order TL, TR, BL, BR and the first match wins. On a box 6
        // pixels wide or smaller the zones overlap, and the left or top corner is chosen.
        // Coordinates are preview-local.
        int half = 3; // kasanie v predelah 3px ot ugla
        if (Math.abs(mx - x1) <= half && Math.abs(my - y1) <= half) return 0; // TL
        if (Math.abs(mx - x2) <= half && Math.abs(my - y1) <= half) return 1; // TR
        if (Math.abs(mx - x1) <= half && Math.abs(my - y2) <= half) return 2; // BL
        if (Math.abs(mx - x2) <= half && Math.abs(my - y2) <= half) return 3; // BR
        return -1;
    }

    private void drawResizeHandles(GuiGraphics g, int x1, int y1, int x2, int y2) {
        int h = HANDLE_SIZE;
        int c = ACCENT;
        // Each handle is a square centred on one corner of the selection box.
        g.m_280509_(x1 - h / 2, y1 - h / 2, x1 + h / 2, y1 + h / 2, c);
        g.m_280509_(x2 - h / 2, y1 - h / 2, x2 + h / 2, y1 + h / 2, c);
        g.m_280509_(x1 - h / 2, y2 - h / 2, x1 + h / 2, y2 + h / 2, c);
        g.m_280509_(x2 - h / 2, y2 - h / 2, x2 + h / 2, y2 + h / 2, c);
    }

    // ---------- risovanie ----------

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Drawing order is background, panels, preview grid, elements, inspector labels and symbol
        // frame; super then draws the widgets on top.
        m_280273_(g);
        g.m_280509_(0, 0, f_96543_, f_96544_, BG);
        g.m_280488_(f_96547_, "HUD Editor", PAD, PAD, 0xFFFFFF);

        drawPanel(g, PAD, 30, LEFT_W, f_96544_ - BOTTOM_H - 40);
        drawPanel(g, f_96543_ - RIGHT_W - PAD, 30, RIGHT_W, f_96544_ - BOTTOM_H - 40);
        drawPanel(g, pvX, pvY, pvW, pvH);
        drawPanel(g, PAD, f_96544_ - BOTTOM_H, f_96543_ - PAD * 2, BOTTOM_H - PAD);

        g.m_280488_(f_96547_, "§7Elements", PAD + 5, 32, 0xFFFFFF);
        g.m_280488_(f_96547_, "§7Inspector", f_96543_ - RIGHT_W - PAD + 5, 32, 0xFFFFFF);
        g.m_280488_(f_96547_, "§7Palette", PAD + LEFT_W + 15, f_96544_ - BOTTOM_H + 2, 0xFFFFFF);

        int hint = leftPanelBottom() - 12;
        // The path hint is drawn only when its y lies below 100, leaving room under the panel
        // title.
        if (hint > 100) {
            g.m_280488_(f_96547_, "§7PNG: saves/<world>/editmode/hud/textures/",
                    PAD + 5, hint, 0xAAAAAA);
        }

        // Preview grid lines every 20 pixels in faint translucent white.
        for (int gx = pvX; gx < pvX + pvW; gx += 20) g.m_280509_(gx, pvY, gx + 1, pvY + pvH, 0x20FFFFFF);
        for (int gy = pvY; gy < pvY + pvH; gy += 20) g.m_280509_(pvX, gy, pvX + pvW, gy + 1, 0x20FFFFFF);

        // Elements are drawn in preview-local coordinates by translating the pose to the preview
        // corner; the pop after the loop restores it.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(pvX, pvY, 0);
        List<HudElement> list = new ArrayList<>(ClientHudCache.getAll().values());
        list.sort((a, b) -> Integer.compare(a.z, b.z));
        for (HudElement el : list) {
            // Editor-hidden elements are neither drawn nor clickable in the preview, but they keep
            // their row in the list.
            if (el.editorHidden) continue;
            HudRenderer.renderElement(g, pvW, pvH, el.id, el, true);
            if (el.id.equals(selectedId)) {
                int[] box = selectionBox(el);
                drawSelectionOutline(g, box[0], box[1], box[2], box[3]);
                // Only IMAGE and the two bar types get handles, matching the types that m_6375_
                // lets the user resize.
                if (el.type == HudElementType.IMAGE
                        || el.type == HudElementType.PROGRESS_BAR
                        || el.type == HudElementType.CIRCULAR_BAR) {
                    drawResizeHandles(g, box[0], box[1], box[2], box[3]);
                }
            }
        }
        g.m_280168_().m_85849_();

        if (selectedId != null) {
            int x = f_96543_ - RIGHT_W - PAD + 5;
            for (WidgetRef ref : inspectorWidgets) {
                if (!ref.widget.f_93624_) continue;
                // Labels are drawn at the row's stored y, 5 pixels down, to line up with the
                // 18-pixel widget.
                g.m_280488_(f_96547_, "§7" + ref.id, x, ref.labelY + 5, 0xFFFFFF);
            }
        }

        if (symbolPanelOpen && !symbolButtons.isEmpty()) {
            g.m_280488_(f_96547_, "§7Symbols:", PAD, symbolPanelY - 10, 0xFFFFFF);
            drawPanel(g, PAD - 2, symbolPanelY - 2,
                    f_96543_ - RIGHT_W - PAD * 2 + 4, 56);
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void drawPanel(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, PANEL);
        g.m_280509_(x, y, x + w, y + 1, PANEL_BORDER);
        g.m_280509_(x, y + h - 1, x + w, y + h, PANEL_BORDER);
        g.m_280509_(x, y, x + 1, y + h, PANEL_BORDER);
        g.m_280509_(x + w - 1, y, x + w, y + h, PANEL_BORDER);
    }

    private void drawSelectionOutline(GuiGraphics g, int x1, int y1, int x2, int y2) {
        int c = ACCENT;
        // A 1-pixel frame just outside the box, so the outline does not cover the element's edge
        // pixels.
        g.m_280509_(x1 - 1, y1 - 1, x2 + 1, y1, c);
        g.m_280509_(x1 - 1, y2, x2 + 1, y2 + 1, c);
        g.m_280509_(x1 - 1, y1, x1, y2, c);
        g.m_280509_(x2, y1, x2 + 1, y2, c);
    }

    // ---------- mysh i klaviatura ----------

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Either key code 257 or 335 while typingInIdField commits the rename and consumes the
        // key.
        boolean typingInIdField = idField != null && idField.m_93696_();
        if ((keyCode == 257 || keyCode == 335) && typingInIdField) {
            applyIdRename();
            return true;
        }
        // Key 72 toggles editor visibility of the selected element and saves at once; it is
        // ignored while any inspector text box has focus.
        if (keyCode == 72 && !typingInIdField && !anyFieldFocused() && selectedId != null) {
            HudElement el = ClientHudCache.get(selectedId);
            if (el != null) {
                el.editorHidden = !el.editorHidden;
                NetworkHandler.INSTANCE.sendToServer(new SaveHudElementPacket(el));
                refresh();
                return true;
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // A click anywhere outside the focused ID box commits the rename before the click is
        // handled further.
        if (idField != null && idField.m_93696_()) {
            boolean insideField = mx >= idField.m_252754_() && mx <= idField.m_252754_() + idField.m_5711_()
                    && my >= idField.m_252907_() && my <= idField.m_252907_() + idField.m_93694_();
            if (!insideField) applyIdRename();
        }

        // ЛКМ nad ruchkoy resayza — nachinaem resayz
        if (selectedId != null && !dragging && button == 0
                && mx >= pvX && mx <= pvX + pvW && my >= pvY && my <= pvY + pvH) {
            // The handle test runs before widgets or element picking see the click, so a press on
            // a handle starts a resize rather than a drag.
            HudElement el = ClientHudCache.get(selectedId);
            if (el != null && (el.type == HudElementType.IMAGE
                    || el.type == HudElementType.PROGRESS_BAR
                    || el.type == HudElementType.CIRCULAR_BAR)) {
                int[] box = selectionBox(el);
                // The mouse position is converted to preview-local coordinates to match
                // selectionBox.
                int corner = hitTestCorner(box[0], box[1], box[2], box[3], mx - pvX, my - pvY);
                if (corner != -1) {
                    resizeCorner = corner;
                    switch (el.type) {
                        case IMAGE -> { resizeStartW = el.imageWidth; resizeStartH = el.imageHeight; }
                        case PROGRESS_BAR -> { resizeStartW = el.barWidth; resizeStartH = el.barHeight; }
                        // A circular bar is square, so its barWidth serves as both starting
                        // dimensions.
                        case CIRCULAR_BAR -> { resizeStartW = el.barWidth; resizeStartH = el.barWidth; }
                    }
                    resizeStartMx = mx;
                    resizeStartMy = my;
                    return true;
                }
            }
        }

        // Widgets get the click next. If one takes it, the focused inspector box is remembered for
        // symbol insertion.
        if (super.m_6375_(mx, my, button)) {
            updateFocusedField();
            return true;
        }
        if (mx >= pvX && mx <= pvX + pvW && my >= pvY && my <= pvY + pvH) {
            double lx = mx - pvX;
            double ly = my - pvY;
            List<HudElement> list = new ArrayList<>(ClientHudCache.getAll().values());
            // Picking runs from the highest z down, the reverse of drawing, so the topmost visible
            // element under the cursor is chosen.
            list.sort((a, b) -> Integer.compare(b.z, a.z));
            for (HudElement el : list) {
                if (el.editorHidden) continue;
                int[] box = selectionBox(el);
                if (lx >= box[0] && lx <= box[2] && ly >= box[1] && ly <= box[3]) {
                    selectedId = el.id;
                    dragging = true;
                    // Offset from the box corner to the cursor; e.g. a corner at (40, 20) and a
                    // click at (52, 25) store (12, 5).
                    dragOffsetX = lx - box[0];
                    dragOffsetY = ly - box[1];
                    inspectorScroll = 0;
                    refresh();
                    return true;
                }
            }
            // A click on an empty part of the preview clears the selection.
            selectedId = null;
            refresh();
            return true;
        }
        updateFocusedField();
        return false;
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (resizeCorner != -1 && selectedId != null) {
            HudElement el = ClientHudCache.get(selectedId);
            if (el == null) return false;
            // Example for corner 3 (BR): a start of 64 by 64 and a mouse move of +10, +5 give 74
            // by 69. For corner 0 (TL) the same move gives 54 by 59. Any result below 4 becomes 4.
            int ddx = (int) (mx - resizeStartMx);
            int ddy = (int) (my - resizeStartMy);
            // levye/verkhnie ugly: sdvig vlevo/vverkh uvelichivaet razmer
            int signX = (resizeCorner == 1 || resizeCorner == 3) ? 1 : -1;
            int signY = (resizeCorner == 2 || resizeCorner == 3) ? 1 : -1;
            int newW = resizeStartW + ddx * signX;
            int newH = resizeStartH + ddy * signY;
            if (newW < 4) newW = 4;
            if (newH < 4) newH = 4;
            switch (el.type) {
                case IMAGE -> { el.imageWidth = newW; el.imageHeight = newH; }
                case PROGRESS_BAR -> { el.barWidth = newW; el.barHeight = newH; }
                // A circular bar keeps only barWidth, set to the larger of the two new sizes.
                case CIRCULAR_BAR -> { el.barWidth = Math.max(newW, newH); }
            }
            return true;
        }
        if (dragging && selectedId != null) {
            HudElement el = ClientHudCache.get(selectedId);
            if (el == null) return false;
            // The new top-left keeps the drag offset and is clamped into the preview using the
            // unscaled size. It is then turned back into an offset from the anchor origin that
            // anchorPosition gives for a zero offset; e.g. origin x 300 and left 280 give el.x
            // -20.
            double lx = mx - pvX - dragOffsetX;
            double ly = my - pvY - dragOffsetY;
            int[] size = HudRenderer.getElementSize(el);
            int newLeft = (int) lx;
            int newTop = (int) ly;
            if (newLeft < 0) newLeft = 0;
            if (newTop < 0) newTop = 0;
            if (newLeft + size[0] > pvW) newLeft = pvW - size[0];
            if (newTop + size[1] > pvH) newTop = pvH - size[1];
            int[] origin = HudRenderer.anchorPosition(el.anchor, pvW, pvH, 0, 0, size[0], size[1]);
            el.x = newLeft - origin[0];
            el.y = newTop - origin[1];
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Releasing ends a resize and saves the new size. The refresh updates the inspector boxes,
        // which still show the old numbers.
        if (resizeCorner != -1) {
            resizeCorner = -1;
            if (selectedId != null) {
                HudElement el = ClientHudCache.get(selectedId);
                if (el != null) NetworkHandler.INSTANCE.sendToServer(new SaveHudElementPacket(el));
                refresh();
            }
            return true;
        }
        if (dragging && selectedId != null) {
            dragging = false;
            HudElement el = ClientHudCache.get(selectedId);
            if (el != null) {
                // Snapping runs before the save, so the packet carries the final anchor and
                // offsets.
                snapToNearestAnchor(el);
                NetworkHandler.INSTANCE.sendToServer(new SaveHudElementPacket(el));
            }
            refresh();
            return true;
        }
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Scrolling also commits a pending ID edit, because rebuildInspector below would discard
        // the box.
        if (idField != null && idField.m_93696_()) applyIdRename();

        // Inspektor — sprava, Elements — sleva; prokruchivaetsya panel' pod kursorom.
        if (mx >= f_96543_ - RIGHT_W - PAD && mx <= f_96543_ - PAD) {
            // The range is the content height minus the visible band, which is the panel height
            // less 20; e.g. content 500 and a band of 350 allow 150.
            int panelHeight = rightPanelBottom() - rightPanelTop() - 20;
            int max = Math.max(0, inspectorContentHeight - panelHeight);
            // Each wheel unit moves 15 pixels, and a positive delta lowers the offset to show
            // earlier rows.
            inspectorScroll -= (int) (delta * 15);
            if (inspectorScroll < 0) inspectorScroll = 0;
            if (inspectorScroll > max) inspectorScroll = max;
            rebuildInspector();
            return true;
        }
        if (mx >= PAD && mx <= PAD + LEFT_W) {
            // Uses the same bound as rebuildElementList: all cached elements times ROW_H, less the
            // panel height minus 10.
            int total = ClientHudCache.getAll().size() * ROW_H;
            int panelHeight = leftPanelBottom() - leftPanelTop() - 10;
            int max = Math.max(0, total - panelHeight);
            elementScroll -= (int) (delta * 15);
            if (elementScroll < 0) elementScroll = 0;
            if (elementScroll > max) elementScroll = max;
            rebuildElementList();
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    private void snapToNearestAnchor(HudElement el) {
        // Finds the anchor whose zero-offset origin lies nearest the element's current corner,
        // measured as the larger of the horizontal and vertical distances. Under 15 pixels, the
        // element switches to that anchor with zero offset. E.g. a corner 5 right of and 12 below
        // an origin gives distance 12 and snaps, while a corner 16 away on either axis stays as it
        // is.
        int[] size = HudRenderer.getElementSize(el);
        int[] pos = HudRenderer.anchorPosition(el.anchor, pvW, pvH, el.x, el.y, size[0], size[1]);
        String best = null;
        double bestDist = Double.MAX_VALUE;
        for (String a : ANCHORS) {
            int[] ap = HudRenderer.anchorPosition(a, pvW, pvH, 0, 0, size[0], size[1]);
            double dx = Math.abs(pos[0] - ap[0]), dy = Math.abs(pos[1] - ap[1]);
            double d = Math.max(dx, dy);
            if (d < bestDist) { bestDist = d; best = a; }
        }
        if (best != null && bestDist < 15) {
            el.anchor = best;
            el.x = 0;
            el.y = 0;
        }
    }

    @Override
    public boolean m_7043_() { return false; }

    /**
     * Pairs a widget with its label or id text and the y of its row; labelY drives culling and
     * label placement.
     */
    private static class WidgetRef {
        public final AbstractWidget widget;
        public final String id;
        public final int labelY;
        public WidgetRef(AbstractWidget w, String id, int labelY) { this.widget = w; this.id = id; this.labelY = labelY; }
    }
}
