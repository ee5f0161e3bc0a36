package com.welrolor.editmode.item;

import net.minecraft.world.item.Item;

/**
 * Plain item: only the constructor is defined; its clicks are handled in events/SelectionEvents.
 */
public class SelectionWandItem extends Item {
    public SelectionWandItem(Properties props) {
        super(props);
    }
}
