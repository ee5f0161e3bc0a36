package com.welrolor.editmode.client;

import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.RequestCustomWindowsPacket;
import com.welrolor.editmode.network.RequestOpenWindowPacket;
import com.welrolor.editmode.window.CustomWindow;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * Client-side input + connection handlers for the custom-window system.
 *
 * <ul>
 *   <li>Global key press: if the player has at least one custom window bound to the pressed key
 *       and no other screen is active, ask the server to open the first one that is not blocked.
 *       Windows with {@code blocked=true} never trigger the request; if all are blocked the player is told.</li>
 *   <li>Player logging in: request the list of custom windows from the server.</li>
 *   <li>Player logging out: clear the client caches.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "editmode", value = Dist.CLIENT)
public class WindowInputEvents {

    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        Minecraft mc = Minecraft.m_91087_();
        // Only initial presses count. Repeats and releases are ignored.
        if (event.getAction() != GLFW.GLFW_PRESS) return;

        int key = event.getKey();
        // Escape is left alone, so open screens keep their own close behavior.
        if (key == GLFW.GLFW_KEY_ESCAPE) return;

        // If a WindowScreen is open, its own trigger key closes it.
        if (mc.f_91080_ instanceof WindowScreen ws) {
            CustomWindow current = ws.getWindow();
            // While a WindowScreen is open, every other key returns here, so a second window can
            // never be requested over it.
            if (current.trigger != null && current.trigger.isKeyMatch(key)) {
                mc.m_91152_(null);
            }
            return;
        }

        // If any other screen is open, don't hijack input.
        if (mc.f_91080_ != null) return;
        // Without a player or a connection there is no server to send the request to.
        if (mc.f_91074_ == null || mc.m_91403_() == null) return;

        List<CustomWindow> matched = ClientCustomWindowCache.findForKey(key);
        if (matched.isEmpty()) return;

        // Request only the first window that is not blocked.
        for (CustomWindow w : matched) {
            if (w.blocked) continue;
            NetworkHandler.INSTANCE.send(PacketDistributor.SERVER.noArg(), new RequestOpenWindowPacket(w.id));
            return;
        }

        // All blocked: notify the player on the action bar.
        mc.f_91074_.m_5661_(Component.m_237115_("editmode.window.all_blocked"), true);
    }

    @SubscribeEvent
    public static void onClientJoin(ClientPlayerNetworkEvent.LoggingIn event) {
        // Sent on every login, so each server's window list is fetched fresh.
        NetworkHandler.INSTANCE.send(PacketDistributor.SERVER.noArg(), new RequestCustomWindowsPacket());
    }

    @SubscribeEvent
    public static void onClientLeave(ClientPlayerNetworkEvent.LoggingOut event) {
        // Cleared on logout so data from one server is not reused on the next connection.
        ClientCustomWindowCache.clear();
        ClientPurchaseCache.clear();
    }
}
