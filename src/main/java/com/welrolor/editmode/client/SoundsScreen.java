/*
 * Shows a searchable, scrollable list of sound ids from ClientSoundCache inside a centred 400×220
 * panel, with buttons to open the sounds folder, ask the server for a fresh list, and close. The
 * filtered list is the shared state: refreshFiltered rebuilds it on setup, on each search edit and
 * whenever its size differs from the cache, while drawing, clicking and scrolling all index into
 * it through scroll and ROW_H. Clicking a row opens SoundEditScreen for that sound with this
 * screen as parent.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.RequestSoundsPacket;
import com.welrolor.editmode.sound.SoundData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Список звуков из клиентского кэша (обновляется запросом к серверу).
 * Поиск по id, клик → SoundEditScreen.
 * Кнопка импорта открывает папку editmode/sounds в файловом менеджере.
 */
public class SoundsScreen extends Screen {

    /**
     * Panel size in pixels; the list starts 28 px below the top and shows visibleRows rows of
     * ROW_H each, 160 px in total.
     */
    private static final int WIDTH = 400;
    private static final int HEIGHT = 220;
    private static final int ROW_H = 16;

    private int left, top;
    private EditBox searchBox;
    private final List<String> filtered = new ArrayList<>();
    private int scroll = 0;
    /**
     * Index into filtered, not into the cache; -1 means nothing is selected.
     */
    private int selectedIndex = -1;

    public SoundsScreen() {
        super(Component.m_237115_("editmode.sound.title"));
    }

    @Override
    protected void m_7856_() {
        // Centres the panel; with f_96543_ = 854 the panel starts at x = 227.
        left = (this.f_96543_ - WIDTH) / 2;
        top  = (this.f_96544_ - HEIGHT) / 2;

        int bw = 70, bh = 20;
        // The button row sits 5 px above the panel's lower edge: import at left+5, reload at
        // left+80, back right-aligned at left+325.
        int by = top + HEIGHT - bh - 5;

        m_142416_(Button.m_253074_(Component.m_237115_("editmode.sound.button.import"),
                b -> openSoundsFolder()).m_252987_(left + 5, by, bw, bh).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("editmode.sound.button.reload"),
                b -> NetworkHandler.sendToServer(new RequestSoundsPacket()))
                .m_252987_(left + 5 + bw + 5, by, bw, bh).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("editmode.sound.button.back"),
                b -> this.m_7379_()).m_252987_(left + WIDTH - bw - 5, by, bw, bh).m_253136_());

        searchBox = new EditBox(this.f_96547_, left + 5, top + 5, WIDTH - 10, 18,
                Component.m_237119_());
        searchBox.m_257771_(Component.m_237115_("editmode.sound.search.hint"));
        // Every text change rebuilds the filtered list, so results follow typing.
        searchBox.m_94151_(s -> refreshFiltered());
        m_142416_(searchBox);

        // The list is first built from what is already cached; a later change in cache size is
        // picked up by the check at the start of drawing.
        refreshFiltered();
        // запрашиваем актуальный список с сервера
        NetworkHandler.sendToServer(new RequestSoundsPacket());
    }

    private void openSoundsFolder() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            Path soundsDir;
            // When m_91092_() returns an object, the folder is resolved from it via
            // LevelResource.f_78182_; otherwise it falls back to editmode/sounds under
            // mc.f_91069_.
            if (mc.m_91092_() != null) {
                soundsDir = mc.m_91092_()
                        .m_129843_(LevelResource.f_78182_)
                        .resolve("editmode").resolve("sounds");
            } else {
                soundsDir = mc.f_91069_.toPath().resolve("editmode").resolve("sounds");
            }

            // Creates the folder and any missing parents, so the file manager has an existing path
            // to open.
            Files.createDirectories(soundsDir);
            openFolder(soundsDir.toFile());

            // The hint is sent only when mc.f_91074_ exists, and it is sent even if launching the
            // file manager failed, because openFolder logs its own errors instead of throwing.
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_213846_(Component.m_237115_("editmode.sound.import.hint"));
            }
            EditMode.LOGGER.info("[SoundsScreen] Открыта папка: {}", soundsDir);
        } catch (Exception e) {
            EditMode.LOGGER.error("[SoundsScreen] Не удалось открыть папку звуков", e);
            // Failure to resolve or create the folder is reported to the player with the exception
            // message as argument.
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_213846_(
                        Component.m_237110_("editmode.sound.import.failed", e.getMessage()));
            }
        }
    }

    private static void openFolder(File dir) {
        // The OS name is lowercased before matching: names containing win use explorer.exe, those
        // containing mac use open, and anything else uses xdg-open.
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        try {
            if (os.contains("win")) {
                new ProcessBuilder("explorer.exe", dir.getAbsolutePath()).start();
            } else if (os.contains("mac")) {
                new ProcessBuilder("open", dir.getAbsolutePath()).start();
            } else {
                new ProcessBuilder("xdg-open", dir.getAbsolutePath()).start();
            }
        } catch (Exception e) {
            EditMode.LOGGER.error("[SoundsScreen] openFolder failed", e);
        }
    }



    /**
     * The query is lowercased but ids are matched as stored with contains; an empty query keeps
     * every entry with a non-null id.
     */
    private void refreshFiltered() {
        filtered.clear();
        String q = searchBox != null ? searchBox.m_94155_().toLowerCase(Locale.ROOT) : "";
        for (SoundData d : ClientSoundCache.getAll()) {
            if (d == null || d.id == null) continue;
            if (q.isEmpty() || d.id.contains(q)) filtered.add(d.id);
        }
        filtered.sort(String::compareTo);
        // After sorting, scroll is clamped to between 0 and size minus 10; e.g. 25 matches give a
        // maximum of 15, and 3 matches force scroll to 0.
        int max = Math.max(0, filtered.size() - visibleRows());
        scroll = Math.max(0, Math.min(scroll, max));
    }

    private int visibleRows() { return 10; }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // A size mismatch with the cache triggers a rebuild, which catches cache updates arriving
        // while the screen is open.
        if (filtered.size() != ClientSoundCache.getAll().size()) refreshFiltered();

        this.m_280273_(g);

        // панель
        g.m_280509_(left - 1, top - 1, left + WIDTH + 1, top + HEIGHT + 1, 0xCC000000);
        // A translucent fill followed by four 1-px grey strips just outside the panel edges forms
        // the border.
        g.m_280509_(left - 1, top - 1, left + WIDTH + 1, top, 0xFF888888);
        g.m_280509_(left - 1, top + HEIGHT, left + WIDTH + 1, top + HEIGHT + 1, 0xFF888888);
        g.m_280509_(left - 1, top - 1, left, top + HEIGHT + 1, 0xFF888888);
        g.m_280509_(left + WIDTH, top - 1, left + WIDTH + 1, top + HEIGHT + 1, 0xFF888888);

        int listTop = top + 28;
        int rows = visibleRows();
        for (int i = 0; i < rows; i++) {
            // Row i shows filtered[scroll + i]; the loop stops at the end of the list, so fewer
            // than 10 matches draw fewer rows.
            int idx = scroll + i;
            if (idx >= filtered.size()) break;
            int y = listTop + i * ROW_H;
            boolean hover = mx >= left + 5 && mx < left + WIDTH - 5 && my >= y && my < y + ROW_H;
            boolean sel = (idx == selectedIndex);
            // Selection colour wins over hover; a fully transparent value skips the fill call.
            int bg = sel ? 0xFF3B5B8C : (hover ? 0x44FFFFFF : 0x00000000);
            if (bg != 0) g.m_280509_(left + 5, y, left + WIDTH - 5, y + ROW_H, bg);

            String id = filtered.get(idx);
            SoundData d = ClientSoundCache.get(id);
            // A category, when present, is appended after §7 so it shows in the grey formatting
            // colour.
            String tail = (d != null && d.category != null) ? "  §7" + d.category : "";
            g.m_280056_(this.f_96547_, id + tail, left + 8, y + 4, 0xFFFFFF, false);
        }

        if (filtered.isEmpty()) {
            g.m_280653_(this.f_96547_, Component.m_237115_("editmode.sound.list.empty"),
                    left + WIDTH / 2, top + HEIGHT / 2, 0xAAAAAA);
        }

        // The title is drawn 12 px above the panel, and the parent draw runs last so widgets
        // appear on top of the list.
        g.m_280653_(this.f_96547_, this.f_96539_, left + WIDTH / 2, top - 12, 0xFFFFFF);
        super.m_88315_(g, mx, my, pt);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        int listTop = top + 28;
        int rows = visibleRows();
        if (mx >= left + 5 && mx < left + WIDTH - 5 && my >= listTop) {
            // The row comes from the offset below listTop; e.g. a click 37 px down gives i = 2 and
            // opens filtered[scroll + 2].
            int i = (int) ((my - listTop) / ROW_H);
            if (i >= 0 && i < rows) {
                int idx = scroll + i;
                if (idx < filtered.size()) {
                    selectedIndex = idx;
                    openEditor(filtered.get(idx));
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Scrolling is consumed only when there are more than 10 entries; otherwise the event goes
        // to the parent class.
        if (filtered.size() > visibleRows()) {
            int max = filtered.size() - visibleRows();
            // delta is subtracted, so a positive delta moves toward the top; e.g. scroll 3 with
            // delta 1 becomes 2, and the result is clamped to between 0 and max.
            scroll = (int) Math.max(0, Math.min(max, scroll - delta));
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    private void openEditor(String id) {
        SoundData d = ClientSoundCache.get(id);
        // An id no longer in the cache leaves the screen unchanged.
        if (d == null) return;
        if (this.f_96541_ != null) {
            // The editor receives d.copy() and this screen as its parent.
            this.f_96541_.m_91152_(new SoundEditScreen(d.copy(), this));
        }
    }

    @Override
    public boolean m_7043_() { return false; }
}
