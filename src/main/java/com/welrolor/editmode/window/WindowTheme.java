package com.welrolor.editmode.window;

/**
 * Внешний вид окна — цвета. Меняется через готовые пресеты или кастомно.
 * Цвета в ARGB.
 */
public class WindowTheme {
    /** Имя текущего пресета. */
    public String preset = "dark";
    /** Цвет фона (ARGB). */
    public int bgColor = 0xE01E1E1E;
    /** Цвет рамки. */
    public int borderColor = 0xFF333333;
    /** Цвет заголовка. */
    public int titleColor = 0xFFFFFFFF;
    /** Цвет основного текста. */
    public int textColor = 0xFFE0E0E0;
    /** Цвет кнопки. */
    public int buttonColor = 0xFF2A2A2A;
    /** Цвет кнопки при hover. */
    public int buttonHoverColor = 0xFF3A3A3A;
    /** Цвет disabled кнопки. */
    public int buttonDisabledColor = 0xFF1E1E1E;
    /** Цвет-акцент (для выделения). */
    public int accentColor = 0xFF00FFFF;
    /** Цвет полупрозрачного overlay над миром. */
    public int overlayColor = 0xB0000000;

    public WindowTheme() {}

    /** Популярные пресеты. */
    public static WindowTheme preset(String name) {
        // Starts from the dark defaults and overrides only the fields a case sets. An unknown name
        // keeps dark colours but stores that name in preset.
        WindowTheme t = new WindowTheme();
        t.preset = name;
        switch (name) {
            case "light" -> {
                // The top byte is alpha. For example, 0xE0F0F0F0 has alpha 0xE0 = 224 of 255.
                t.bgColor = 0xE0F0F0F0; t.borderColor = 0xFF909090;
                t.titleColor = 0xFF101010; t.textColor = 0xFF202020;
                t.buttonColor = 0xFFD0D0D0; t.buttonHoverColor = 0xFFE5E5E5;
                t.buttonDisabledColor = 0xFFB8B8B8; t.accentColor = 0xFF2E7DD1;
                t.overlayColor = 0x90303030;
            }
            case "neon" -> {
                // neon sets no overlayColor, so it keeps the default 0xB0000000, which is black at
                // alpha 176.
                t.bgColor = 0xE00A0A1A; t.borderColor = 0xFF00FFFF;
                t.titleColor = 0xFF00FFFF; t.textColor = 0xFFCCCCFF;
                t.buttonColor = 0xFF1A1A3A; t.buttonHoverColor = 0xFF2A2A5A;
                t.buttonDisabledColor = 0xFF0A0A1A; t.accentColor = 0xFFFF00CC;
            }
            case "mc" -> {
                // Стандартная MC-стилистика
                t.bgColor = 0xF0C6C6C6; t.borderColor = 0xFF000000;
                t.titleColor = 0xFFFFFFFF; t.textColor = 0xFF3F3F3F;
                t.buttonColor = 0xFF8B8B8B; t.buttonHoverColor = 0xFFA0A0A0;
                t.buttonDisabledColor = 0xFF6A6A6A; t.accentColor = 0xFF5A9A3A;
                t.overlayColor = 0x80101010;
            }
            default -> { /* dark — defaults above */ }
        }
        return t;
    }
}
