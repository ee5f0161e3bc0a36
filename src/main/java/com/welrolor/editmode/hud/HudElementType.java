/*
 * Kinds of HudElement. Gson stores enum constants by name in hud.json, so renaming one affects
 * existing files.
 */
package com.welrolor.editmode.hud;

// ===== ТИПЫ ЭЛЕМЕНТОВ =====
public enum HudElementType {
    TEXT,
    IMAGE,
    PROGRESS_BAR,
    CIRCULAR_BAR
}
