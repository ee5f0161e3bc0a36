package com.welrolor.editmode.window;

/**
 * Триггер открытия окна: клавиша и/или команда.
 *
 * keyCode = -1 → только команда (нет клавиши)
 */
public class WindowTrigger {
    /** Код клавиши или -1 если только командное открытие. */
    public int keyCode = -1;
    /** Разрешить открытие командой. */
    public boolean allowCommand = true;

    public WindowTrigger() {}
    public WindowTrigger(int keyCode, boolean allowCommand) {
        this.keyCode = keyCode; this.allowCommand = allowCommand;
    }

    /**
     * -1 is the only value meaning "no key".
     */
    public boolean hasKey() { return keyCode != -1; }
    /**
     * A keyCode of -1 never matches, even if -1 is passed in.
     */
    public boolean isKeyMatch(int pressedKey) { return keyCode != -1 && keyCode == pressedKey; }
    /**
     * False when there is no key and command opening is off too.
     */
    public boolean isCommandOnly() { return keyCode == -1 && allowCommand; }
}
