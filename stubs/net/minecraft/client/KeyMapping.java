// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A named key binding with a click counter; every mapping made is kept in a registry by name. */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final InputConstants.Key key;
    private int clickCount;
    private boolean down;

    /** (name, type, keyCode, category) */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = new InputConstants.Key(type, keyCode);
        ALL.put(name, this);
    }

    /** Forge: getKey() */
    public InputConstants.Key getKey() { return key; }
    /** setDown(boolean) */
    public void m_7249_(boolean value) { down = value; }
    /** consumeClick() */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Stand-in: the mapping's name (translation key). */
    public String standinName() { return name; }
    /** Stand-in: a press, as the keyboard would make it: one click more, and down. */
    public void standinPress() { clickCount++; down = true; }

    /** Stand-in registry: the mapping of that name, or null. */
    public static KeyMapping standinByName(String name) { return ALL.get(name); }
    /** Stand-in registry: the mappings bound to that key code. */
    public static List<KeyMapping> standinByCode(int code) {
        List<KeyMapping> out = new ArrayList<>();
        for (KeyMapping m : ALL.values()) if (m.key.m_84873_() == code) out.add(m);
        return out;
    }
    /** Stand-in registry: every mapping made so far. */
    public static Collection<KeyMapping> standinAll() { return Collections.unmodifiableCollection(ALL.values()); }
}
