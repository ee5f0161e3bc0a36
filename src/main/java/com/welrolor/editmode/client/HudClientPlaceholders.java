/*
 * Resolves client-side HUD placeholders. substitute passes the text to HudPlaceholders.substitute
 * together with a resolver. The resolver splits each key at its first space into an id and a
 * trimmed argument, then dispatches on the id to player, time, dim, world or pos lookups against
 * the local player or the client level. A key with any other id is written back as ${key}. An
 * unknown argument under a known id is not written back: depending on the id it yields "", "0" or
 * a default value, so that placeholder is consumed.
 */
package com.welrolor.editmode.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;

/**
 * Подстановщик плейсхолдеров HUD на КЛИЕНТЕ.
 *
 * Синтаксис: ${тип аргумент}
 */
public class HudClientPlaceholders {

    /**
     * Подставляет клиентские плейсхолдеры в строку.
     * Неизвестные плейсхолдеры остаются в строке как есть.
     */
    public static String substitute(String text, LocalPlayer player) {
        // Finding the ${...} tokens is left to HudPlaceholders; this class only supplies the
        // lookup for each key.
        return com.welrolor.editmode.hud.HudPlaceholders.substitute(text, key -> resolve(key, player));
    }

    private static String resolve(String key, LocalPlayer player) {
        // For example, "player hp" gives id player and arg hp, and "time" alone gives arg "". Only
        // the first space splits, so "pos  x" gives arg x after the trim.
        int sp = key.indexOf(' ');
        String id  = sp < 0 ? key : key.substring(0, sp);
        String arg = sp < 0 ? "" : key.substring(sp + 1).trim();

        String result = switch (id) {
            case "player" -> resolvePlayer(arg, player);
            case "time"   -> resolveTime(arg);
            case "dim"    -> resolveDim(arg, player);
            case "world"  -> resolveWorld(arg);
            case "pos"    -> resolvePos(arg, player);
            default       -> null;
        };

        // A null result comes only from the default branch, so an unknown id such as ${foo bar}
        // stays in the text unchanged.
        return result != null ? result : "${" + key + "}";
    }

    // ─── ${player ...} ────────────────────────────────────────────────────────

    private static String resolvePlayer(String arg, LocalPlayer p) {
        // With no player every argument gives "", and so does any unknown argument.
        if (p == null) return "";
        return switch (arg) {
            // Fractional values are cast to int, which truncates toward zero: 19.5 shows as 19,
            // and a coordinate of -3.7 shows as -3.
            case "hp"       -> String.valueOf((int) p.m_21223_());
            case "hp_max"   -> String.valueOf((int) p.m_21233_());
            case "hunger"   -> String.valueOf(p.m_36324_().m_38702_());
            case "saturation"->String.valueOf((int) p.m_36324_().m_38722_());
            case "xp"       -> String.valueOf(p.f_36078_);
            case "x"        -> String.valueOf((int) p.m_20185_());
            case "y"        -> String.valueOf((int) p.m_20186_());
            case "z"        -> String.valueOf((int) p.m_20189_());
            case "name"     -> p.m_7755_().getString();
            case "dim"      -> p.m_9236_().m_46472_().m_135782_().m_135815_();
            case "held"     -> p.m_21205_().m_41619_() ? "" : p.m_21205_().m_41720_().m_5524_();
            case "held_count" -> String.valueOf(p.m_21205_().m_41613_());
            case "offhand"  -> p.m_21206_().m_41619_() ? "" : p.m_21206_().m_41720_().m_5524_();
            // Armour slots are read by index, 3 down to 0 for helmet, chest, legs and boots; an
            // empty stack gives "".
            case "armor_helmet" -> p.m_150109_().f_35975_.get(3).m_41619_() ? "" : p.m_150109_().f_35975_.get(3).m_41720_().m_5524_();
            case "armor_chest"  -> p.m_150109_().f_35975_.get(2).m_41619_() ? "" : p.m_150109_().f_35975_.get(2).m_41720_().m_5524_();
            case "armor_legs"   -> p.m_150109_().f_35975_.get(1).m_41619_() ? "" : p.m_150109_().f_35975_.get(1).m_41720_().m_5524_();
            case "armor_boots"  -> p.m_150109_().f_35975_.get(0).m_41619_() ? "" : p.m_150109_().f_35975_.get(0).m_41720_().m_5524_();
            case "gamemode" -> {
                var mc = Minecraft.m_91087_();
                yield mc.f_91072_ == null ? "unknown" : mc.f_91072_.m_105295_().m_46405_();
            }
            case "block_below" -> {
                // Reads the block one step below the player's block position.
                BlockPos bl = p.m_20183_().m_7495_();
                var level = p.m_9236_();
                yield level.m_8055_(bl).m_60734_().m_7705_();
            }
            case "yaw"      -> String.valueOf((int) p.m_146908_());
            case "pitch"    -> String.valueOf((int) p.m_146909_());
            case "is_sneaking"  -> String.valueOf(p.m_6144_());
            case "is_sprinting" -> String.valueOf(p.m_20142_());
            case "is_on_ground" -> String.valueOf(p.m_20096_());
            case "is_in_water"  -> String.valueOf(p.m_20069_());
            case "is_flying"    -> String.valueOf(p.m_150110_().f_35935_);
            case "is_creative"  -> String.valueOf(p.m_7500_());
            case "air"          -> String.valueOf(p.m_20146_());
            case "biome"        -> {
                var biome = p.m_9236_().m_204166_(p.m_20183_());
                // Gives the biome key's path without its namespace, or "?" when the holder has no
                // key.
                yield biome.m_203543_().map(k -> k.m_135782_().m_135815_()).orElse("?");
            }
            case "light"    -> String.valueOf(p.m_9236_().m_46803_(p.m_20183_()));
            default         -> "";
        };
    }

    // ─── ${time ...} ─────────────────────────────────────────────────────────

    private static String resolveTime(String arg) {
        var level = Minecraft.m_91087_().f_91073_;
        // With no level loaded, every time argument gives "0".
        if (level == null) return "0";
        long ticks = level.m_46468_();
        return switch (arg) {
            case "day"  -> String.valueOf(ticks / 24000);
            case "hour" -> {
                // Treats tick 0 as 06:00, with 1000 ticks per hour. For example, 18500 ticks gives
                // (18 + 6) % 24 = 0 and 500 * 60 / 1000 = 30, so "00:30".
                long h = (ticks / 1000 + 6) % 24;
                long m = (ticks % 1000) * 60 / 1000;
                yield String.format("%02d:%02d", h, m);
            }
            // "ticks" and any unknown argument both return the raw tick count.
            case "ticks" -> String.valueOf(ticks);
            default      -> String.valueOf(ticks);
        };
    }

    // ─── ${dim ...} ───────────────────────────────────────────────────────────

    private static String resolveDim(String arg, LocalPlayer p) {
        if (p == null) return "";
        var level = (ClientLevel) p.m_9236_();
        return switch (arg) {
            case "name"  -> level.m_46472_().m_135782_().m_135815_();
            case "full"  -> level.m_46472_().m_135782_().toString();
            // Here time is the position within the current day (ticks mod 24000), whereas world
            // time returns the raw total.
            case "time"  -> String.valueOf(level.m_46468_() % 24000);
            case "day"   -> String.valueOf(level.m_46468_() / 24000);
            case "raining"    -> String.valueOf(level.m_46471_());
            case "thundering" -> String.valueOf(level.m_46470_());
            // An unknown argument falls back to the dimension path, the same as name.
            default      -> level.m_46472_().m_135782_().m_135815_();
        };
    }

    // ─── ${world ...} ─────────────────────────────────────────────────────────

    private static String resolveWorld(String arg) {
        var level = Minecraft.m_91087_().f_91073_;
        if (level == null) return "";
        return switch (arg) {
            case "difficulty" -> level.m_46791_().m_19036_();
            case "raining"    -> String.valueOf(level.m_46471_());
            case "thundering" -> String.valueOf(level.m_46470_());
            case "day"        -> String.valueOf(level.m_46468_() / 24000);
            case "time"       -> String.valueOf(level.m_46468_());
            case "players"    -> {
                var conn = Minecraft.m_91087_().m_91403_();
                // Gives the size of the connection's m_105142_ collection, or "0" when there is no
                // connection.
                yield conn == null ? "0" : String.valueOf(conn.m_105142_().size());
            }
            default           -> "";
        };
    }

    // ─── ${pos ...} ───────────────────────────────────────────────────────────

    private static String resolvePos(String arg, LocalPlayer p) {
        // Without a player, or for an unknown argument, every pos lookup gives "0".
        if (p == null) return "0";
        return switch (arg) {
            case "x"       -> String.valueOf((int) p.m_20185_());
            case "y"       -> String.valueOf((int) p.m_20186_());
            case "z"       -> String.valueOf((int) p.m_20189_());
            // Divides by 8.0 before truncating: x 100 gives 12, and x -100 gives -12.
            case "nether_x"-> String.valueOf((int) (p.m_20185_() / 8.0));
            case "nether_z"-> String.valueOf((int) (p.m_20189_() / 8.0));
            default        -> "0";
        };
    }
}
