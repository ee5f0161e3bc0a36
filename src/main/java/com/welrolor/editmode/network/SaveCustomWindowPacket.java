/*
 * Sends a whole window as one JSON string from a client to the server. The server parses it with
 * WindowGson, puts it into WindowManager, saves and resyncs all clients. Encode and decode both
 * cap the string at 1048576, so the two sides share one length limit.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.window.CustomWindow;
import com.welrolor.editmode.window.WindowGson;
import com.welrolor.editmode.window.WindowManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SaveCustomWindowPacket {
	private final String windowJson; // 整窗一次性传输
	
	public SaveCustomWindowPacket(String windowJson) { this.windowJson = windowJson; }
	
	public static void encode(SaveCustomWindowPacket p, FriendlyByteBuf buf){ buf.m_130072_(p.windowJson, 1048576); }
	public static SaveCustomWindowPacket decode(FriendlyByteBuf buf){ return new SaveCustomWindowPacket(buf.m_130136_(1048576)); }
	
	public static void handle(SaveCustomWindowPacket p, Supplier<NetworkEvent.Context> ctxSup) {
		NetworkEvent.Context ctx = ctxSup.get();
		ctx.enqueueWork(() -> {
			ServerPlayer sp = ctx.getSender(); if (sp == null) return;
			// Senders that fail m_20310_(2) are ignored without any reply.
			if (!sp.m_20310_(2)) return;
			try {
				CustomWindow w = WindowGson.GSON.fromJson(p.windowJson, CustomWindow.class);
				// A JSON "null" gives w == null, and a missing or empty id also ends the task
				// before WindowManager is touched.
				if (w == null || w.id == null || w.id.isEmpty()) return;
				// Any exception thrown after put is caught below, so the in-memory change stays
				// even if save or sync fails.
				WindowManager.put(w);            // 替换窗口
				WindowManager.save(sp.f_8924_);
				WindowNet.syncAll(sp.f_8924_);    // 广播给所有客户端
			} catch (Exception e) { e.printStackTrace(); }
		});
		ctx.setPacketHandled(true);
	}
}
