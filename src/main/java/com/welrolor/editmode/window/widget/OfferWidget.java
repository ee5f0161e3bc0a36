/*
 * Holds a shop offer widget: the item shown, a price, a reward and purchase settings. copy() gives
 * the clone its own price, reward and item objects through the two private helpers, so editing one
 * widget leaves the other unchanged.
 */
package com.welrolor.editmode.window.widget;

import com.welrolor.editmode.window.ItemSpec;
import com.welrolor.editmode.window.ShopPrice;
import com.welrolor.editmode.window.ShopReward;
import com.welrolor.editmode.window.WindowWidget;

public class OfferWidget extends WindowWidget {
    public ItemSpec displayItem = new ItemSpec("minecraft:diamond");
    public ShopPrice price = new ShopPrice();
    public ShopReward reward = new ShopReward();
    public int maxPurchases = -1;
    public boolean showcase = false;
    public boolean spin = true;

    public OfferWidget() {
        type = "offer";
        w = 80; h = 100;
    }

    @Override public String getType() { return "offer"; }

    @Override
    public WindowWidget copy() {
        OfferWidget c = new OfferWidget();
        c.id = id; c.x = x; c.y = y; c.w = w; c.h = h; c.z = z; c.visible = visible;
        c.page = page;
        // Rebuilt from raw rather than shared; a null displayItem would throw NullPointerException
        // here.
        c.displayItem = new ItemSpec(displayItem.raw);
        c.price = copyPrice(price);
        c.reward = copyReward(reward);
        c.maxPurchases = maxPurchases;
        c.showcase = showcase; c.spin = spin;
        return c;
    }

    /**
     * Copies each price field; the nested item is rebuilt from its raw form, which throws if
     * p.item is null.
     */
    private static ShopPrice copyPrice(ShopPrice p) {
        ShopPrice n = new ShopPrice();
        n.type = p.type; n.objective = p.objective; n.scoreAmount = p.scoreAmount;
        n.item = new ItemSpec(p.item.raw); n.itemCount = p.itemCount;
        return n;
    }
    /**
     * Follows the same scheme as copyPrice, for the reward.
     */
    private static ShopReward copyReward(ShopReward r) {
        ShopReward n = new ShopReward();
        n.type = r.type; n.scriptName = r.scriptName;
        n.item = new ItemSpec(r.item.raw); n.itemCount = r.itemCount;
        return n;
    }

    @Override public WindowWidget createEmpty() { return new OfferWidget(); }
}
