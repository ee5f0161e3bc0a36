/*
 * Client-side notice that a window is blocked. The handler puts a component on the action bar
 * built from the "editmode.window.blocked" key, with the reason as its argument. Encode and decode
 * carry windowId and reason in that order.
 */
package com.welrolor.editmode.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

public class WindowBlockedPacket {
    private final String windowId;
    private final String reason;
    public WindowBlockedPacket(String windowId, String reason) {
        this.windowId = windowId;
        this.reason = reason;
    }
    public static void encode(WindowBlockedPacket p, FriendlyByteBuf buf) {
        buf.m_130070_(p.windowId);
        buf.m_130070_(p.reason);
    }
    public static WindowBlockedPacket decode(FriendlyByteBuf buf) {
        return new WindowBlockedPacket(buf.m_130277_(), buf.m_130277_());
    }
    public static void handle(WindowBlockedPacket p, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                // reason is not shown as raw text; it is wrapped by Component.m_237115_ and passed
                // as the argument of the outer component.
                mc.f_91074_.m_5661_(Component.m_237110_("editmode.window.blocked", Component.m_237115_(p.reason)), true);
            }
        });
        ctx.setPacketHandled(true);
    }
}
