package com.welrolor.editmode.client.ui;

/**
 * Colour helpers shared by the editor screens and widgets. Colours are ARGB ints.
 */
public class UITheme {

    /**
     * Scales only the alpha byte by fade (clamped to 0..1) and keeps RGB, so a fading widget keeps
     * its colour. Example: 0xFF00FFFF with fade 0.5 gives 0x7F00FFFF.
     */
    public static int applyAlpha(int argb, float fade) {
        float f = Math.max(0f, Math.min(1f, fade));
        int a = (int) (((argb >>> 24) & 0xFF) * f);
        return (a << 24) | (argb & 0xFFFFFF);
    }

    /**
     * Per-channel linear blend of A, R, G and B; t is clamped to 0..1, 0 gives from and 1 gives to.
     */
    public static int lerpColor(int from, int to, float t) {
        float k = Math.max(0f, Math.min(1f, t));
        int out = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int a = (from >>> shift) & 0xFF;
            int b = (to >>> shift) & 0xFF;
            out |= (Math.round(a + (b - a) * k) & 0xFF) << shift;
        }
        return out;
    }
}
