package com.welrolor.editmode.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * Multi-line code editor widget.
 *
 * <p>Features:</p>
 * <ul>
 *   <li>Line number gutter with per-line error markers (red) driven by
 *       {@link #setErrorLines(Map)}.</li>
 *   <li>Syntax highlighting per command family (see {@link #colorForCommand}).</li>
 *   <li>Auto-indent: pressing Enter preserves the current line's leading
 *       whitespace, adding one level after block openers; Tab inserts four spaces.</li>
 *   <li>Selection across multiple lines, Ctrl+A / Ctrl+C / Ctrl+V / Ctrl+X,
 *       Home / End, Page Up / Down, arrow keys with shift.</li>
 *   <li>Vertical scrolling with mouse wheel, keyboard navigation auto-scrolls
 *       the cursor to stay in view.</li>
 * </ul>
 *
 * <p><b>Indexing model.</b> Cursor positions are plain character indices into
 * {@link #text}; the line of an index is found by a linear scan over the text,
 * and {@link #lineStarts} maps a line back to its first index.</p>
 *
 * <p>Error messages attached to lines are exposed via
 * {@link #getErrorMessageAt(double, double)} so the host screen can show a
 * tooltip when the user hovers an error line.</p>
 */
public class ScriptTextArea extends AbstractWidget {

    /** One rendered row of text in pixels. */
    public static final int LINE_HEIGHT = 11;
    /** Width in pixels of the line-number gutter on the left. */
    public static final int GUTTER_WIDTH = 32;
    /** Padding between content and the box border in pixels. */
    public static final int PADDING = 4;
    /** Number of spaces produced by a single Tab / auto-indent step. */
    public static final String INDENT = "    ";

    // ── Theme ─────────────────────────────────────────────────────────────────
    private static final int BG_COLOR             = 0xFF101010;
    private static final int TEXT_COLOR           = 0xFFE0E0E0;
    private static final int COMMENT_COLOR        = 0xFF808080;
    private static final int LINE_NUM_COLOR       = 0xFF808080;
    private static final int LINE_NUM_ACTIVE_COLOR= 0xFFFFFFFF;
    private static final int LINE_NUM_ERROR_COLOR = 0xFFFF6060;
    private static final int ZEBRA_COLOR          = 0x08FFFFFF;
    private static final int CURRENT_LINE_COLOR   = 0x15FFFFFF;
    private static final int ERROR_LINE_COLOR     = 0x30FF2020;
    private static final int SELECTION_COLOR      = 0x603070FF;
    private static final int CURSOR_COLOR         = 0xFFFFFFFF;
    private static final int GUTTER_SEP_COLOR     = 0x40FFFFFF;
    private static final int SCROLLBAR_TRACK_COLOR= 0x30FFFFFF;
    private static final int SCROLLBAR_THUMB_COLOR= 0x80FFFFFF;

    // ── Syntax colours ────────────────────────────────────────────────────────
    private static final int C_KEYWORD = 0xFFFFD080; // if / else / call / for / ...
    private static final int C_CHAT    = 0xFF80D0FF; // say / title / tellraw / ...
    private static final int C_ITEM    = 0xFF90FF90; // give / item / enchant / ...
    private static final int C_EFFECT  = 0xFFFFFF80; // effect / attribute / xp / ...
    private static final int C_WORLD   = 0xFFFFA060; // setblock / fill / weather / ...
    private static final int C_ENTITY  = 0xFFC080FF; // summon / kill / tp / ...
    private static final int C_EDITMODE= 0xFFFF80C0; // editmode / group / hud / ...
    private static final int C_CONTROL = 0xFFC0C0C0; // execute / run / function

    // ── State ─────────────────────────────────────────────────────────────────
    private String text = "";
    /** Caret position (insertion point). */
    private int cursor = 0;
    /** Other end of the selection, equal to {@link #cursor} when no selection. */
    private int selAnchor = 0;
    /** Topmost visible line (0-indexed). */
    private int scrollLine = 0;

    private final Set<Integer> errorLines = new HashSet<>();
    private final Map<Integer, String> errorMessages = new HashMap<>();

    private boolean dragging = false;
    private long lastBlink = System.currentTimeMillis();
    private boolean blinkOn = true;

    // Cached line index, rebuilt whenever text changes.
    private final List<String> lines = new ArrayList<>();
    private final List<Integer> lineStarts = new ArrayList<>();

    // ─────────────────────────────────────────────────────────────────────────

    public ScriptTextArea(int x, int y, int width, int height) {
        super(x, y, width, height, Component.m_237119_());
        setText("");
    }

    // ── Public API ────────────────────────────────────────────────────────────

    /** Current full text. */
    public String getText() { return text; }

    /** Replace the content. Keeps the cursor clamped to the new text and collapses the selection. */
    public void setText(String value) {
        // CRLF is replaced before lone CR, so "a\r\nb" becomes "a\nb" and not "a\n\nb". Null is
        // treated as empty.
        String normalized = (value == null ? "" : value)
                .replace("\r\n", "\n").replace('\r', '\n');
        this.text = normalized;
        // Only the flat index survives, so after a replacement the caret may sit on a different
        // line or column than before.
        this.cursor = Math.min(cursor, text.length());
        this.selAnchor = cursor;
        // Must run before clampScroll, which reads lines.size().
        rebuildLines();
        clampScroll();
    }

    /** Line number (0-indexed) containing the caret. */
    public int getCursorLine() { return lineOf(cursor); }

    /** Column (0-indexed) of the caret on its current line. */
    public int getCursorColumn() { return colOf(cursor); }

    /** Total number of lines in the buffer (always ≥ 1). */
    public int getLineCount() { return lines.size(); }

    /**
     * Supply per-line errors (1-indexed line numbers). Pass null or an empty
     * map to clear.
     */
    public void setErrorLines(Map<Integer, String> errs) {
        errorLines.clear();
        errorMessages.clear();
        if (errs != null) {
            // The entries are copied, so later changes to the caller's map do not affect
            // highlighting.
            errorMessages.putAll(errs);
            errorLines.addAll(errs.keySet());
        }
    }

    public void clearErrors() {
        errorLines.clear();
        errorMessages.clear();
    }

    /** Error message tagged on {@code mx,my}, or null when not hovering one. */
    public String getErrorMessageAt(double mx, double my) {
        if (mx < m_252754_() || mx > m_252754_() + this.f_93618_) return null;
        if (my < m_252907_() || my > m_252907_() + this.f_93619_) return null;
        // The pixel row is turned into a 0-indexed line, then +1 to match the 1-indexed error
        // keys. For example, scrollLine 5 and a click 30 px below the top give (30-4)/11 = 2, so
        // line 7 checks key 8.
        int hoverLine = scrollLine + (int) ((my - m_252907_() - PADDING) / LINE_HEIGHT);
        if (!errorLines.contains(hoverLine + 1)) return null;
        return errorMessages.get(hoverLine + 1);
    }

    // ── Internals — line index ────────────────────────────────────────────────

    private void rebuildLines() {
        // There is always at least one entry. Empty text yields [""] at 0, and a trailing newline
        // yields a final empty line. For example, "ab\nc" gives lines ["ab","c"] with starts
        // [0,3].
        lines.clear();
        lineStarts.clear();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                lines.add(text.substring(start, i));
                lineStarts.add(start);
                start = i + 1;
            }
        }
        lines.add(text.substring(start));
        lineStarts.add(start);
    }

    private int lineOf(int index) {
        int line = 0;
        // Counts newlines strictly before index, so an index equal to text.length() resolves to
        // the last line. Each call is a full scan.
        int limit = Math.min(index, text.length());
        for (int i = 0; i < limit; i++) if (text.charAt(i) == '\n') line++;
        return line;
    }

    private int colOf(int index) {
        int idx = Math.min(index, text.length());
        if (idx <= 0) return 0;
        // The search starts at idx-1 so a newline at idx itself is not counted. When there is no
        // newline, lastNl is -1 and the column equals idx.
        int lastNl = text.lastIndexOf('\n', idx - 1);
        return idx - (lastNl + 1);
    }

    /** Convert a (line, column) into a flat character index inside {@link #text}. */
    private int indexAt(int line, int col) {
        // An out-of-range line maps to the start or end of the text. The column is clamped into
        // [0, lineLen], so moving onto a shorter line lands at its end.
        if (line < 0) return 0;
        if (line >= lineStarts.size()) return text.length();
        int start = lineStarts.get(line);
        int lineLen = lines.get(line).length();
        return start + Math.max(0, Math.min(col, lineLen));
    }

    private int visibleLines() {
        // Never below 1, so tiny heights still scroll. A height of 100 gives (100-8)/11 = 8 rows.
        return Math.max(1, (this.f_93619_ - PADDING * 2) / LINE_HEIGHT);
    }

    private void clampScroll() {
        // Lets the last line rest on the bottom row. The value is 0 when everything fits.
        int maxScroll = Math.max(0, lines.size() - visibleLines());
        scrollLine = Math.max(0, Math.min(scrollLine, maxScroll));
    }

    private void ensureCursorVisible() {
        int line = getCursorLine();
        if (line < scrollLine) {
            scrollLine = line;
        } else if (line >= scrollLine + visibleLines()) {
            // Puts the caret line on the bottom row. With 8 visible rows, line 20 gives scrollLine
            // 13.
            scrollLine = line - visibleLines() + 1;
        }
        clampScroll();
    }

    private int selStart() { return Math.min(cursor, selAnchor); }
    private int selEnd() { return Math.max(cursor, selAnchor); }
    private boolean hasSelection() { return cursor != selAnchor; }

    // ── Editing operations ────────────────────────────────────────────────────

    private void deleteSelection() {
        if (!hasSelection()) return;
        int s = selStart(), e = selEnd();
        // Removes [s, e). Lines are rebuilt before ensureCursorVisible because clampScroll reads
        // lines.size().
        text = text.substring(0, s) + text.substring(e);
        cursor = s;
        selAnchor = s;
        rebuildLines();
        ensureCursorVisible();
    }

    private void insertText(String s) {
        // Sanitize newline bytes coming from paste
        s = s.replace("\r\n", "\n").replace('\r', '\n');
        // Moves the cursor to the selection start first, so typing or pasting replaces the
        // selection.
        deleteSelection();
        text = text.substring(0, cursor) + s + text.substring(cursor);
        cursor += s.length();
        selAnchor = cursor;
        rebuildLines();
        ensureCursorVisible();
    }

    private void handleEnter() {
        // Auto-indent: copy the leading whitespace of the current line.
        int line = getCursorLine();
        String curLine = lines.get(line);
        String curIndent = leadingWhitespace(curLine);
        // Add an extra level when the current line opens an `if` / `for` block
        // (unless it is a one-liner with ` run `), is `else`, or starts with `call `.
        String trimmed = curLine.trim();
        String newIndent = curIndent;
        // A one-liner such as "if x run say hi" keeps the same indent because of the " run "
        // check. "else" must match exactly, while any line starting "call " opens a level. The
        // copied indent may contain tabs, but the added step is always spaces.
        boolean opensBlock = (trimmed.startsWith("if ") || trimmed.equals("if")
                || trimmed.startsWith("for "))
                && !trimmed.contains(" run ");
        boolean isElse = trimmed.equals("else");
        boolean isCall = trimmed.startsWith("call ");
        if (opensBlock || isElse || isCall) {
            newIndent = curIndent + INDENT;
        }
        // Goes through insertText, so a selection is replaced and the break lands at the caret.
        // The indent still comes from the whole current line, even when the caret is mid-line.
        insertText("\n" + newIndent);
    }

    private void handleBackspace() {
        if (hasSelection()) { deleteSelection(); return; }
        if (cursor <= 0) return;

        // Backspace at the boundary of the leading indent removes a full
        // INDENT step instead of one space.
        int line = getCursorLine();
        int lineStart = lineStarts.get(line);
        int posInLine = cursor - lineStart;
        // Only when the caret sits exactly at column 4 with nothing but spaces before it are all
        // four removed, so "    say|" loses its indent in one press. At column 8, or after a tab,
        // a single character is removed.
        if (posInLine == INDENT.length()) {
            // Are we wholly inside the leading whitespace?
            boolean allSpaces = true;
            for (int i = lineStart; i < cursor; i++) {
                if (text.charAt(i) != ' ') { allSpaces = false; break; }
            }
            if (allSpaces) {
                text = text.substring(0, lineStart) + text.substring(cursor);
                cursor = lineStart;
                selAnchor = cursor;
                rebuildLines();
                ensureCursorVisible();
                return;
            }
        }
        // At column 0 this removes the preceding newline, joining the line onto the previous one.
        text = text.substring(0, cursor - 1) + text.substring(cursor);
        cursor--;
        selAnchor = cursor;
        rebuildLines();
        ensureCursorVisible();
    }

    private static String leadingWhitespace(String s) {
        int i = 0;
        while (i < s.length() && (s.charAt(i) == ' ' || s.charAt(i) == '\t')) i++;
        return s.substring(0, i);
    }

    // ── Rendering ─────────────────────────────────────────────────────────────

    @Override
    protected void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();

        // Blink the caret at 1Hz independent of frame rate.
        long now = System.currentTimeMillis();
        // Toggles every 500 ms, a one-second on/off cycle. It is driven by rendering, so it only
        // advances while frames are drawn.
        if (now - lastBlink > 500) {
            blinkOn = !blinkOn;
            lastBlink = now;
        }

        // Clamped every frame because the line count or height may have changed since the last
        // scroll.
        clampScroll();

        int x0 = m_252754_();
        int y0 = m_252907_();
        int x1 = x0 + this.f_93618_;
        int y1 = y0 + this.f_93619_;

        // Background + gutter separator
        gfx.m_280509_(x0, y0, x1, y1, BG_COLOR);
        gfx.m_280509_(x0 + GUTTER_WIDTH, y0, x0 + GUTTER_WIDTH + 1, y1, GUTTER_SEP_COLOR);

        int currentLine = getCursorLine();
        int visible = visibleLines();
        // Exclusive bound, capped by the line count so a short buffer never indexes past lines.
        int endLine = Math.min(lines.size(), scrollLine + visible);

        int textX = x0 + GUTTER_WIDTH + PADDING;

        // Per-line backgrounds (zebra stripes, then current + error tints on
        // top so the diagnostic colour wins visually).
        for (int i = scrollLine; i < endLine; i++) {
            int rowY = y0 + PADDING + (i - scrollLine) * LINE_HEIGHT;
            boolean isCurrent = (i == currentLine);
            boolean hasError = errorLines.contains(i + 1);

            // Odd 0-indexed rows, which show even line numbers, get the stripe. The tints are
            // translucent and stack in draw order.
            if (i % 2 == 1) {
                gfx.m_280509_(x0 + 1, rowY - 1, x1 - 1, rowY + LINE_HEIGHT - 1, ZEBRA_COLOR);
            }
            if (isCurrent && this.m_93696_()) {
                gfx.m_280509_(x0 + 1, rowY - 1, x1 - 1, rowY + LINE_HEIGHT - 1, CURRENT_LINE_COLOR);
            }
            if (hasError) {
                gfx.m_280509_(x0 + 1, rowY - 1, x1 - 1, rowY + LINE_HEIGHT - 1, ERROR_LINE_COLOR);
                // Tiny ! badge in the gutter
                gfx.m_280056_(mc.f_91062_, "!", x0 + 4, rowY, 0xFFFF4040, false);
            }

            // Line number — red on error lines so it jumps out of the column.
            String num = String.valueOf(i + 1);
            int numColor = hasError ? LINE_NUM_ERROR_COLOR
                    : (isCurrent ? LINE_NUM_ACTIVE_COLOR : LINE_NUM_COLOR);
            // Right-aligns the number against the gutter edge minus padding.
            int numW = mc.f_91062_.m_92895_(num);
            gfx.m_280056_(mc.f_91062_, num,
                    x0 + GUTTER_WIDTH - PADDING - numW, rowY,
                    numColor, false);
        }

        // Selection background (drawn before the line's text so it shows under
        // the glyphs), then the line text coloured per command family.
        for (int i = scrollLine; i < endLine; i++) {
            int rowY = y0 + PADDING + (i - scrollLine) * LINE_HEIGHT;
            String line = lines.get(i);
            int lineStart = lineStarts.get(i);
            if (hasSelection()) {
                // Intersects the selection with this line's characters. The newline itself is
                // never tinted, so a selection holding only a line break draws nothing.
                int s = Math.max(selStart(), lineStart);
                int e = Math.min(selEnd(), lineStart + line.length());
                if (s < e) {
                    String before = line.substring(0, s - lineStart);
                    String between = line.substring(s - lineStart, e - lineStart);
                    int xS = textX + mc.f_91062_.m_92895_(before);
                    int xE = xS + mc.f_91062_.m_92895_(between);
                    gfx.m_280509_(xS, rowY - 1, xE, rowY + LINE_HEIGHT - 1, SELECTION_COLOR);
                }
            }
            drawColoredLine(gfx, mc, line, textX, rowY);
        }

        // Caret (only when the widget is focused)
        if (this.m_93696_() && blinkOn && currentLine >= scrollLine && currentLine < endLine) {
            String line = lines.get(currentLine);
            int col = Math.min(getCursorColumn(), line.length());
            int cx = textX + mc.f_91062_.m_92895_(line.substring(0, col));
            int cy = y0 + PADDING + (currentLine - scrollLine) * LINE_HEIGHT;
            gfx.m_280509_(cx, cy - 1, cx + 1, cy + LINE_HEIGHT - 1, CURSOR_COLOR);
        }

        // Vertical scrollbar — only if more lines exist than visible.
        if (lines.size() > visible) {
            int trackX = x1 - 5;
            int trackY = y0 + PADDING;
            int trackH = this.f_93619_ - PADDING * 2;
            gfx.m_280509_(trackX, trackY, trackX + 3, trackY + trackH, SCROLLBAR_TRACK_COLOR);
            // The thumb is proportional to the visible share but at least 20 px. With trackH 92, 8
            // visible rows and 40 lines, 18 is raised to 20.
            int thumbH = Math.max(20, trackH * visible / lines.size());
            // Inside this branch lines.size() > visible, so the range is already at least 1.
            int scrollRange = Math.max(1, lines.size() - visible);
            // With trackH 92, thumbH 20, scrollLine 16 and range 32, the thumb sits 36 px down the
            // track.
            int thumbY = trackY + (trackH - thumbH) * scrollLine / scrollRange;
            gfx.m_280509_(trackX, thumbY, trackX + 3, thumbY + thumbH, SCROLLBAR_THUMB_COLOR);
        }
    }

    /** Colour-code a single line: command word gets a foreground tint, args stay light grey. */
    private void drawColoredLine(GuiGraphics gfx, Minecraft mc, String line, int textX, int rowY) {
        if (line.isEmpty()) return;
        // Whole-line comment colouring takes precedence.
        String trimmed = line.trim();
        // Tested on the trimmed text, so indented "#" lines count too, and the indent is drawn
        // grey with them.
        if (trimmed.startsWith("#")) {
            gfx.m_280056_(mc.f_91062_, line, textX, rowY, COMMENT_COLOR, false);
            return;
        }

        int firstNonWs = 0;
        while (firstNonWs < line.length() && Character.isWhitespace(line.charAt(firstNonWs))) firstNonWs++;
        // Whitespace-only lines are drawn plain.
        if (firstNonWs >= line.length()) {
            gfx.m_280056_(mc.f_91062_, line, textX, rowY, TEXT_COLOR, false);
            return;
        }
        int firstWordEnd = firstNonWs;
        while (firstWordEnd < line.length()
                && !Character.isWhitespace(line.charAt(firstWordEnd))) firstWordEnd++;

        String leading = line.substring(0, firstNonWs);
        String word = line.substring(firstNonWs, firstWordEnd);
        String rest = line.substring(firstWordEnd);

        int x = textX;
        if (!leading.isEmpty()) {
            gfx.m_280056_(mc.f_91062_, leading, x, rowY, TEXT_COLOR, false);
            x += mc.f_91062_.m_92895_(leading);
        }
        // Only the first word is tinted. The rest of the line stays TEXT_COLOR.
        int cmdColor = colorForCommand(word);
        gfx.m_280056_(mc.f_91062_, word, x, rowY, cmdColor, false);
        x += mc.f_91062_.m_92895_(word);
        if (!rest.isEmpty()) {
            gfx.m_280056_(mc.f_91062_, rest, x, rowY, TEXT_COLOR, false);
        }
    }

    private static int colorForCommand(String rawWord) {
        if (rawWord.isEmpty()) return TEXT_COLOR;
        // A leading slash is dropped and matching ignores case, so "/TP" colours like "tp".
        String w = rawWord.startsWith("/") ? rawWord.substring(1) : rawWord;
        w = w.toLowerCase(java.util.Locale.ROOT);
        switch (w) {
            case "if": case "else": case "endif":
            case "for": case "endfor":
            case "call":
            case "set": case "add": case "sub": case "mul": case "div":
            case "wait":
                return C_KEYWORD;
            case "say": case "title": case "actionbar": case "tellraw":
            case "msg": case "tell": case "bossbar":
                return C_CHAT;
            case "give": case "clear": case "item": case "enchant":
            case "recipe":
                return C_ITEM;
            case "effect": case "attribute": case "xp": case "experience":
            case "advancement": case "scoreboard": case "tag":
                return C_EFFECT;
            case "setblock": case "fill": case "clone": case "place":
            case "gamerule": case "weather": case "time":
            case "difficulty": case "data":
                return C_WORLD;
            case "summon": case "kill": case "tp": case "teleport":
            case "ride": case "spreadplayers":
                return C_ENTITY;
            case "editmode": case "hud": case "group": case "hidehud":
            case "menu": case "particle": case "sound": case "camera":
            case "zone": case "skill": case "team": case "script":
            case "event":
                return C_EDITMODE;
            case "execute": case "run": case "function": case "reload":
            case "stop": case "forceload":
                return C_CONTROL;
            default:
                return TEXT_COLOR;
        }
    }

    // ── Input handling ────────────────────────────────────────────────────────

    @Override
    protected void m_168797_(NarrationElementOutput out) {
        // No narration output.
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Other buttons return false so the host screen can handle them.
        if (button != 0) return false;
        if (mx < m_252754_() || mx > m_252754_() + this.f_93618_) return false;
        if (my < m_252907_() || my > m_252907_() + this.f_93619_) return false;
        this.m_93692_(true); // grab keyboard focus on click
        int line = scrollLine + (int) ((my - m_252907_() - PADDING) / LINE_HEIGHT);
        // Clicks below the last line land on it. A small negative offset in the top padding
        // truncates to row 0.
        line = Math.max(0, Math.min(line, lines.size() - 1));
        cursor = indexAt(line, colFromMouse(mx, line));
        selAnchor = cursor;
        dragging = true;
        // Restarts the blink so the caret shows immediately after a click.
        blinkOn = true;
        lastBlink = System.currentTimeMillis();
        return true;
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        // The anchor stays at the press point, so dragging extends a selection. The view does not
        // scroll while dragging.
        if (!dragging || button != 0) return false;
        int line = scrollLine + (int) ((my - m_252907_() - PADDING) / LINE_HEIGHT);
        line = Math.max(0, Math.min(line, lines.size() - 1));
        cursor = indexAt(line, colFromMouse(mx, line));
        return true;
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // A release ends the drag wherever the pointer is.
        if (button == 0) { dragging = false; return true; }
        return false;
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (mx < m_252754_() || mx > m_252754_() + this.f_93618_) return false;
        if (my < m_252907_() || my > m_252907_() + this.f_93619_) return false;
        // One line per wheel step regardless of magnitude. A positive delta scrolls up.
        scrollLine -= (int) Math.signum(delta);
        clampScroll();
        return true;
    }

    private int colFromMouse(double mx, int line) {
        Minecraft mc = Minecraft.m_91087_();
        int textX = m_252754_() + GUTTER_WIDTH + PADDING;
        String lineText = lines.get(line);
        int px = (int) (mx - textX);
        // Clicks in the gutter or left padding map to column 0.
        if (px <= 0) return 0;
        // Linear scan over growing prefixes until the prefix is wider than the click offset.
        for (int c = 1; c <= lineText.length(); c++) {
            int w = mc.f_91062_.m_92895_(lineText.substring(0, c));
            if (w > px) return c - 1;
        }
        return lineText.length();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!this.m_93696_()) return false;
        boolean ctrl = (modifiers & 2) != 0;
        boolean shift = (modifiers & 1) != 0;

        switch (keyCode) {
            case 65: // A — Ctrl+A → select all
                // The view is not scrolled to the new caret.
                if (ctrl) { selAnchor = 0; cursor = text.length(); return true; }
                break;
            case 67: // C — Ctrl+C → copy
                if (ctrl) {
                    if (hasSelection()) Minecraft.m_91087_().f_91068_.m_90911_(
                            text.substring(selStart(), selEnd()));
                    return true;
                }
                break;
            case 86: // V — Ctrl+V → paste
                if (ctrl) {
                    String cb = Minecraft.m_91087_().f_91068_.m_90876_();
                    // An empty or null clipboard inserts nothing, but the key is still consumed.
                    if (cb != null && !cb.isEmpty()) insertText(cb);
                    return true;
                }
                break;
            case 88: // X — Ctrl+X → cut
                if (ctrl) {
                    if (hasSelection()) {
                        Minecraft.m_91087_().f_91068_.m_90911_(text.substring(selStart(), selEnd()));
                        deleteSelection();
                    }
                    return true;
                }
                break;
            // Newlines come only from this key path, because the char handler drops '\n' and '\r'.
            case 257: case 335: // Enter / keypad Enter → auto-indent newline
                handleEnter();
                return true;
            // Replaces any selection with the indent. Shift makes no difference.
            case 258: // Tab → 4 spaces
                insertText(INDENT);
                return true;
            case 259: // Backspace
                handleBackspace();
                return true;
            case 261: // Delete forward
                if (hasSelection()) deleteSelection();
                else if (cursor < text.length()) {
                    // At a line end this removes the newline and joins the next line. The cursor
                    // index is unchanged.
                    text = text.substring(0, cursor) + text.substring(cursor + 1);
                    rebuildLines();
                }
                return true;
            case 262: // Right
                // With shift held, the anchor stays put and the selection grows.
                if (ctrl) cursor = moveWordRight(cursor);
                else if (cursor < text.length()) cursor++;
                if (!shift) selAnchor = cursor;
                ensureCursorVisible();
                return true;
            case 263: // Left
                if (ctrl) cursor = moveWordLeft(cursor);
                else if (cursor > 0) cursor--;
                if (!shift) selAnchor = cursor;
                ensureCursorVisible();
                return true;
            case 264: { // Down
                int line = getCursorLine();
                int col = getCursorColumn();
                // The column comes from the current line and is clamped by indexAt. No goal column
                // is remembered, so passing through a short line pulls the caret left for good.
                if (line < lines.size() - 1) cursor = indexAt(line + 1, col);
                if (!shift) selAnchor = cursor;
                ensureCursorVisible();
                return true;
            }
            case 265: { // Up
                int line = getCursorLine();
                int col = getCursorColumn();
                if (line > 0) cursor = indexAt(line - 1, col);
                if (!shift) selAnchor = cursor;
                ensureCursorVisible();
                return true;
            }
            case 266: // Page Up
                // Page keys move only the view. The caret stays where it was.
                scrollLine -= visibleLines();
                clampScroll();
                return true;
            case 267: // Page Down
                scrollLine += visibleLines();
                clampScroll();
                return true;
            case 268: { // Home (start of line)
                cursor = indexAt(getCursorLine(), 0);
                if (!shift) selAnchor = cursor;
                return true;
            }
            case 269: { // End (end of line)
                int line = getCursorLine();
                cursor = indexAt(line, lines.get(line).length());
                if (!shift) selAnchor = cursor;
                return true;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!this.m_93696_()) return false;
        // These arrive as key events, so accepting them here as well would insert them twice.
        if (c == '\n' || c == '\r' || c == '\t') return false; // handled by key events
        // Other control characters are dropped.
        if (c < 32) return false;
        insertText(String.valueOf(c));
        return true;
    }

    // ── Word navigation (Ctrl+Left / Ctrl+Right) ──────────────────────────────

    private int moveWordLeft(int idx) {
        // Skips separators, then word characters, landing at the start of the previous word. For
        // example, "say hello|" goes to before "hello".
        if (idx <= 0) return 0;
        idx--;
        while (idx > 0 && !isWordChar(text.charAt(idx))) idx--;
        while (idx > 0 && isWordChar(text.charAt(idx - 1))) idx--;
        return idx;
    }

    private int moveWordRight(int idx) {
        int len = text.length();
        if (idx >= len) return len;
        while (idx < len && isWordChar(text.charAt(idx))) idx++;
        while (idx < len && !isWordChar(text.charAt(idx))) idx++;
        return idx;
    }

    private static boolean isWordChar(char c) {
        // '$' and '@' count as word characters, so "@p" moves as one word.
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '@';
    }
}
