package com.welrolor.editmode.window;

/**
 * Цена покупки. NONE = без цены. SCORE = очки. ITEM = предмет.
 */
public class ShopPrice {
    public enum Type { NONE, SCORE, ITEM }

    public Type type = Type.NONE;
    /** scoreboard objective name для SCORE */
    public String objective = "";
    /** количество очков для SCORE */
    public int scoreAmount = 0;

    /** ItemSpec для ITEM */
    public ItemSpec item = new ItemSpec();
    /** количество предметов для ITEM */
    public int itemCount = 1;

    public boolean isConfigured() {
        // NONE is never configured. SCORE needs a positive amount and a non-empty objective. ITEM
        // needs a positive count and a spec that parses as valid.
        return switch (type) {
            case NONE -> false;
            case SCORE -> scoreAmount > 0 && !objective.isEmpty();
            case ITEM -> itemCount > 0 && item.isValid();
        };
    }
}
