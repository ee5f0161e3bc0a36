/*
 * A window definition holding geometry, title, theme, open trigger, page count and a list of
 * widgets; Gson skips the transient drag and blocked fields, so they exist only at run time.
 * Widgets are found by id, put in z order for drawing, and copy() duplicates the window for
 * editing.
 */
package com.welrolor.editmode.window;

import java.util.ArrayList;
import java.util.List;

/**
 * Кастомное окно.
 */
public class CustomWindow {
    /**
     * Built from System.nanoTime() in hex; copy() replaces it with the source id, so a copy keeps
     * the same key in WindowManager.
     */
    public String id = "window_" + Long.toHexString(System.nanoTime());
    public String title = "§fОкно";
    public int width = 320;
    public int height = 240;
    public int posX = 20;
    public int posY = 20;
    /** Состояние перетаскивания окна, не сохраняется. */
    public transient boolean dragging = false;
    public transient int dragGrabDX, dragGrabDY;


    public WindowTheme theme = new WindowTheme();
    public WindowTrigger trigger = new WindowTrigger();

    /** Количество страниц в окне. */
    public int pageCount = 1;

    public List<WindowWidget> widgets = new ArrayList<>();

    /** Глобально заблокировано? */
    public transient boolean blocked = false;

    public WindowWidget getWidgetById(String wid) {
        // Linear scan that returns the first match, so with duplicate ids the earliest widget
        // wins; gives null when none matches.
        for (WindowWidget w : widgets) if (w.id.equals(wid)) return w;
        return null;
    }

    public void sortByZ() {
        // Ascending z, so later list entries have higher z; List.sort is stable, so equal z values
        // keep their current relative order.
        widgets.sort((a, b) -> Integer.compare(a.z, b.z));
    }

    public CustomWindow copy() {
        CustomWindow c = new CustomWindow();
        c.id = this.id;
        c.title = this.title;
        c.width = this.width; c.height = this.height;
        c.posX = this.posX; c.posY = this.posY;
        // Theme and trigger are assigned by reference, so the copy and the original share these
        // two objects.
        c.theme = this.theme; c.trigger = this.trigger;
        c.pageCount = this.pageCount;
        // Each widget goes through its own copy(); dragging and blocked are not carried over and
        // start at their defaults.
        for (WindowWidget w : widgets) c.widgets.add(w.copy());
        return c;
    }
}
