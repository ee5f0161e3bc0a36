/*
 * Reports server-wide values that need no player; unknown arguments give an empty string.
 */
package com.welrolor.editmode.hud.source;

import com.welrolor.editmode.hud.HudDataSource;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** 服务器信息: {server:tps} {server:players} {server:max_players} {server:motd} */
public class ServerSource implements HudDataSource {
    @Override public String id() { return "server"; }
    @Override public String resolve(String arg, ServerPlayer player, MinecraftServer server) {
        return switch (arg) {
            // Divides 1000 by m_129903_ floored at 1, then caps the result at 20: 40 gives 25,
            // shown as 20.0, and 80 gives 12.5.
            case "tps" -> String.format("%.1f", Math.min(20.0, 1000.0 / Math.max(1.0F, server.m_129903_())));
            case "players" -> String.valueOf(server.m_6846_().m_11309_());
            case "max_players" -> String.valueOf(server.m_6846_().m_11310_());
            case "motd" -> server.m_129916_();
            default -> "";
        };
    }
}
