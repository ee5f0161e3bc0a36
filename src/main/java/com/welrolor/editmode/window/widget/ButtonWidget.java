/*
 * Defines the button widget: a label, a script string run on click, and either theme colors or its
 * own four color values; copy() clones every field onto a fresh button.
 */
package com.welrolor.editmode.window.widget;

import com.welrolor.editmode.window.WindowWidget;

public class ButtonWidget extends WindowWidget {
    public String label = "Кнопка";
    public String onClickScript = "";

    public boolean useThemeColors = true;
    public int colorNormal = 0xFF2A2A2A;
    public int colorHover = 0xFF3A3A3A;
    public int colorDisabled = 0xFF1E1E1E;
    public int labelColor = 0xFFE0E0E0;

    public ButtonWidget() {
        // Same string that getType returns; keep the two in step.
        type = "button";
        w = 120;
        h = 24;
    }

    @Override public String getType() { return "button"; }

    @Override
    public WindowWidget copy() {
        // Fields not set below keep their constructor defaults, so any new field must be copied
        // here too.
        ButtonWidget c = new ButtonWidget();
        c.id = id; c.x = x; c.y = y; c.w = w; c.h = h; c.z = z; c.visible = visible;
        c.page = page;
        c.label = label; c.onClickScript = onClickScript;
        c.useThemeColors = useThemeColors;
        c.colorNormal = colorNormal; c.colorHover = colorHover;
        c.colorDisabled = colorDisabled; c.labelColor = labelColor;
        return c;
    }

    @Override public WindowWidget createEmpty() { return new ButtonWidget(); }
}
