/*
 * Uses the same level choice as the dim source: the player's level when given, otherwise the
 * server's m_129783_ level. The argument picks one value, read from that level or, for players,
 * from the server.
 */
package com.welrolor.editmode.hud.source;

import com.welrolor.editmode.hud.HudDataSource;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** 世界信息: {world:difficulty} {world:raining} {world:thundering} {world:day} {world:time} */
public class WorldSource implements HudDataSource {
    @Override public String id() { return "world"; }
    @Override public String resolve(String arg, ServerPlayer player, MinecraftServer server) {
        var level = (ServerLevel)(player != null ? player.m_9236_() : server.m_129783_());
        return switch (arg) {
            case "difficulty" -> level.m_46791_().m_19036_();
            case "raining" -> String.valueOf(level.m_46471_());
            case "thundering" -> String.valueOf(level.m_46470_());
            // Integer division makes 47999 day 1; time below is the raw value, unlike dim:time,
            // which wraps modulo 24000.
            case "day" -> String.valueOf(level.m_46468_() / 24000);
            case "time" -> String.valueOf(level.m_46468_());
            case "players" -> String.valueOf(server.m_6846_().m_11309_());
            // Unknown arguments give an empty string.
            default -> "";
        };
    }
}
