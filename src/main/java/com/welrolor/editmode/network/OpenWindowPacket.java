/*
 * Client-side handler that shows a custom window named by id. The id is sent as one string. On the
 * client thread it is looked up in ClientCustomWindowCache and opened by passing a new
 * WindowScreen for it to Minecraft.m_91087_().m_91152_.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ClientCustomWindowCache;
import com.welrolor.editmode.client.WindowScreen;
import com.welrolor.editmode.window.CustomWindow;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class OpenWindowPacket{
  private final String windowId;
  public OpenWindowPacket(String windowId){ this.windowId = windowId; }

  public static void encode(OpenWindowPacket p, FriendlyByteBuf buf){ buf.m_130070_(p.windowId); }
  public static OpenWindowPacket decode(FriendlyByteBuf buf){ return new OpenWindowPacket(buf.m_130277_()); }

  public static void handle(OpenWindowPacket p, Supplier<NetworkEvent.Context> ctx){
    NetworkEvent.Context c = ctx.get();
    c.enqueueWork(() -> {
      CustomWindow w = ClientCustomWindowCache.get(p.windowId);
      // An id the cache does not hold does nothing: no screen and no error.
      if (w == null) return;
      Minecraft mc = Minecraft.m_91087_();
      mc.m_91152_(new WindowScreen(w));
    });
    c.setPacketHandled(true);
  }
}
