/*
 * Declares an item type that only passes its properties on to Item.
 */
package com.welrolor.editmode.item;

import net.minecraft.world.item.Item;

public class PatrolWandItem extends Item {
    public PatrolWandItem(Properties props) {
        super(props);
    }
}
