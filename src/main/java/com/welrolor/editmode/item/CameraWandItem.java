package com.welrolor.editmode.item;

import net.minecraft.world.item.Item;

/**
 * Plain item: only the constructor is defined; its clicks are handled in events/CameraWandEvents.
 */
public class CameraWandItem extends Item {
    public CameraWandItem(Properties props) {
        super(props);
    }
}
