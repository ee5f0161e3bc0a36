package com.welrolor.editmode.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Высокоприоритетный обработчик RenderGuiEvent.Pre,
 * который отменяет рендеринг ванильного HUD до того,
 * как он физически отрисуется.
 */
@Mod.EventBusSubscriber(modid = "editmode", value = Dist.CLIENT)
public class HudVisibilityHandler {

    /**
     * Runs at highest priority so lower-priority Pre listeners already see the event canceled
     * while vanilla HUD is hidden.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderGuiPre(RenderGuiEvent.Pre event) {
        if (HudVisibilityState.isVanillaHidden()) {
            event.setCanceled(true);
        }
    }
}
