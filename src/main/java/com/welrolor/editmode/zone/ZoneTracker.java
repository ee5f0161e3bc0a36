/*
 * On each call to tick, checks every online player against every zone, tracking who is inside each
 * zone in order to raise enter, exit and repeating inside events. Membership and the next allowed
 * inside time are held in static maps keyed by zone name and then player UUID; onPlayerLeave and
 * resetZone prune these maps. Each event goes through fireZone, which applies the zone's player
 * filter, loads the bound script, checks the optional condition as an execute-if command, and then
 * runs the script either as the player or from a server source placed at the zone's center.
 */
package com.welrolor.editmode.zone;

import com.welrolor.editmode.script.ScriptContext;
import com.welrolor.editmode.script.ScriptExecutor;
import com.welrolor.editmode.script.ScriptManager;
import com.welrolor.editmode.team.Team;
import com.welrolor.editmode.team.TeamManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class ZoneTracker {
    // Кто сейчас внутри каждой зоны
    private static final Map<String, Set<UUID>> INSIDE = new HashMap<>();
    // Когда можно снова запустить "inside"
    private static final Map<String, Map<UUID, Long>> TIMERS = new HashMap<>();
    public String playerFilter = "any";

    public static void tick(MinecraftServer server) {
        // now comes from the server and is compared with the tick-based deadlines stored in TIMERS
        // below.
        long now = server.m_129921_();

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            for (Zone zone : ZoneManager.all().values()) {
                // Быстрая проверка чанка
                ServerLevel level = server.m_129880_(zone.dimensionKey());
                // When the zone's dimension or the chunk at its min corner is not loaded, the zone
                // is skipped and membership is left unchanged, so no exit fires until the check
                // passes again.
                if (level == null || !level.m_46749_(zone.min())) continue;

                boolean nowInside = zone.contains(player);
                Set<UUID> insideSet = INSIDE.computeIfAbsent(zone.name, k -> new HashSet<>());
                boolean wasInside = insideSet.contains(player.m_20148_());

                // Enter and exit fire only when the state changes between calls; a player who is
                // inside on both calls falls through to the inside branch.
                if (nowInside && !wasInside) {
                    insideSet.add(player.m_20148_());
                    fireZone(zone, "enter", player);
                } else if (!nowInside && wasInside) {
                    insideSet.remove(player.m_20148_());
                    fireZone(zone, "exit", player);
                } else if (nowInside) {
                    String script = zone.getBinding("inside");
                    if (script != null) {
                        // A player with no timer entry gets 0, so the first inside event fires on
                        // the tick right after enter.
                        long next = TIMERS.computeIfAbsent(zone.name, k -> new HashMap<>())
                                .getOrDefault(player.m_20148_(), 0L);
                        if (now >= next) {
                            fireZone(zone, "inside", player);
                            // With an insideInterval of 20 and now at 100, the next inside event
                            // may fire at 120 or later; the deadline is set even when fireZone
                            // returned early because of the filter or the condition.
                            TIMERS.get(zone.name).put(player.m_20148_(), now + zone.insideInterval);
                        }
                    }
                }
            }
        }
    }

    private static void fireZone(Zone zone, String event, ServerPlayer player) {

        // A null, empty or "any" filter, or one with another prefix, lets every player through.
        if (zone.playerFilter != null && !zone.playerFilter.isEmpty() && !"any".equals(zone.playerFilter)) {
            if (zone.playerFilter.startsWith("team:")) {
                // substring(5) drops the "team:" prefix, so "team:red" compares the player's team
                // id with red.
                String teamId = zone.playerFilter.substring(5);
                Team team = TeamManager.getTeamOf(player);
                if (team == null || !team.id.equals(teamId)) return;
            } else if (zone.playerFilter.startsWith("tag:")) {
                String tag = zone.playerFilter.substring(4);
                if (!player.m_19880_().contains(tag)) return;
            }
        }

        String script = zone.getBinding(event);
        if (script == null || script.isEmpty()) return;
        MinecraftServer server = player.f_8924_;

        String content = ScriptManager.load(server, script);
        // A missing script is reported to the player in chat, even when the zone runs in server
        // mode.
        if (content == null) {
            player.m_213846_(Component.m_237113_(
                    "§c[Zone] скрипт не найден: " + script));
            return;
        }

        if (!zone.condition.isEmpty()) {
            try {
                // The condition uses the same kind of source as the script; a result of 0 or any
                // exception cancels the event silently.
                CommandSourceStack condSrc = "per_player".equals(zone.mode)
                        ? player.m_20203_().m_81325_(4)
                        : serverSource(server, zone);
                int r = server.m_129892_().m_82094_().execute("execute if " + zone.condition, condSrc);
                if (r == 0) return;
            } catch (Exception e) {
                return;
            }
        }

        // Scripts receive the event name and the zone name; player holds the player's name in
        // per_player mode and is empty otherwise.
        ScriptContext ctx = new ScriptContext();
        ctx.set("event", event);
        ctx.set("zone", zone.name);

        CommandSourceStack source;
        // Any mode value other than per_player runs from the server source.
        if ("per_player".equals(zone.mode)) {
            source = player.m_20203_().m_81325_(4);
            ctx.set("player", player.m_7755_().getString());
        } else {
            source = serverSource(server, zone);
            ctx.set("player", "");
        }
        ScriptExecutor.run(script, source, content.lines().toList(), ctx);
    }

    private static CommandSourceStack serverSource(MinecraftServer server, Zone zone) {
        // Places the source at the zone's center block in the zone's dimension with permission
        // level 4, so scripts in server mode are not tied to any player.
        ServerLevel level = server.m_129880_(zone.dimensionKey());
        Vec3 center = Vec3.m_82512_(zone.center());
        return server.m_129893_()
                .m_81325_(4)
                .m_81327_(level)
                .m_81348_(center);
    }

    public static void onPlayerLeave(UUID uuid) {
        // Removes the player from every zone's set and timers, so a player who rejoins gets a
        // fresh enter event.
        for (Set<UUID> set : INSIDE.values()) set.remove(uuid);
        for (Map<UUID, Long> map : TIMERS.values()) map.remove(uuid);
    }

    public static void resetZone(String zoneName) {
        // Drops all tracking for the zone, so players still inside it get enter again on the next
        // tick if the zone still exists.
        INSIDE.remove(zoneName);
        TIMERS.remove(zoneName);
    }
}
