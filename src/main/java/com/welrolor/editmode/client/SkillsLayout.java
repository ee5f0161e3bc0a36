/*
 * Static layout numbers for a preview between a 160 px left column and a 300 px right column: at
 * 854×480, pvX is 180, pvY 30, pvW 364 and pvH 415.
 */
package com.welrolor.editmode.client;

public class SkillsLayout {
    // ── Layout ──────────────────────────────────────────────────────────────────
    public static final int PAD      = 10;
    public static final int LEFT_W   = 160;
    public static final int RIGHT_W  = 300;
    public static final int NODE_SIZE = 32;

    public static int pvX()                      { return PAD + LEFT_W + PAD; }
    public static int pvY()                      { return PAD + 20; }
    public static int pvW(int screenWidth)        { return screenWidth  - pvX() - RIGHT_W - PAD; }
    public static int pvH(int screenHeight)       { return screenHeight - pvY() - 35; }
}
