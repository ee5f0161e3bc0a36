/*
 * Resolves the dim placeholder. It picks one ServerLevel: the player's level when a player is
 * given, otherwise the server's m_129783_ level. It then maps the argument to one string read from
 * that level.
 */
package com.welrolor.editmode.hud.source;

import com.welrolor.editmode.hud.HudDataSource;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** 当前维度信息: {dim:name / dim:full / dim:time / dim:raining / dim:difficulty} */
public class DimensionSource implements HudDataSource {
    @Override public String id() { return "dim"; }
    @Override public String resolve(String arg, ServerPlayer player, MinecraftServer server) {
        var level = (ServerLevel)(player != null ? player.m_9236_() : server.m_129783_());
        return switch (arg) {
            case "name" -> level.m_46472_().m_135782_().m_135815_();
            case "full" -> level.m_46472_().m_135782_().toString();
            // time takes m_46468_ modulo 24000 and day divides it by 24000, so 30500 gives time
            // 6500 and day 1.
            case "time" -> String.valueOf(level.m_46468_() % 24000);
            case "day" -> String.valueOf(level.m_46468_() / 24000);
            case "day_time" -> String.valueOf(level.m_46468_());
            case "moon_phase" -> String.valueOf(level.m_46941_());
            case "raining" -> String.valueOf(level.m_46471_());
            case "thundering" -> String.valueOf(level.m_46470_());
            case "difficulty" -> level.m_46791_().m_19036_();
            case "seed" -> String.valueOf(level.m_7328_());
            // Unknown or empty arguments take the same path as name, not an empty string.
            default -> level.m_46472_().m_135782_().m_135815_();
        };
    }
}
