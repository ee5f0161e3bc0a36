/*
 * A client reports that a shop widget in a window was bought. The server thread passes the sender
 * and both ids to WindowNet.handlePurchase. The packet itself does no checks besides requiring a
 * sender.
 */
package com.welrolor.editmode.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ShopBuyPacket {
    private final String windowId;
    private final String widgetId;

    public ShopBuyPacket(String windowId, String widgetId) {
        this.windowId = windowId;
        this.widgetId = widgetId;
    }

    /**
     * Window id first, then widget id; decode must read in this same order.
     */
    public static void encode(ShopBuyPacket p, FriendlyByteBuf buf) {
        buf.m_130070_(p.windowId);
        buf.m_130070_(p.widgetId);
    }

    public static ShopBuyPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first string read becomes windowId and
        // the second becomes widgetId.
        return new ShopBuyPacket(buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(ShopBuyPacket p, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp == null) return;
            WindowNet.handlePurchase(sp, p.windowId, p.widgetId);
        });
        ctx.setPacketHandled(true);
    }
}
