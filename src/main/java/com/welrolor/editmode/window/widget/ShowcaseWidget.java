/*
 * Defines a showcase widget that shows one item with spin and scale settings; copy gives the clone
 * a new ItemSpec built from the raw value instead of sharing the original's.
 */
package com.welrolor.editmode.window.widget;

import com.welrolor.editmode.window.ItemSpec;
import com.welrolor.editmode.window.WindowWidget;

public class ShowcaseWidget extends WindowWidget {
    public ItemSpec displayItem = new ItemSpec("minecraft:diamond");
    public boolean spin = true;
    public float scale = 1.0f;

    public ShowcaseWidget() {
        // Must match the value getType returns.
        type = "showcase";
        w = 48; h = 48;
    }

    @Override public String getType() { return "showcase"; }

    @Override
    public WindowWidget copy() {
        ShowcaseWidget c = new ShowcaseWidget();
        c.id = id; c.x = x; c.y = y; c.w = w; c.h = h; c.z = z; c.visible = visible;
        c.page = page;
        c.displayItem = new ItemSpec(displayItem.raw);
        c.spin = spin; c.scale = scale;
        return c;
    }

    @Override public WindowWidget createEmpty() { return new ShowcaseWidget(); }
}
