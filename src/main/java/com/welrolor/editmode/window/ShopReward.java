package com.welrolor.editmode.window;

/**
 * Что выдаётся за покупку. NONE = ничего. ITEM = предмет. SCRIPT = скрипт.
 */
public class ShopReward {
    public enum Type { NONE, ITEM, SCRIPT }

    public Type type = Type.NONE;
    public ItemSpec item = new ItemSpec();
    public int itemCount = 1;
    /** Имя скрипта. */
    public String scriptName = "";

    public boolean isConfigured() {
        // NONE is never configured. ITEM needs a positive count and a valid spec. SCRIPT needs a
        // non-empty name.
        return switch (type) {
            case NONE -> false;
            case ITEM -> itemCount > 0 && item.isValid();
            case SCRIPT -> !scriptName.isEmpty();
        };
    }
}
