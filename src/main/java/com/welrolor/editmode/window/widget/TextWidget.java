/*
 * Defines a text widget with content, color, scale and an alignment string defaulting to left;
 * copy clones each field onto a new instance.
 */
package com.welrolor.editmode.window.widget;

import com.welrolor.editmode.window.WindowWidget;

public class TextWidget extends WindowWidget {
    public String text = "Текст";
    public int color = 0xFFE0E0E0;
    public float scale = 1.0f;
    public String alignment = "left";

    public TextWidget() {
        type = "text";
        w = 120; h = 20;
    }

    @Override public String getType() { return "text"; }

    @Override
    public WindowWidget copy() {
        TextWidget c = new TextWidget();
        // Base fields first, then the text-specific ones; any field left out keeps its constructor
        // default.
        c.id = id; c.x = x; c.y = y; c.w = w; c.h = h; c.z = z; c.visible = visible;
        c.page = page;
        c.text = text; c.color = color; c.scale = scale; c.alignment = alignment;
        return c;
    }

    @Override public WindowWidget createEmpty() { return new TextWidget(); }
}
