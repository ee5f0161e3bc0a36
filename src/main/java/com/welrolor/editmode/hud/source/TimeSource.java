/*
 * Formats the server's m_129783_ level time from m_46468_ as a day count, raw ticks or a clock
 * string; the player is ignored.
 */
package com.welrolor.editmode.hud.source;

import com.welrolor.editmode.hud.HudDataSource;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** 游戏时间 */
public class TimeSource implements HudDataSource {
    @Override public String id() { return "time"; }
    @Override public String resolve(String arg, ServerPlayer player, MinecraftServer server) {
        long ticks = server.m_129783_().m_46468_();
        return switch (arg) {
            case "day" -> String.valueOf(ticks / 24000);
            case "ticks" -> String.valueOf(ticks);
            case "hour" -> {
                // The +6 makes tick 0 read 06:00; ticks 18500 give hour (18+6)%24 = 0 and minutes
                // 500*60/1000 = 30, so 00:30.
                long hour = ((ticks / 1000) + 6) % 24;
                long min = (ticks % 1000) * 60 / 1000;
                yield String.format("%02d:%02d", hour, min);
            }
            default -> String.valueOf(ticks);
        };
    }
}
