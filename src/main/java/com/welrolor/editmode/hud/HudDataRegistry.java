/*
 * Maps placeholder ids to HudDataSource providers and turns placeholder text into values. The text
 * is split at the first space into a source id and an argument. The LinkedHashMap keeps
 * registration order for all().
 */
package com.welrolor.editmode.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class HudDataRegistry {
    private static final Map<String, HudDataSource> SOURCES = new LinkedHashMap<>();

    /**
     * id() is read only here. Re-registering an id replaces the earlier source but keeps its
     * original position in iteration order.
     */
    public static void register(HudDataSource src) { SOURCES.put(src.id(), src); }

    /**
     * Returns the live map, so changes made by callers change the registry.
     */
    public static Map<String, HudDataSource> all() { return SOURCES; }

    public static String resolve(String placeholder, ServerPlayer player, MinecraftServer server) {
        // "score points" gives id "score" and arg "points"; "time" gives id "time" and arg "".
        // Only the argument is trimmed.
        int spaceIndex = placeholder.indexOf(' ');
        String id = spaceIndex < 0 ? placeholder : placeholder.substring(0, spaceIndex);
        String arg = spaceIndex < 0 ? "" : placeholder.substring(spaceIndex + 1).trim();
        HudDataSource src = SOURCES.get(id);
        // An unknown id yields "", while a source that throws yields "?", so the two failures look
        // different on screen.
        if (src == null) return "";
        try { return src.resolve(arg, player, server); }
        catch (Exception e) { return "?"; }
    }
}
