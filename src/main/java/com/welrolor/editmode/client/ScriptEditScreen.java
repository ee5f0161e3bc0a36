/*
 * Edits the text of one script in a ScriptTextArea and exchanges packets with the server. Saving
 * sends SaveScriptPacket. Checking also saves, then sends ValidateScriptPacket, and m_86600_ polls
 * ClientScriptValidation until a response for this script appears; that response becomes per-line
 * error markers and a status message. savedText is the last text sent to the server, and comparing
 * the editor text against it sets dirty, which drives the title asterisk and the save on close.
 * m_7856_ rebuilds the editor and buttons while carrying the text across, and m_88315_ draws the
 * header, status line, cursor position and error tooltip.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.SaveScriptPacket;
import com.welrolor.editmode.network.ValidateScriptPacket;
import com.welrolor.editmode.network.ValidateScriptResponsePacket;
import com.welrolor.editmode.script.ScriptIssue;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Текстовый редактор скрипта с inline-валидацией.  Редактор
 * {@link ScriptTextArea} получает фокус в {@link #m_7856_}.
 *
 * <h3>Клавиши</h3>
 * <pre>
 *   Esc        — вернуться (сохранить если dirty)
 *   Ctrl+S     — сохранить без закрытия
 *   Ctrl+Enter — сохранить и отправить на сервер → сервер возвращает ValidateScriptResponsePacket,
 *                editor.setErrorLines(...) раскрашивает нужные строки
 * </pre>
 */
public class ScriptEditScreen extends Screen {

    // --- Размеры ---
    private static final int HEADER_HEIGHT = 26;
    /**
     * Together with HEADER_HEIGHT, these heights fix the editor's vertical span; m_7856_ and
     * m_88315_ both subtract the same three values, so the editor bottom and the status separator
     * line up.
     */
    private static final int STATUS_HEIGHT = 12;
    private static final int TOOLBAR_HEIGHT = 26;
    private static final int BOTTOM_MARGIN = 8;
    private static final int MARGIN = 8;

    // --- Кнопки ---
    private static final int BTN_W = 80;
    private static final int BTN_H = 20;
    private static final int BTN_GAP = 6;

    // --- Цвета ---
    private static final int OVERLAY_BG     = 0xC0101010;
    private static final int TITLE_COLOR    = 0xFFFFFFFF;
    private static final int SEPARATOR      = 0x30FFFFFF;
    private static final int STATUS_DIM     = 0xFFAAAAAA;
    private static final int STATUS_OK      = 0xFF80FF80;
    private static final int STATUS_ERR     = 0xFFFF6060;
    private static final int STATUS_PENDING = 0xFFFFFF80;

    private final Screen parent;
    private final String scriptName;

    private ScriptTextArea editor;

    /**
     * Holds the initial content until the first save and the last sent text after that; it is the
     * baseline for dirty.
     */
    private String savedText = "";
    private boolean dirty = false;

    private String statusText = "";
    private int statusColor = STATUS_DIM;
    /**
     * doCheck is the only place that sets this flag, and m_86600_ clears it once a response is
     * applied; while it is false, stored responses are not read.
     */
    private boolean checkPending = false;

    public ScriptEditScreen(Screen parent, String name, String initialContent) {
        super(Component.m_237113_("Script: " + name));
        this.parent = parent;
        this.scriptName = name;
        this.savedText = (initialContent == null) ? "" : initialContent;
    }

    @Override
    protected void m_7856_() {
        // m_7856_ зовётся на каждый init() — в т.ч. при возврате
        // с ReferenceScreen, при resize и т.д.  Редактор создаётся заново,
        // поэтому текущий текст переносится из прежнего инстанса.
        int editorTop = HEADER_HEIGHT;
        // For f_96544_ = 240, the bottom is 240 - 12 - 26 - 8 = 194 and the editor height is 194 -
        // 26 = 168; the Math.max keeps at least 20 on very small screens.
        int editorBottom = height() - STATUS_HEIGHT - TOOLBAR_HEIGHT - BOTTOM_MARGIN;
        int editorX = MARGIN;
        int editorY = editorTop;
        int editorW = f_96543_ - MARGIN * 2;
        int editorH = Math.max(20, editorBottom - editorTop);

        // Сохраняем текущий текст (если редактор уже существует,
        // м.б. пользователь только что печатал).
        String currentContent = (editor != null) ? editor.getText() : savedText;

        // Only the text is handed to the new instance, so error markers from an earlier check
        // disappear when m_7856_ runs again.
        editor = new ScriptTextArea(editorX, editorY, editorW, editorH);
        editor.setText(currentContent);
        m_142416_(editor);
        m_7522_(editor);  // даём фокус — без этого клавиатура не попадёт

        // --- Кнопки в нижней части экрана ---
        int btnY = f_96544_ - BOTTOM_MARGIN - BTN_H;
        int x = MARGIN;
        m_142416_(Button.m_253074_(Component.m_237113_("Save"), b -> doSave())
                .m_252987_(x, btnY, BTN_W, BTN_H).m_253136_());
        x += BTN_W + BTN_GAP;
        m_142416_(Button.m_253074_(Component.m_237113_("Check"), b -> doCheck())
                .m_252987_(x, btnY, BTN_W, BTN_H).m_253136_());
        x += BTN_W + BTN_GAP;
        m_142416_(Button.m_253074_(Component.m_237113_("Help"),
                        b -> f_96541_.m_91152_(new ReferenceScreen(this)))
                .m_252987_(x, btnY, BTN_W, BTN_H).m_253136_());
        // Back goes through m_7379_, the same path as Esc, so unsaved edits are sent before the
        // parent screen returns.
        m_142416_(Button.m_253074_(Component.m_237113_("Back"), b -> m_7379_())
                .m_252987_(f_96543_ - MARGIN - BTN_W, btnY, BTN_W, BTN_H).m_253136_());
    }

    private int height() {
        return f_96544_;
    }

    private void doSave() {
        savedText = editor.getText();
        dirty = false;
        // The packet is sent even when nothing changed, and "Saved" is shown at once without
        // waiting for any reply from the server.
        NetworkHandler.INSTANCE.sendToServer(new SaveScriptPacket(scriptName, savedText));
        setStatus("Saved", STATUS_OK);
    }

    private void doCheck() {
        // Saving first makes the server validate the same text it has just stored.
        doSave();
        editor.clearErrors();
        // Dropping any stored response for this script means m_86600_ waits for one that arrives
        // after this call.
        ClientScriptValidation.clear(scriptName);
        checkPending = true;
        setStatus("Checking...", STATUS_PENDING);
        NetworkHandler.INSTANCE.sendToServer(new ValidateScriptPacket(scriptName, editor.getText()));
    }

    private void setStatus(String s, int color) {
        statusText = s;
        statusColor = color;
    }

    private void applyValidation(ValidateScriptResponsePacket resp) {
        if (resp.ok()) {
            editor.clearErrors();
            // The line count appears only in the success message.
            setStatus("\u2714 OK, " + editor.getLineCount() + " lines", STATUS_OK);
        } else {
            Map<Integer, String> errs = new HashMap<>();
            for (ScriptIssue issue : resp.issues()) {
                int line = issue.line() <= 0 ? 1 : issue.line();
                errs.put(line, issue.message());
            }
            editor.setErrorLines(errs);
            setStatus("\u2716 " + resp.issues().size() + " error(s)", STATUS_ERR);
        }
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        if (editor != null) {
            // The flag is recomputed from a text comparison on every call, so typing the text back
            // to its saved form clears the asterisk.
            boolean nowDirty = !editor.getText().equals(savedText);
            if (nowDirty != dirty) dirty = nowDirty;
        }
        if (checkPending) {
            ValidateScriptResponsePacket resp = ClientScriptValidation.get(scriptName);
            if (resp != null) {
                checkPending = false;
                // Clearing the stored response keeps a later call from applying it a second time.
                ClientScriptValidation.clear(scriptName);
                applyValidation(resp);
            }
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        boolean ctrl = (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
        // Esc is caught before the superclass chain so it reaches m_7379_ and its save-if-dirty
        // step.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { m_7379_(); return true; }
        if (ctrl && keyCode == GLFW.GLFW_KEY_S) { doSave(); return true; }
        // Both the main Enter key and the keypad Enter trigger a check.
        if (ctrl && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            doCheck();
            return true;
        }
        // Остальные клавиши уходят в стандартную цепочку (в т.ч. в ScriptTextArea).
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_7379_() {
        // A save happens only when dirty, so closing without edits sends no packet.
        if (dirty) doSave();
        if (f_96541_ != null) f_96541_.m_91152_(parent);
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        m_280273_(gfx);
        gfx.m_280509_(0, 0, f_96543_, f_96544_, OVERLAY_BG);

        // --- Шапка ---
        String title = "Script: " + scriptName + (dirty ? " *" : "");
        gfx.m_280056_(f_96547_, title, MARGIN, 9, TITLE_COLOR, false);
        gfx.m_280509_(0, HEADER_HEIGHT - 1, f_96543_, HEADER_HEIGHT, SEPARATOR);

        // --- Разделитель над статус-строкой ---
        int statusY = f_96544_ - STATUS_HEIGHT - TOOLBAR_HEIGHT - BOTTOM_MARGIN;
        gfx.m_280509_(0, statusY - 1, f_96543_, statusY, SEPARATOR);

        // --- Widgets (кнопки) ---
        super.m_88315_(gfx, mouseX, mouseY, partialTick);

        // --- Курсор: Ln N, Col M (слева) ---
        if (editor != null) {
            // The displayed values are the editor's getter results plus one.
            String pos = "Ln " + (editor.getCursorLine() + 1) + ", Col " + (editor.getCursorColumn() + 1);
            gfx.m_280056_(f_96547_, pos, MARGIN, statusY + 2, STATUS_DIM, false);
        }

        // --- Справа: status (Saved/Checking/OK/N errors) ---
        if (!statusText.isEmpty()) {
            // The status text is right-aligned by measuring its width and starting it that far
            // left of the right margin.
            int w = f_96547_.m_92895_(statusText);
            gfx.m_280056_(f_96547_, statusText, f_96543_ - MARGIN - w, statusY + 2, statusColor, false);
        }

        // --- Tooltip на строке с ошибкой (показываем при наведении) ---
        if (editor != null) {
            // The tooltip is drawn last, so it appears over everything else; a null message means
            // the mouse is not over a line with an error.
            String msg = editor.getErrorMessageAt(mouseX, mouseY);
            if (msg != null) {
                gfx.m_280557_(f_96547_, Component.m_237113_("\u2716 " + msg), mouseX, mouseY);
            }
        }
    }
}
