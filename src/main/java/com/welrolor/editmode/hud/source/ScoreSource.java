/*
 * Reads a scoreboard objective value, either for one chosen player or aggregated over every online
 * player. resolve splits the argument into selector, objective and optional mode. The
 * single-player path uses resolvePlayer to choose whose score to read. The aggregate path runs
 * when a mode is given or the selector is @a.
 */
package com.welrolor.editmode.hud.source;

import com.welrolor.editmode.hud.HudDataSource;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** 计分板变量: {score:var}=当前玩家 {score:@s var}=自身 {score:@p var}=最近
 *  {score:@a var}=全服求和 {score:@a var max/min/sum}=聚合 */
public class ScoreSource implements HudDataSource {
    @Override public String id() { return "score"; }
    @Override public String resolve(String arg, ServerPlayer player, MinecraftServer server) {
        if (player == null) return "0";
        // 'kills' gives @s, kills and no mode; '@p kills' gives @p, kills and no mode; '@a kills
        // max' gives @a, kills and max.
        String[] parts = arg.split("\\s+");
        String selector = parts.length >= 2 ? parts[0] : "@s";
        String objectiveName = parts.length >= 2 ? parts[1] : parts[0];
        String mode = parts.length >= 3 ? parts[2] : "";
        var sb = server.m_129896_();
        var obj = sb.m_83477_(objectiveName);
        // A missing objective returns 0 before any player is chosen.
        if (obj == null) return "0";
        // 单实体
        if (mode.isEmpty() && !selector.equals("@a")) {
            var p = resolvePlayer(selector, player, server);
            if (p == null || !sb.m_83461_(p.m_6302_(), obj)) return "0";
            return String.valueOf(sb.m_83471_(p.m_6302_(), obj).m_83400_());
        }
        // 全服聚合
        int sum = 0, max = Integer.MIN_VALUE, min = Integer.MAX_VALUE, count = 0;
        for (var p : server.m_6846_().m_11314_()) {
            // Players without a score on the objective count as 0, so they add to count and can
            // pull min down to 0.
            int v = sb.m_83461_(p.m_6302_(), obj) ? sb.m_83471_(p.m_6302_(), obj).m_83400_() : 0;
            sum += v;
            if (v > max) max = v;
            if (v < min) min = v;
            count++;
        }
        // count is 0 only when no player is online, which also keeps the MIN and MAX sentinels
        // from being printed.
        if (count == 0) return "0";
        return switch (mode) {
            case "sum" -> String.valueOf(sum);
            case "max" -> String.valueOf(max);
            case "min" -> String.valueOf(min);
            // Unknown modes, and @a with no mode, give the sum.
            default -> String.valueOf(sum);
        };
    }

    private ServerPlayer resolvePlayer(String selector, ServerPlayer source, MinecraftServer server) {
        return switch (selector) {
            case "@s", "@p" -> {
                if (selector.equals("@p")) {
                    // 找同维度最近玩家
                    ServerPlayer nearest = null;
                    double best = Double.MAX_VALUE;
                    for (var p : server.m_6846_().m_11314_()) {
                        if (p.m_9236_() != source.m_9236_()) continue;
                        double d = p.m_20280_(source);
                        if (d < best) { best = d; nearest = p; }
                    }
                    // The source itself is in the loop at distance 0, so it normally wins; nearest
                    // stays null only when no listed player shares the source's level.
                    yield nearest != null ? nearest : source;
                }
                yield source;
            }
            case "@r" -> {
                var players = server.m_6846_().m_11314_();
                yield players.isEmpty() ? source : players.get((int)(Math.random() * players.size()));
            }
            default -> source;
        };
    }
}
