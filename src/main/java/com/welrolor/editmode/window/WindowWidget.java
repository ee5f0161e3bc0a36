package com.welrolor.editmode.window;

/**
 * Базовый класс widget'а внутри окна. Каждый widget имеет тип,
 * id и набор полей специфичных для своего типа.
 */
public abstract class WindowWidget {
    /**
     * Hex nanoTime at creation. Loaded widgets keep their stored id.
     */
    public String id = "w_" + Long.toHexString(System.nanoTime());
    /** позиция (в пикселях от левого-верхнего угла окна) */
    public int x, y;
    /** размер */
    public int w, h;
    /** z-индекс для отрисовки (выше = поверх) */
    public int z = 0;
    /** true = видим */
    public boolean visible = true;
    /** номер страницы окна, на которой показывается widget. */
    public int page = 0;

    /** Тип widget'а. */
    protected String type = "";
    public abstract String getType();

    /** Копировать (для copy/paste в редакторе). */
    public abstract WindowWidget copy();

    /** Создать пустую версию того же класса. */
    public abstract WindowWidget createEmpty();

    /** Попадает ли точка (мышь) в widget. */
    public boolean contains(double mx, double my) {
        // Half-open bounds: x=10, w=20 covers 10 up to but not including 30. x and y are
        // window-relative, so mx and my must be as well.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
