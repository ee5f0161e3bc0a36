/*
 * Describes an image widget drawn from a texture region given by u, v and the texture size, with a
 * tint and a hover tint; copy duplicates all of them.
 */
package com.welrolor.editmode.window.widget;

import com.welrolor.editmode.window.WindowWidget;

public class ImageWidget extends WindowWidget {
    public String texture = "";
    public int u = 0, v = 0;
    public int texW = 256, texH = 256;
    public int tint = 0xFFFFFFFF;
    public int hoverTint = 0x00000000;

    public ImageWidget() {
        type = "image";
        w = 64; h = 64;
    }

    @Override public String getType() { return "image"; }

    @Override
    public WindowWidget copy() {
        ImageWidget c = new ImageWidget();
        c.id = id; c.x = x; c.y = y; c.w = w; c.h = h; c.z = z; c.visible = visible;
        c.page = page;
        c.texture = texture;
        c.u = u; c.v = v; c.texW = texW; c.texH = texH;
        c.tint = tint; c.hoverTint = hoverTint;
        return c;
    }

    /**
     * Unlike copy, returns a widget holding only the constructor defaults.
     */
    @Override public WindowWidget createEmpty() { return new ImageWidget(); }
}
