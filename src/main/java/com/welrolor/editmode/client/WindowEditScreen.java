/*
 * Edits one CustomWindow on the client. A left column pages through the window and lists the
 * current page's widgets with add buttons, a central canvas draws a live preview through
 * WindowRenderer, and a right inspector edits either the window or the selected widget. Every
 * field, toggle and mouse action writes straight into the shared window object and its widgets,
 * and rebuildAll then recreates the controls and deferred labels from that state. A canvas press
 * picks the topmost widget to move or resize, or starts panning when nothing is hit, with widget y
 * measured below the title bar. Save normalizes page numbers, serializes with WindowGson and sends
 * the JSON to the server; Delete sends the id, and Test opens WindowScreen on the window.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.client.ui.BaseEditModeScreen;
import com.welrolor.editmode.client.ui.TechEditBox;
import com.welrolor.editmode.client.ui.UITheme;
import com.welrolor.editmode.network.DeleteCustomWindowPacket;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.SaveCustomWindowPacket;
import com.welrolor.editmode.window.CustomWindow;
import com.welrolor.editmode.window.ItemSpec;
import com.welrolor.editmode.window.ShopPrice;
import com.welrolor.editmode.window.ShopReward;
import com.welrolor.editmode.window.WidgetFactory;
import com.welrolor.editmode.window.WindowGson;
import com.welrolor.editmode.window.WindowTheme;
import com.welrolor.editmode.window.WindowWidget;
import com.welrolor.editmode.window.widget.ButtonWidget;
import com.welrolor.editmode.window.widget.ImageWidget;
import com.welrolor.editmode.window.widget.OfferWidget;
import com.welrolor.editmode.window.widget.ShowcaseWidget;
import com.welrolor.editmode.window.widget.TextWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * Holds no copy of the window: it is edited in place, so changes stay in that object even when the
 * editor is left through Back, Delete or m_7379_ without saving.
 */
public class WindowEditScreen extends BaseEditModeScreen {

    private final Screen parent;
    private final CustomWindow window;

    /**
     * Zero-based page shown on the canvas and in the widget list; the arrow buttons keep it within
     * 0..pageCount-1, and the paths that lower pageCount pull it back onto the last page.
     */
    private int editorPage = 0; // current editor page

    // Layout — fixed
    private int leftX;
    /**
     * Widget list and add buttons are leftW - 20 wide, and canvasX starts 10 pixels past this
     * panel.
     */
    private int leftW = 140;
    /**
     * Canvas origin, first placed beside the left panel and later moved by panning; hit tests,
     * drags and the selection outline are measured from it, plus the title bar height for y.
     */
    private int canvasX, canvasY;

    // Layout — right panel
    private int rightX;
    /**
     * Inspector width; rightX puts the panel 10 pixels before f_96543_, and full-width inspector
     * fields are rightW - 10 wide.
     */
    private int rightW = 220;

    // Canvas drag state
    private boolean canvasDragging = false;
    private boolean canvasMoved = false;
    /**
     * Cursor offset from the canvas origin at the press that began panning, so the same canvas
     * point stays under the cursor while dragging.
     */
    private double canvasGrabDX, canvasGrabDY;

    // Widget selection & manipulation
    private WindowWidget selected;
    /**
     * A press on a widget sets at most one of dragging and resizing; a left release clears both.
     */
    private WindowWidget dragging;
    private WindowWidget resizing;
    /**
     * For a move, the cursor's offset inside the grabbed widget, so the widget does not jump to
     * put its corner under the cursor.
     */
    private int dragOffX, dragOffY;
    private int resizeCorner = -1;

    /**
     * Shown under the title; the empty default hides the line until Save sets a message.
     */
    private String statusMsg = "";
    private int statusColor = 0xFF55FF55;

    // Inspector widgets (rebuilt on selection change)
    private final List<TechEditBox> inspectorFields = new ArrayList<>();
    private final List<Button> inspectorButtons = new ArrayList<>();

    // Deferred label data for foreground rendering
    private record Label(int x, int y, String text, int color) {}
    /**
     * Inspector labels are collected here during a rebuild and drawn each frame by
     * renderForeground; the list is emptied on every rebuild, so no label outlives the controls it
     * annotates.
     */
    private final List<Label> labels = new ArrayList<>();

    /**
     * Starts with nothing selected, so the inspector first shows the window's own properties.
     */
    public WindowEditScreen(Screen parent, CustomWindow window) {
        super(Component.m_237113_("Редактор окна"));
        this.parent = parent;
        this.window = window;
        this.selected = null;
    }

    /**
     * Fixes the three column anchors (left panel at x 10, canvas 10 pixels past it at y 60,
     * inspector ending 10 pixels before f_96543_) and then builds every control. With f_96543_ of
     * 640, rightX is 640 - 220 - 10 = 410.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        leftX = 10;
        canvasX = leftX + leftW + 10;
        canvasY = 60;
        rightX = this.f_96543_ - rightW - 10;
        rebuildAll();
    }

    /**
     * Recreates every control and label from the current window, page and selection. Every button
     * that changes structure or flips a toggle calls it, so the list markers, toggle ticks and
     * colours match the data. Controls are laid out top to bottom with a running y.
     */
    private void rebuildAll() {
        int cx = this.f_96543_ / 2;
        this.m_169413_();
        // The inspector field, button and label lists are emptied before anything is added, so
        // only this rebuild's entries remain.
        inspectorFields.clear();
        inspectorButtons.clear();
        labels.clear();

        // === Page controls at top of left panel ===
        int pagesY = 60;
        // The arrows step only within 0..pageCount-1; with three pages and editorPage 2, the right
        // arrow does nothing.
        addTechButton(leftX, pagesY, 20, 16, Component.m_237113_("◀"),
            b -> { if (editorPage > 0) { editorPage--; rebuildAll(); } },
            0xFF00FFFF, null);
        addTechButton(leftX + 100, pagesY, 20, 16, Component.m_237113_("▶"),
            b -> { if (editorPage < window.pageCount - 1) { editorPage++; rebuildAll(); } },
            0xFF00FFFF, null);
        // Adding a page jumps the editor to it; the new page starts empty.
        addTechButton(leftX, pagesY + 18, 60, 16, Component.m_237113_("+стр"),
            b -> { window.pageCount++; editorPage = window.pageCount - 1; rebuildAll(); },
            0xFF55FF55, null);
        // Removing a page moves widgets from the dropped last page onto the new last one: with 3
        // pages, widgets on page 2 land on page 1. A single remaining page is never removed.
        addTechButton(leftX + 60, pagesY + 18, 60, 16, Component.m_237113_("−стр"),
            b -> {
                if (window.pageCount <= 1) return;
                window.pageCount--;
                for (WindowWidget ww : window.widgets)
                    if (ww.page >= window.pageCount) ww.page = window.pageCount - 1;
                if (editorPage >= window.pageCount) editorPage = window.pageCount - 1;
                rebuildAll();
            }, 0xFFFF5555, null);

        // === Widget list (left panel) ===
        int y = pagesY + 42;
        // Only widgets on the current page are listed; fw is an effectively final copy for the
        // lambda, and a click selects the widget and rebuilds so the arrow marker and yellow
        // colour move to it.
        for (int i = 0; i < window.widgets.size(); i++) {
            WindowWidget ww = window.widgets.get(i);
            if (ww.page != editorPage) continue;
            WindowWidget fw = ww;
            addTechButton(leftX, y, leftW - 20, 16, Component.m_237113_((ww == selected ? "▶ " : "") + "[" + ww.getType() + "]"), b -> {
                selected = fw;
                rebuildAll();
            }, ww == selected ? 0xFFFFFF55 : 0xFFAAAAAA, null);
            y += 18;
        }

        // Add widget buttons
        y += 6;
        // In this block labels is a local array that hides the labels field. The type strings are
        // passed to WidgetFactory.create, and a null result adds nothing.
        String[] types = {"text", "button", "image", "showcase", "offer"};
        String[] labels = {"+ Text", "+ Button", "+ Image", "+ Showcase", "+ Offer"};
        for (int i = 0; i < types.length; i++) {
            String type = types[i];
            addTechButton(leftX, y, leftW - 20, 16, Component.m_237113_(labels[i]), b -> {
                WindowWidget created = WidgetFactory.create(type);
                if (created == null) return;
                // New widgets appear at 10,10 on the current page with z equal to the widget
                // count, e.g. 4 when four exist, so they sort above widgets numbered 0 to 3; the
                // new widget becomes selected.
                created.x = 10;
                created.y = 10;
                created.z = window.widgets.size();
                created.page = editorPage;
                window.widgets.add(created);
                selected = created;
                rebuildAll();
            }, 0xFF55FF55, null);
            y += 18;
        }

        // === Bottom buttons ===
        addTechButton(cx - 200, this.f_96544_ - 26, 80, 20, Component.m_237113_("✓ Save"), b -> doSave(), 0xFF55FF55, null);
        // Bottom row: four 80-pixel buttons spaced 90 apart starting 200 left of centre, 26 pixels
        // above the bottom.
        addTechButton(cx - 110, this.f_96544_ - 26, 80, 20, Component.m_237113_("✗ Delete"), b -> doDelete(), 0xFFFF5555, null);
        addTechButton(cx - 20, this.f_96544_ - 26, 80, 20, Component.m_237113_("▶ Test"), b -> doTest(), 0xFFFFFF55, null);
        addTechButton(cx + 70, this.f_96544_ - 26, 80, 20, Component.m_237113_("← Back"), b -> doBack(), 0xFFAAAAAA, null);

        // Widget inspector
        buildInspector();
    }

    /**
     * Fills the right panel: with no selection it edits the window itself, otherwise the common
     * widget fields followed by a type-specific section. Each add helper returns the next y, so
     * sections stack without fixed positions.
     */
    private void buildInspector() {
        int ix = rightX;
        int iy = 60;
        int fieldW = rightW - 10;

        if (selected == null) {
            iy = addLabelAndField(ix, iy, "ID:", window.id, s -> window.id = s, fieldW);
            iy = addLabelAndField(ix, iy, "Title:", window.title, s -> window.title = s, fieldW);
            // Non-numeric text is ignored and the last valid value kept; numbers below 120 wide or
            // 80 high are raised to those minimums, so typing 50 for width stores 120.
            iy = addLabelAndField(ix, iy, "Width:", String.valueOf(window.width), s -> { try { window.width = Math.max(120, Integer.parseInt(s)); } catch (Exception ignored) {} }, fieldW);
            iy = addLabelAndField(ix, iy, "Height:", String.valueOf(window.height), s -> { try { window.height = Math.max(80, Integer.parseInt(s)); } catch (Exception ignored) {} }, fieldW);
            // The value is clamped to at least 1. Shrinking pulls the editor page onto the new
            // last page; widgets keep their pages until Save, so typing 10 over 5 passes through 1
            // without moving any of them.
            iy = addLabelAndField(ix, iy, "Pages:", String.valueOf(window.pageCount), s -> {
                try {
                    int n = Math.max(1, Integer.parseInt(s));
                    if (editorPage >= n) editorPage = n - 1;
                    window.pageCount = n;
                } catch (Exception ignored) {}
            }, fieldW);

            // Theme presets as buttons
            iy = addLabel(ix, iy, "Тема:", 0xFFAAAAAA);
            // Picking a preset replaces the whole theme object, so colours edited before it are
            // replaced; the rebuild refreshes the colour buttons' hex text.
            String[] presets = {"dark", "light", "neon", "mc",};
            for (int i = 0; i < presets.length; i++) {
                String p = presets[i];
                // Preset buttons sit 52 pixels apart, e.g. the fourth at ix + 156.
                addTechButton(ix + i * 52, iy, 50, 16, Component.m_237113_(p),
                    b -> { window.theme = WindowTheme.preset(p); rebuildAll(); }, 0xFF00FFFF, null);
            }
            iy += 22;

            // Color editing
            iy = addColorField(ix, iy, "Фон:", () -> window.theme.bgColor, c -> window.theme.bgColor = c, fieldW);
            // Each colour button reads the theme through the supplier when pressed, so the picker
            // opens on the current value even if a preset was chosen since the button was built.
            iy = addColorField(ix, iy, "Рамка:", () -> window.theme.borderColor, c -> window.theme.borderColor = c, fieldW);
            iy = addColorField(ix, iy, "Заголовок:", () -> window.theme.titleColor, c -> window.theme.titleColor = c, fieldW);
            iy = addColorField(ix, iy, "Текст:", () -> window.theme.textColor, c -> window.theme.textColor = c, fieldW);
            iy = addColorField(ix, iy, "Кнопка:", () -> window.theme.buttonColor, c -> window.theme.buttonColor = c, fieldW);
            iy = addColorField(ix, iy, "Hover:", () -> window.theme.buttonHoverColor, c -> window.theme.buttonHoverColor = c, fieldW);
            iy = addColorField(ix, iy, "Overlay:", () -> window.theme.overlayColor, c -> window.theme.overlayColor = c, fieldW);

            // Trigger: compact key display + capture via KeyCaptureScreen
            iy += 6;
            iy = addLabel(ix, iy, "Триггер:", 0xFFAAAAAA);
            // A keyCode of -1 means no key; GLFW returns no name for keys without a printable
            // name, so the raw code is shown instead.
            String keyLabel = window.trigger.keyCode == -1
                ? "[не назначена]"
                : "[" + Objects.requireNonNullElse(GLFW.glfwGetKeyName(window.trigger.keyCode, 0), String.valueOf(window.trigger.keyCode)) + "]";
            // The capture screen gets a callback that stores the key and rebuilds so the button
            // shows the new name.
            addTechButton(ix, iy, fieldW, 18, Component.m_237113_(keyLabel + " Назначить"),
                b -> this.f_96541_.m_91152_(new KeyCaptureScreen(this, key -> {
                    window.trigger.keyCode = key;
                    rebuildAll();
                })), 0xFFFFFF55, null);
            iy += 22;

            // One-element arrays let the lambda flip a value it captured; the rebuild then redraws
            // the button with the new tick and colour.
            boolean[] allowCmd = {window.trigger.allowCommand};
            addTechButton(ix, iy, fieldW, 18, Component.m_237113_((allowCmd[0] ? "☑ " : "☐ ") + "По команде"),
                b -> { allowCmd[0] = !allowCmd[0]; window.trigger.allowCommand = allowCmd[0]; rebuildAll(); },
                allowCmd[0] ? 0xFF55FF55 : 0xFFFF5555, null);
            iy += 22;

            boolean[] blocked = {window.blocked};
            addTechButton(ix, iy, fieldW, 18, Component.m_237113_("Blocked: " + (blocked[0] ? "да" : "нет")),
                b -> {}, blocked[0] ? 0xFFFF5555 : 0xFF55FF55, null);
        } else {
            // Generic widget properties
            iy = addLabelAndField(ix, iy, "X:", String.valueOf(selected.x), s -> { try { selected.x = Integer.parseInt(s); } catch (Exception ignored) {} }, 80);
            iy = addLabelAndField(ix, iy, "Y:", String.valueOf(selected.y), s -> { try { selected.y = Integer.parseInt(s); } catch (Exception ignored) {} }, 80);
            // W and H are floored at 10, like the canvas resize; X, Y and Z accept any integer,
            // negatives included.
            iy = addLabelAndField(ix, iy, "W:", String.valueOf(selected.w), s -> { try { selected.w = Math.max(10, Integer.parseInt(s)); } catch (Exception ignored) {} }, 80);
            iy = addLabelAndField(ix, iy, "H:", String.valueOf(selected.h), s -> { try { selected.h = Math.max(10, Integer.parseInt(s)); } catch (Exception ignored) {} }, 80);
            iy = addLabelAndField(ix, iy, "Z:", String.valueOf(selected.z), s -> { try { selected.z = Integer.parseInt(s); } catch (Exception ignored) {} }, 80);
            // A page number is kept only within 0..pageCount-1; with two pages, typing 2 is
            // ignored and the widget stays where it is.
            iy = addLabelAndField(ix, iy, "Page (0-based):", String.valueOf(selected.page), s -> {
                try { int p = Integer.parseInt(s); if (p >= 0 && p < window.pageCount) selected.page = p; } catch (Exception ignored) {}
            }, fieldW);

            boolean[] vis = {selected.visible};
            addTechButton(ix, iy, fieldW, 18, Component.m_237113_((vis[0] ? "☑ " : "☐ ") + "Видимый"),
                b -> { vis[0] = !vis[0]; selected.visible = vis[0]; rebuildAll(); },
                vis[0] ? 0xFF55FF55 : 0xFFFF5555, null);
            iy += 22;

            // Type-specific props
            iy = switch (selected.getType()) {
                // The type string picks the cast, so getType must agree with the widget's class;
                // an unknown type adds no extra fields.
                case "text" -> buildTextInspector(ix, iy, (TextWidget) selected, fieldW);
                case "button" -> buildButtonInspector(ix, iy, (ButtonWidget) selected, fieldW);
                case "image" -> buildImageInspector(ix, iy, (ImageWidget) selected, fieldW);
                case "showcase" -> buildShowcaseInspector(ix, iy, (ShowcaseWidget) selected, fieldW);
                case "offer" -> buildOfferInspector(ix, iy, (OfferWidget) selected, fieldW);
                default -> iy;
            };

            // The delete button is anchored 60 pixels above the bottom rather than after the
            // fields. Deleting recomputes pageCount as the highest used page plus one, as Save
            // does: with widgets left on pages 0 and 3 it becomes 4, and with none left, 1.
            addTechButton(ix, this.f_96544_ - 60, fieldW, 18, Component.m_237113_("Удалить виджет"),
                b -> { window.widgets.remove(selected); selected = null;
                       window.pageCount = Math.max(1, window.widgets.stream().mapToInt(ww -> ww.page+1).max().orElse(1));
                       if (editorPage >= window.pageCount) editorPage = window.pageCount - 1;
                       rebuildAll(); },
                0xFFFF5555, null);
        }
    }

    /**
     * Scale takes any float the parser reads, and alignment is stored as typed without checking
     * for l, c or r.
     */
    private int buildTextInspector(int ix, int iy, TextWidget t, int fw) {
        iy = addLabelAndField(ix, iy, "Text:", t.text, s -> t.text = s, fw);
        iy = addLabelAndField(ix, iy, "Scale:", String.valueOf(t.scale), s -> { try { t.scale = Float.parseFloat(s); } catch (Exception ignored) {} }, fw);
        iy = addLabelAndField(ix, iy, "Align (l/c/r):", t.alignment, s -> t.alignment = s, fw);
        iy = addColorField(ix, iy, "Color:", () -> t.color, c -> t.color = c, fw);
        return iy;
    }

    /**
     * The custom colour fields appear only while theme colours are off; toggling rebuilds, which
     * adds or removes them.
     */
    private int buildButtonInspector(int ix, int iy, ButtonWidget b, int fw) {
        iy = addLabelAndField(ix, iy, "Label:", b.label, s -> b.label = s, fw);
        iy = addLabelAndField(ix, iy, "Script:", b.onClickScript, s -> b.onClickScript = s, fw);

        boolean[] ut = {b.useThemeColors};
        addTechButton(ix, iy, fw, 18, Component.m_237113_((ut[0] ? "☑ " : "☐ ") + "Цвета темы"),
            btn -> { ut[0] = !ut[0]; b.useThemeColors = ut[0]; rebuildAll(); },
            ut[0] ? 0xFF55FF55 : 0xFFFF5555, null);
        iy += 22;

        if (!b.useThemeColors) {
            iy = addColorField(ix, iy, "Normal:", () -> b.colorNormal, c -> b.colorNormal = c, fw);
            iy = addColorField(ix, iy, "Hover:", () -> b.colorHover, c -> b.colorHover = c, fw);
            iy = addColorField(ix, iy, "Disabled:", () -> b.colorDisabled, c -> b.colorDisabled = c, fw);
            iy = addColorField(ix, iy, "Label:", () -> b.labelColor, c -> b.labelColor = c, fw);
        }
        return iy;
    }

    /**
     * Texture is stored as typed; the four numeric fields keep their old value on unparsable
     * input.
     */
    private int buildImageInspector(int ix, int iy, ImageWidget img, int fw) {
        iy = addLabelAndField(ix, iy, "Texture:", img.texture, s -> img.texture = s, fw);
        iy = addLabelAndField(ix, iy, "U:", String.valueOf(img.u), s -> { try { img.u = Integer.parseInt(s); } catch (Exception ignored) {} }, 80);
        iy = addLabelAndField(ix, iy, "V:", String.valueOf(img.v), s -> { try { img.v = Integer.parseInt(s); } catch (Exception ignored) {} }, 80);
        iy = addLabelAndField(ix, iy, "TexW:", String.valueOf(img.texW), s -> { try { img.texW = Integer.parseInt(s); } catch (Exception ignored) {} }, 80);
        iy = addLabelAndField(ix, iy, "TexH:", String.valueOf(img.texH), s -> { try { img.texH = Integer.parseInt(s); } catch (Exception ignored) {} }, 80);
        iy = addColorField(ix, iy, "Tint:", () -> img.tint, c -> img.tint = c, fw);
        return iy;
    }

    /**
     * Each edit of Item builds a new ItemSpec from the raw text, but the responder does not
     * rebuild, so a parse error label appears only after the next rebuild.
     */
    private int buildShowcaseInspector(int ix, int iy, ShowcaseWidget s, int fw) {
        iy = addLabelAndField(ix, iy, "Item:", s.displayItem.raw, v -> s.displayItem = new ItemSpec(v), fw);
        iy = addLabelAndField(ix, iy, "Scale:", String.valueOf(s.scale), v -> { try { s.scale = Float.parseFloat(v); } catch (Exception ignored) {} }, fw);
        boolean[] spin = {s.spin};
        addTechButton(ix, iy, fw, 18, Component.m_237113_((spin[0] ? "☑ " : "☐ ") + "Вращение"),
            b -> { spin[0] = !spin[0]; s.spin = spin[0]; rebuildAll(); },
            spin[0] ? 0xFF55FF55 : 0xFFFF5555, null);
        iy += 22;
        if (!s.displayItem.isValid()) {
            iy = addLabel(ix, iy, s.displayItem.getParseError(), 0xFFFF5555);
        }
        return iy;
    }

    /**
     * Lays out display item, 3D toggle, price and reward, each showing only the fields its current
     * type uses, which is why cycling a type rebuilds the panel.
     */
    private int buildOfferInspector(int ix, int iy, OfferWidget o, int fw) {
        iy = addLabelAndField(ix, iy, "Display:", o.displayItem.raw, v -> o.displayItem = new ItemSpec(v), fw);

        if (!o.displayItem.isValid()) {
            iy = addLabel(ix, iy, o.displayItem.getParseError(), 0xFFFF5555);
        }

        boolean[] sc = {o.showcase};
        addTechButton(ix, iy, fw, 18, Component.m_237113_((sc[0] ? "☑ " : "☐ ") + "3D-витрина"),
            b -> { sc[0] = !sc[0]; o.showcase = sc[0]; rebuildAll(); },
            sc[0] ? 0xFF55FF55 : 0xFFFF5555, null);
        iy += 22;

        // The spin toggle is offered only in 3D showcase mode; the stored spin value is kept while
        // hidden.
        if (o.showcase) {
            boolean[] sp = {o.spin};
            addTechButton(ix, iy, fw, 18, Component.m_237113_((sp[0] ? "☑ " : "☐ ") + "Вращение"),
                b -> { sp[0] = !sp[0]; o.spin = sp[0]; rebuildAll(); },
                sp[0] ? 0xFF55FF55 : 0xFFFF5555, null);
            iy += 22;
        }

        iy += 4;
        iy = addLabel(ix, iy, "Цена:", 0xFFFFFF55);

        // Price type as button that cycles
        ShopPrice.Type[] pt = {o.price.type};
        addTechButton(ix, iy, fw, 18, Component.m_237113_("[" + pt[0] + "] переключить"),
            b -> {
                // Price type cycles NONE, SCORE, ITEM and back to NONE; this switch must name
                // every constant of ShopPrice.Type.
                pt[0] = switch (pt[0]) {
                    case NONE -> ShopPrice.Type.SCORE;
                    case SCORE -> ShopPrice.Type.ITEM;
                    case ITEM -> ShopPrice.Type.NONE;
                };
                o.price.type = pt[0];
                rebuildAll();
            }, 0xFF00FFFF, null);
        iy += 22;

        // Fields for the other price types are hidden, not cleared, so switching back shows their
        // old values.
        if (o.price.type == ShopPrice.Type.SCORE) {
            iy = addLabelAndField(ix, iy, "Objective:", o.price.objective, v -> o.price.objective = v, fw);
            iy = addLabelAndField(ix, iy, "Amount:", String.valueOf(o.price.scoreAmount),
                v -> { try { o.price.scoreAmount = Integer.parseInt(v); } catch (Exception ignored) {} }, 80);
        } else if (o.price.type == ShopPrice.Type.ITEM) {
            iy = addLabelAndField(ix, iy, "Item:", o.price.item.raw, v -> o.price.item = new ItemSpec(v), fw);
            iy = addLabelAndField(ix, iy, "Count:", String.valueOf(o.price.itemCount),
                v -> { try { o.price.itemCount = Integer.parseInt(v); } catch (Exception ignored) {} }, 80);
            if (!o.price.item.isValid()) {
                iy = addLabel(ix, iy, o.price.item.getParseError(), 0xFFFF5555);
            }
        }

        iy += 4;
        iy = addLabel(ix, iy, "Награда:", 0xFFFFFF55);

        ShopReward.Type[] rt = {o.reward.type};
        addTechButton(ix, iy, fw, 18, Component.m_237113_("[" + rt[0] + "] переключить"),
            b -> {
                // Reward type cycles NONE, ITEM, SCRIPT and back to NONE, with the same need to
                // cover every constant.
                rt[0] = switch (rt[0]) {
                    case NONE -> ShopReward.Type.ITEM;
                    case ITEM -> ShopReward.Type.SCRIPT;
                    case SCRIPT -> ShopReward.Type.NONE;
                };
                o.reward.type = rt[0];
                rebuildAll();
            }, 0xFF00FFFF, null);
        iy += 22;

        if (o.reward.type == ShopReward.Type.ITEM) {
            iy = addLabelAndField(ix, iy, "Item:", o.reward.item.raw, v -> o.reward.item = new ItemSpec(v), fw);
            iy = addLabelAndField(ix, iy, "Count:", String.valueOf(o.reward.itemCount),
                v -> { try { o.reward.itemCount = Integer.parseInt(v); } catch (Exception ignored) {} }, 80);
            if (!o.reward.item.isValid()) {
                iy = addLabel(ix, iy, o.reward.item.getParseError(), 0xFFFF5555);
            }
        } else if (o.reward.type == ShopReward.Type.SCRIPT) {
            iy = addLabelAndField(ix, iy, "Script:", o.reward.scriptName, v -> o.reward.scriptName = v, fw);
        }

        iy += 4;
        // The label names -1 as unlimited; any integer is accepted here.
        iy = addLabelAndField(ix, iy, "MaxPurchases (-1 = бесконечно):",
            String.valueOf(o.maxPurchases),
            v -> { try { o.maxPurchases = Integer.parseInt(v); } catch (Exception ignored) {} }, fw);

        return iy;
    }

    // --- Helpers ---

    /** Adds a small label for the inspector, registered for rendering in renderForeground. Returns new y. */
    private int addLabel(int ix, int iy, String text, int color) {
        // Text sits 2 pixels down in a 12-pixel row, so consecutive labels stack without overlap.
        labels.add(new Label(ix, iy + 2, text, color));
        return iy + 12;
    }

    private int addLabelAndField(int ix, int iy, String label, String value,
                                  Consumer<String> responder, int width) {
        // Tech-styled edit box; the label text is passed as its narration message
        TechEditBox box = new TechEditBox(this.f_96547_, ix, iy, width, 18, Component.m_237113_(label));
        // Allows up to 512 characters and shows a null value as empty; the responder writes each
        // edit straight into the model, and rows are 22 pixels apart.
        box.m_94199_(512);
        box.m_94144_(value != null ? value : "");
        box.m_94151_(responder);
        this.m_142416_(box);
        inspectorFields.add(box);
        return iy + 22;
    }

    private int addColorField(int ix, int iy, String label, Supplier<Integer> getter,
                               IntConsumer setter, int width) {
        // The colour is shown as eight hex digits, e.g. 0xFF1E1E1E as FF1E1E1E. The picker is
        // seeded with the getter's value at press time, and the chosen colour is stored through
        // the setter before this screen is handed back to m_91152_.
        int argb = getter.get();
        // Show hex: "Фон: #AARRGGBB"
        String hex = String.format("%08X", argb);
        addTechButton(ix, iy, width, 18,
            Component.m_237113_(label + " #" + hex),
            b -> this.f_96541_.m_91152_(new ColorPickerScreen(
                this, getter.get(), newColor -> { setter.accept(newColor); this.f_96541_.m_91152_(this); }
            )), 0xFFAAAAAA, null);
        return iy + 22;
    }

    // --- Save/Delete/Test ---

    private void doSave() {
        // A null or empty ID blocks saving and shows a red status; nothing is sent.
        if (window.id == null || window.id.isEmpty()) {
            statusMsg = "ID пустой!";
            statusColor = 0xFFFF5555;
            return;
        }
        // Before serializing, widgets past the page count are pulled onto its last page: with 4
        // pages, typing 2 moves widgets on pages 2 and 3 to page 1. Then pageCount is reduced to
        // the highest page in use plus one, so trailing empty pages are dropped. With 5 pages and
        // widgets on pages 0 and 2 it saves as 3.
        for (WindowWidget ww : window.widgets)
            if (ww.page >= window.pageCount) ww.page = window.pageCount - 1;
        window.pageCount = Math.max(1, window.widgets.stream().mapToInt(ww -> ww.page + 1).max().orElse(1));
        // If the editor was on a dropped page it moves to the new last page, and the panel is
        // rebuilt to match.
        if (editorPage >= window.pageCount) { editorPage = window.pageCount - 1; rebuildAll(); }
        // Serializing and sending share one try, so a failure in either shows its message instead
        // of the success status.
        try {
            String json = WindowGson.GSON.toJson(window);
            NetworkHandler.INSTANCE.send(PacketDistributor.SERVER.noArg(),
                new SaveCustomWindowPacket(json));
            statusMsg = "Сохранено (страниц: " + window.pageCount + ")";
            statusColor = 0xFF55FF55;
        } catch (Exception e) {
            statusMsg = "Ошибка: " + e.getMessage();
            statusColor = 0xFFFF5555;
        }
    }

    private void doDelete() {
        // Sends the current id, which may have been edited in the inspector and not yet saved,
        // then leaves without waiting for a reply.
        NetworkHandler.INSTANCE.send(PacketDistributor.SERVER.noArg(),
            new DeleteCustomWindowPacket(window.id));
        this.f_96541_.m_91152_(parent);
    }

    private void doTest() {
        // Previews the in-memory window, unsaved edits included.
        this.f_96541_.m_91152_(new WindowScreen(window));
    }

    private void doBack() {
        this.f_96541_.m_91152_(parent);
    }

    // --- Rendering ---

    @Override
    protected void renderPanels(GuiGraphics gfx, int mouseX, int mouseY, float pt) {
        // Panel colours are scaled by the fade progress, so the panels fade together with the text
        // drawn in renderForeground.
        float fade = getFadeProgress();
        int bg = UITheme.applyAlpha(0xFF1E1E1E, fade);
        int border = UITheme.applyAlpha(0xFF333333, fade);

        // Side panels span y 56 to 40 pixels above the bottom; the right one runs to the screen
        // edge.
        panelWithBorder(gfx, leftX - 4, 56, leftX + leftW, this.f_96544_ - 40, bg, border);
        panelWithBorder(gfx, rightX - 4, 56, this.f_96543_, this.f_96544_ - 40, bg, border);

        // Canvas frame
        int canvasFrame = UITheme.applyAlpha(0xFF2A2A2A, fade);
        // The frame extends 2 pixels past the window's width and height around the canvas origin.
        gfx.m_280509_(canvasX - 2, canvasY - 2, canvasX + window.width + 2, canvasY + window.height + 2, canvasFrame);

        // Render window preview on canvas — filter widgets by current editor page
        WindowRenderer.renderWindow(gfx, null, window, canvasX, canvasY, mouseX, mouseY, editorPage);
    }

    /**
     * Fills the rectangle, then draws four 1-pixel edges just inside it.
     */
    private void panelWithBorder(GuiGraphics gfx, int x1, int y1, int x2, int y2, int bg, int border) {
        gfx.m_280509_(x1, y1, x2, y2, bg);
        gfx.m_280509_(x1, y1, x2, y1 + 1, border);
        gfx.m_280509_(x1, y2 - 1, x2, y2, border);
        gfx.m_280509_(x1, y1, x1 + 1, y2, border);
        gfx.m_280509_(x2 - 1, y1, x2, y2, border);
    }

    /**
     * Draws text over the controls: title, status, page counter, headings, the collected inspector
     * labels and the selection outline.
     */
    @Override
    protected void renderForeground(GuiGraphics gfx, int mouseX, int mouseY, float pt) {
        float fade = getFadeProgress();

        // Title
        gfx.m_280137_(this.f_96547_, "Редактор окна: " + window.id,
            this.f_96543_ / 2, 8, UITheme.applyAlpha(0xFF00FFFF, fade));

        // Status
        if (!statusMsg.isEmpty()) {
            gfx.m_280137_(this.f_96547_, statusMsg, this.f_96543_ / 2, 24, UITheme.applyAlpha(statusColor, fade));
        }

        int pagesY = 60;
        String pageText = "Стр. " + (editorPage + 1) + "/" + window.pageCount;
        int pw = this.f_96547_.m_92895_(pageText);
        // Centres the counter across the 120-pixel span between the arrow buttons: a 30-pixel text
        // starts at leftX + 45.
        gfx.m_280056_(this.f_96547_, pageText, leftX + (leftW - 20 - pw) / 2, pagesY + 4, UITheme.applyAlpha(0xFF00FFFF, fade), false);
        gfx.m_280056_(this.f_96547_, "Виджеты:", leftX, 44, UITheme.applyAlpha(0xFFAAAAAA, fade), false);

        gfx.m_280056_(this.f_96547_, "Канвас " + window.width + "×" + window.height, canvasX, canvasY - 14, UITheme.applyAlpha(0xFFAAAAAA, fade), false);

        // Inspector label
        int headerColor = selected == null ? 0xFFFFFF55 : 0xFF00FFFF;
        gfx.m_280056_(this.f_96547_,
            selected == null ? "Свойства окна" : "Виджет: " + selected.getType(),
            rightX, 44, UITheme.applyAlpha(headerColor, fade), false);

        // Deferred inspector labels
        for (Label l : labels) {
            gfx.m_280056_(this.f_96547_, l.text, l.x, l.y, UITheme.applyAlpha(l.color, fade), false);
        }

        // Selection highlight — matches window title bar offset (tb=24)
        if (selected != null) {
            // Widget y is measured below the title bar, so the outline adds its height; the
            // outline is drawn one pixel outside the widget.
            int tb = WindowRenderer.TITLE_BAR_HEIGHT;
            int sx = canvasX + selected.x, sy = canvasY + tb + selected.y;
            int ex = sx + selected.w, ey = sy + selected.h;
            int col = UITheme.applyAlpha(0xFF00FFFF, fade);
            gfx.m_280509_(sx - 1, sy - 1, ex + 1, sy, col);
            gfx.m_280509_(sx - 1, ey, ex + 1, ey + 1, col);
            gfx.m_280509_(sx - 1, sy, sx, ey, col);
            gfx.m_280509_(ex, sy, ex + 1, ey, col);
            // Resize handle (bottom-right corner)
            gfx.m_280509_(ex - 5, ey - 5, ex, ey, UITheme.applyAlpha(0x80FFFFFF, fade));
        }
    }

    // --- Input: drag widgets + drag canvas ---

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Window title bar height
        int tb = WindowRenderer.TITLE_BAR_HEIGHT;
        // Left presses inside the canvas, title bar included, are handled here; others go to the
        // base screen. The widget under the cursor is found by scanning every visible widget on
        // the current page.
        if (button == 0 && mouseX >= canvasX && mouseX < canvasX + window.width
                && mouseY >= canvasY && mouseY < canvasY + tb + window.height) {
            // Check widget hit first (highest z wins, later widgets win ties)
            WindowWidget hit = null;
            int bestZ = Integer.MIN_VALUE;
            for (WindowWidget ww : window.widgets) {
                if (!ww.visible || ww.page != editorPage) continue;
                int wx = canvasX + ww.x, wy = canvasY + tb + ww.y;
                if (mouseX >= wx && mouseX < wx + ww.w && mouseY >= wy && mouseY < wy + ww.h) {
                    if (ww.z >= bestZ) { bestZ = ww.z; hit = ww; }
                }
            }

            if (hit != null) {
                // Check resize handle
                int rx = canvasX + hit.x + hit.w;
                int ry = canvasY + tb + hit.y + hit.h;
                // The resize zone is a square reaching 8 pixels either side of the bottom-right
                // corner, larger than the 5-pixel handle drawn, and it is checked before a move.
                if (Math.abs(mouseX - rx) < 8 && Math.abs(mouseY - ry) < 8) {
                    resizing = hit;
                    selected = hit;
                    dragOffX = hit.w;
                    dragOffY = hit.h;
                } else {
                    dragging = hit;
                    selected = hit;
                    dragOffX = (int) (mouseX - (canvasX + hit.x));
                    dragOffY = (int) (mouseY - (canvasY + tb + hit.y));
                    // Grabbing a widget lifts it above the others by setting z to the widget
                    // count: with z values 0, 1 and 2, the grabbed one gets 3.
                    hit.z = window.widgets.size();
                }
                rebuildAll();
                return true;
            }

            // Empty canvas click: start canvas drag
            canvasDragging = true;
            // A press on empty canvas clears the selection, so the inspector shows window
            // properties, and starts panning.
            canvasMoved = false;
            canvasGrabDX = mouseX - canvasX;
            canvasGrabDY = mouseY - canvasY;
            selected = null;
            rebuildAll();
            return true;
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Only one drag mode runs, checked in the order move, resize, pan.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        int tb = WindowRenderer.TITLE_BAR_HEIGHT;
        if (dragging != null) {
            // Positions are clamped at 0, so a widget cannot go above or left of the content area;
            // no right or bottom limit is applied.
            dragging.x = Math.max(0, (int) (mouseX - canvasX) - dragOffX);
            dragging.y = Math.max(0, (int) (mouseY - canvasY - tb) - dragOffY);
            return true;
        }
        if (resizing != null) {
            // Size follows the cursor from the widget's top-left: with canvasX 160, x 20 and the
            // cursor at 250, w becomes 70, and it never drops below 10.
            resizing.w = Math.max(10, (int) (mouseX - canvasX) - resizing.x);
            resizing.h = Math.max(10, (int) (mouseY - canvasY - tb) - resizing.y);
            return true;
        }
        if (canvasDragging) {
            int nx = (int) (mouseX - canvasGrabDX);
            int ny = (int) (mouseY - canvasGrabDY);
            if (nx != canvasX || ny != canvasY) canvasMoved = true;
            canvasX = nx;
            canvasY = ny;
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Only a left release ends a move, resize or pan, since only left presses start them.
        if (button == 0) {
            dragging = null;
            resizing = null;
            canvasDragging = false;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * Returns to parent like Back, without saving; edits stay only in the window object.
     */
    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(parent);
    }
}
