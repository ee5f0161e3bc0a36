/*
 * A client asks the server to open a window by id, and the server thread passes the sender and id
 * to WindowNet.tryOpen with true. Unlike the delete and save packets, no m_20310_(2) check is made
 * here.
 */
package com.welrolor.editmode.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class RequestOpenWindowPacket{
  private final String windowId;
  public RequestOpenWindowPacket(String windowId){ this.windowId = windowId; }

  public static void encode(RequestOpenWindowPacket p, FriendlyByteBuf buf){ buf.m_130070_(p.windowId); }
  public static RequestOpenWindowPacket decode(FriendlyByteBuf buf){ return new RequestOpenWindowPacket(buf.m_130277_()); }

  public static void handle(RequestOpenWindowPacket p, Supplier<NetworkEvent.Context> ctxSup){
    NetworkEvent.Context ctx = ctxSup.get();
    ctx.enqueueWork(() -> {
      // A packet with no sending player is dropped before tryOpen is reached.
      ServerPlayer sp = ctx.getSender(); if(sp==null) return;
      WindowNet.tryOpen(sp, p.windowId, true);
    });
    ctx.setPacketHandled(true);
  }
}
