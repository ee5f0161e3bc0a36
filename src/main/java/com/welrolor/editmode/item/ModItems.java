/*
 * Registers three wand items under the "editmode" namespace through a deferred register, and on
 * the mod event bus adds two of them to one creative tab when that tab's contents are built. The
 * items are declared as static suppliers, so no item object exists until the registry event runs
 * them.
 */
package com.welrolor.editmode.item;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "editmode", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "editmode");

    /**
     * Each register call returns a RegistryObject that resolves only after registration has run,
     * so the lambda builds the item then, not when this class loads.
     */
    public static final RegistryObject<Item> SELECTION_WAND =
            ITEMS.register("selection_wand", () -> new SelectionWandItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> CAMERA_WAND =
            ITEMS.register("camera_wand", () -> new CameraWandItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> PATROL_WAND =
            ITEMS.register("patrol_wand", () -> new PatrolWandItem(new Item.Properties().m_41487_(1)));

    @SubscribeEvent
    public static void onBuildContents(BuildCreativeModeTabContentsEvent event) {
        // The contents event fires once for each tab, so this check limits the additions to one
        // tab; PATROL_WAND is not accepted here, so this handler puts it in no tab.
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(SELECTION_WAND);
            event.accept(CAMERA_WAND);
        }
    }
}
