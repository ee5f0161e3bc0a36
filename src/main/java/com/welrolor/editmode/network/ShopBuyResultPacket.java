/*
 * Client-side handler for a purchase reply. On the client thread it shows the server's message on
 * the action bar and plays one sound for success and another for failure. It then stores newCount
 * in ClientPurchaseCache under the window and widget ids. Encode and decode use the same field
 * order: two ids, the flag, the message, then the count.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ClientPurchaseCache;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.network.NetworkEvent;

/** server 返回购买结果给 client：成功/失败 + 新 count + 服务器提示文本。 */
public class ShopBuyResultPacket {
    private final String windowId;
    private final String widgetId;
    private final boolean success;
    /** 可选提示文本；可为空。 */
    private final String message;
    private final int newCount;
    public ShopBuyResultPacket(String w, String wg, boolean s, String m, int n) {
        this.windowId = w; this.widgetId = wg; this.success = s; this.message = m; this.newCount = n;
    }
    public static void encode(ShopBuyResultPacket p, FriendlyByteBuf buf) {
        buf.m_130070_(p.windowId);
        buf.m_130070_(p.widgetId);
        buf.writeBoolean(p.success);
        // A null message is written as "", so decode never yields null and the isEmpty check below
        // skips it.
        buf.m_130070_(p.message == null ? "" : p.message);
        buf.m_130130_(p.newCount);
    }
    public static ShopBuyResultPacket decode(FriendlyByteBuf buf) {
        // Arguments follow the write order in encode: windowId, widgetId, success, message,
        // newCount.
        return new ShopBuyResultPacket(buf.m_130277_(), buf.m_130277_(),
            buf.readBoolean(), buf.m_130277_(), buf.m_130242_());
    }
    public static void handle(ShopBuyResultPacket p, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        // The steps run as message, then sound, then cache. The cache is set even when success is
        // false, so a failed buy still replaces the local count with the server's value.
        ctx.enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            // Each step that uses mc.f_91074_ is skipped while it is null, but the cache update
            // still runs.
            if (mc.f_91074_ != null && p.message != null && !p.message.isEmpty()) {
                // 显示 server 返回的提示（成功/失败都可有描述）
                mc.f_91074_.m_5661_(Component.m_237113_(p.message), true);   // true = action bar
            }
            // 成功 / 失败 用不同音效，玩家一耳可分
            if (mc.f_91074_ != null) {
                // Success and failure differ in both sound and the two numbers: 0.4f and 1.6f
                // versus 0.5f and 1.0f.
                if (p.success) {
                    mc.f_91074_.m_5496_(SoundEvents.f_12275_, 0.4f, 1.6f);
                } else {
                    mc.f_91074_.m_5496_(SoundEvents.f_12507_, 0.5f, 1.0f);
                }
            }
            // cache 更新为 server 给的权威 newCount
            ClientPurchaseCache.set(p.windowId, p.widgetId, p.newCount);
        });
        ctx.setPacketHandled(true);
    }
}
