/*
 * Answers team questions. total, top_name and top_score scan every team in TeamManager.all(),
 * while the other arguments read the viewing player's own team. A null player gives an empty
 * string even for the global arguments. A player with no team gives an empty string for the rest.
 */
package com.welrolor.editmode.hud.source;

import com.welrolor.editmode.hud.HudDataSource;
import com.welrolor.editmode.team.Team;
import com.welrolor.editmode.team.TeamManager;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** 队伍信息: {team:name} {team:score} {team:players} {team:color} {team:rank} */
public class TeamSource implements HudDataSource {
    @Override public String id() { return "team"; }
    @Override public String resolve(String arg, ServerPlayer player, MinecraftServer server) {
        if (player == null) return "";
        if ("total".equals(arg)) {
            int sum = 0;
            for (Team t : TeamManager.all().values()) sum += t.score;
            return String.valueOf(sum);
        }
        if ("top_name".equals(arg)) {
            Team best = null;
            for (Team t : TeamManager.all().values()) {
                // Strict > keeps the first team met on a tie, in the map's iteration order.
                if (best == null || t.score > best.score) best = t;
            }
            return best == null ? "" : best.name;
        }
        if ("top_score".equals(arg)) {
            // max starts at 0, so top_score is 0 when no team exists or every score is negative.
            int max = 0;
            for (Team t : TeamManager.all().values()) if (t.score > max) max = t.score;
            return String.valueOf(max);
        }
        Team t = TeamManager.getTeamOf(player);
        if (t == null) return "";
        return switch (arg) {
            case "name" -> t.name;
            case "color" -> t.color;
            case "score" -> String.valueOf(t.score);
            case "players" -> String.valueOf(t.size());
            case "rank" -> String.valueOf(TeamManager.getRank(t));
            case "tag" -> t.tag;
            // Unknown arguments fall back to the team name.
            default -> t.name;
        };
    }
}
