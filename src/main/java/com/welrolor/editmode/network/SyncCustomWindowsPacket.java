/*
 * Server-to-client snapshot of all custom windows plus the set of blocked window ids. Both travel
 * in one JSON object with optional "windows" and "blocked" arrays. The string is capped at 1<<22
 * (4194304) on both sides. On the client thread both collections are built in full and then handed
 * to ClientCustomWindowCache.update in a single call.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ClientCustomWindowCache;
import com.welrolor.editmode.window.CustomWindow;
import com.welrolor.editmode.window.WindowGson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncCustomWindowsPacket {
	private final String json;
	public SyncCustomWindowsPacket(String json){ this.json = json; }
	public String getJson(){ return json; }

	public static void encode(SyncCustomWindowsPacket p, FriendlyByteBuf buf){ buf.m_130072_(p.json, 1<<22); }
	public static SyncCustomWindowsPacket decode(FriendlyByteBuf buf){ return new SyncCustomWindowsPacket(buf.m_130136_(1<<22)); }
	
	public static void handle(SyncCustomWindowsPacket p, Supplier<NetworkEvent.Context> ctxSup) {
		NetworkEvent.Context ctx = ctxSup.get();
		ctx.enqueueWork(() -> {
			// update is the last step, so any parse or type error stops the task before it and the
			// cache keeps its old contents.
			try {
				JsonObject root = JsonParser.parseString(p.json).getAsJsonObject();
				List<CustomWindow> windows = new ArrayList<>();
				// A missing key gives an empty collection, so a root of {} passes an empty list
				// and an empty set.
				if (root.has("windows")) {
					for (JsonElement e : root.getAsJsonArray("windows")) {
						// Windows are added in array order, each parsed with WindowGson.
						windows.add(WindowGson.GSON.fromJson(e, CustomWindow.class));
					}
				}
				// A set drops repeats: ["a","a"] becomes {"a"}.
				Set<String> blocked = new HashSet<>();
				if (root.has("blocked")) {
					for (JsonElement e : root.getAsJsonArray("blocked")) {
						// A non-string entry makes getAsString throw, which aborts the whole
						// update.
						blocked.add(e.getAsString());
					}
				}
				ClientCustomWindowCache.update(windows, blocked);
			} catch (Exception e) { e.printStackTrace(); }
		});
		ctx.setPacketHandled(true);
	}
}
