/*
 * Turns mouse presses over clickable HUD elements into HudClickPacket messages, and only while a
 * ChatScreen is open. For each press it sorts the elements from ClientHudCache by z, highest
 * first. It skips elements that are not clickable or whose "<id>.visible" value in ClientHudValues
 * is "0", then hit-tests each remaining element's scaled box at the position HudRenderer computes.
 * The first hit sends its id to the server and cancels the event, so the chat screen does not also
 * handle the press. A miss leaves the event untouched.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.hud.HudElement;
import com.welrolor.editmode.network.HudClickPacket;
import com.welrolor.editmode.network.NetworkHandler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Обрабатывает клики мышью для HUD-элементов с clickable=true. */
@Mod.EventBusSubscriber(modid = "editmode", value = Dist.CLIENT)
public class HudClickHandler {

    @SubscribeEvent
    public static void onMouseClick(ScreenEvent.MouseButtonPressed.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // Только когда HUD виден и курсор свободен — т.е. открыт экран чата
        if (!(mc.f_91080_ instanceof ChatScreen)) return;

        // These values are passed to HudRenderer.anchorPosition as the area that anchors resolve
        // against. The mouse coordinates from the event are compared directly with the result, so
        // both must use the same units.
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();
        double mx = event.getMouseX();
        double my = event.getMouseY();

        // Ищем элемент, над которым произошёл клик (тот что с наибольшим z)
        List<HudElement> list = new ArrayList<>(ClientHudCache.getAll().values());
        // Sorting a copy leaves the cache's map unchanged. Reversed order means the topmost
        // element wins when boxes overlap, and because List.sort is stable, equal z values keep
        // the map's iteration order.
        list.sort(Comparator.comparingInt((HudElement e) -> e.z).reversed());

        for (HudElement el : list) {
            if (!el.clickable) continue;
            // A missing value defaults to "1"; only the exact string "0" excludes an element.
            String visible = ClientHudValues.get(el.id + ".visible", "1");
            if ("0".equals(visible)) continue;

            int[] size = HudRenderer.getElementSize(el);
            int[] pos  = HudRenderer.anchorPosition(el.anchor, w, h, el.x, el.y, size[0], size[1]);
            // Only the size is scaled, and the int cast truncates; anchorPosition itself gets the
            // unscaled size. For example, a 40x10 element at scale 1.5 is hit-tested as a 60x15
            // box starting at pos.
            int sw = (int)(size[0] * el.scale);
            int sh = (int)(size[1] * el.scale);

            // Edges are inclusive, so a press exactly on the right or bottom border still counts.
            if (mx >= pos[0] && mx <= pos[0] + sw && my >= pos[1] && my <= pos[1] + sh) {
                NetworkHandler.INSTANCE.sendToServer(new HudClickPacket(el.id));
                event.setCanceled(true);
                return;
            }
        }
    }
}
