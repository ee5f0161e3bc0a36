package com.welrolor.editmode.client;

public class SymbolPalette {

    // Группы символов палитры: цветовые §-коды, §-коды стиля, операторы и прочие знаки.
    public static final String[][] GROUPS = {
            // цвета Minecraft
            { "§0", "§1", "§2", "§3", "§4", "§5", "§6", "§7",
              "§8", "§9", "§a", "§b", "§c", "§d", "§e", "§f" },
            { "§l", "§o", "§n", "§m", "§k", "§r" },
            { "${", "}", "(", ")", "[", "]", "+", "-", "*", "/", "=", ">", "<" },
            { "$", "@", "#", "|", ":", ";", ",", ".", "_" }
    };

    /** Возвращает RGB-цвет для кнопки по её §-коду (или нейтральный для остальных символов). */
    public static int colorForCode(String s) {
        // Кнопки вида "§a" красим цветом соответствующего кода
        if (s.length() >= 2 && s.charAt(0) == '§') {
            // Only the second character decides the colour, and letters match in lower case only,
            // so "§A" falls to white. All style codes share one grey. s must not be null.
            return switch (s.charAt(1)) {
                case '0' -> 0x000000; case '1' -> 0x0000AA; case '2' -> 0x00AA00; case '3' -> 0x00AAAA;
                case '4' -> 0xAA0000; case '5' -> 0xAA00AA; case '6' -> 0xFFAA00; case '7' -> 0xAAAAAA;
                case '8' -> 0x555555; case '9' -> 0x5555FF; case 'a' -> 0x55FF55; case 'b' -> 0x55FFFF;
                case 'c' -> 0xFF5555; case 'd' -> 0xFF55FF; case 'e' -> 0xFFFF55; case 'f' -> 0xFFFFFF;
                case 'l', 'o', 'n', 'm', 'k', 'r' -> 0xCCCCCC;
                default -> 0xFFFFFF;
            };
        }
        // Strings shorter than two characters, or not starting with §, are white.
        return 0xFFFFFF;
    }
}
