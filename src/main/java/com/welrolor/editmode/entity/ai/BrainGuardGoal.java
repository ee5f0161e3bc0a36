package com.welrolor.editmode.entity.ai;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.entity.NpcEntity;
import com.welrolor.editmode.script.ScriptContext;
import com.welrolor.editmode.script.ScriptExecutor;
import com.welrolor.editmode.script.ScriptManager;
import com.welrolor.editmode.team.Team;
import com.welrolor.editmode.team.TeamManager;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Guard brain. When enabled, scans for enemy players within guard_radius,
 * runs guard_script once per player per guard_cooldown.
 *
 * Guard filters (npc.ai.params.guard_filter):
 *   - "any"        → triggers on any player
 *   - "team:ID"    → triggers on any player whose team is NOT ID
 *   - "tag:NAME"   → triggers on any player without a scoreboard team, or whose
 *                    scoreboard team has no online member with the NAME tag
 *
 * Scripts reference {player} (player name) and other standard vars.
 */
public class BrainGuardGoal extends Goal {
    private final NpcEntity npc;
    private int scanCooldown = 0;
    // Per-player cooldown so a player doesn't re-trigger the script on every scan
    private final Map<UUID, Integer> playerCooldowns = new HashMap<>();

    public BrainGuardGoal(NpcEntity npc) {
        this.npc = npc;
        this.m_7021_(EnumSet.of(Flag.LOOK));
    }

    @Override public boolean m_8036_() { return npc.isBrainActive("guard"); }
    @Override public boolean m_8045_() { return npc.isBrainActive("guard"); }

    @Override
    public void m_8037_() {
        if (npc.m_9236_().m_5776_()) return;
        if (scanCooldown-- > 0) return;
        // A scan runs on every 11th call: the ten calls that read 10 down to 1 return early, and
        // the call that reads 0 scans.
        scanCooldown = 10; // scan every 10 ticks

        // Tick down per-player cooldowns
        playerCooldowns.replaceAll((u, v) -> v - 10);
        playerCooldowns.entrySet().removeIf(e -> e.getValue() <= 0);

        double radius = npc.getAiParamDouble("guard_radius", 16.0);
        String filter = npc.getAiParam("guard_filter", "any");
        String script = npc.getAiParam("guard_script", "onGuardTarget");
        // Truncated to an int, so 45.7 becomes 45.
        int perPlayerCd = (int) npc.getAiParamDouble("guard_cooldown", 100.0);

        ServerLevel level = (ServerLevel) npc.m_9236_();
        List<ServerPlayer> players = level.m_45976_(ServerPlayer.class,
                npc.m_20191_().m_82400_(radius));

        for (ServerPlayer p : players) {
            if (!isEnemy(p, filter)) continue;
            // Keyed by UUID, so leaving and re-entering the radius does not reset a player's
            // cooldown.
            if (playerCooldowns.containsKey(p.m_20148_())) continue;
            runGuardScript(script, p, level);
            // Set even when the script was missing or threw, so a failure is retried once per
            // cooldown rather than on every scan.
            playerCooldowns.put(p.m_20148_(), perPlayerCd);
        }
    }

    private boolean isEnemy(ServerPlayer player, String filter) {
        // Null, empty and any unrecognised prefix all end up returning true, so a mistyped filter
        // treats every player as an enemy.
        if (filter == null || filter.isEmpty() || filter.equals("any")) return true;
        if (filter.startsWith("team:")) {
            // "team:" is 5 characters and the rest is trimmed, so "team: red" matches id "red".
            String wanted = filter.substring(5).trim();
            Team team = TeamManager.getTeamOf(player);
            // A player with no team always counts as an enemy under a team filter.
            if (team == null) return true;
            return !team.id.equals(wanted);
        }
        if (filter.startsWith("tag:")) {
            // "tag:" is 4 characters and the rest is trimmed, so "tag: vip" looks for tag "vip".
            String wanted = filter.substring(4).trim();
            // Look up the player's vanilla scoreboard team
            ServerScoreboard scoreboard = player.m_20194_().m_129896_();
            PlayerTeam playerTeam = scoreboard.m_83500_(player.m_36316_().getName());
            if (playerTeam == null) return true;
            // Enemy unless an online member of that team carries the tag
            return playerTeam.m_6809_().stream().noneMatch(name -> {
                // Members are looked up by name among online players. Offline members give null
                // and never count.
                ServerPlayer member = player.m_20194_().m_6846_().m_11255_(name);
                return member != null && member.m_19880_().contains(wanted);
            });
        }
        return true;
    }

    private void runGuardScript(String scriptName, ServerPlayer target, ServerLevel level) {
        String content = ScriptManager.load(level.m_7654_(), scriptName);
        if (content == null) {
            // Logs only when npc.f_19797_ is a multiple of 200, to limit repeats while the script
            // is missing.
            if (npc.f_19797_ % 200 == 0) {
                EditMode.LOGGER.warn("[Guard] Script '{}' not found for npc {}", scriptName, npc.getNpcId());
            }
            return;
        }
        CommandSourceStack src = level.m_7654_().m_129893_()
                .m_81324_().m_81348_(npc.m_20182_())
                .m_81327_(level);
        ScriptContext ctx = new ScriptContext();
        ctx.set("player", target.m_7755_().getString());
        ctx.set("npc", npc.getNpcId());
        // One decimal place, so 7.25 becomes "7.3". The default locale is used, so the separator
        // may be a comma.
        ctx.set("distance", String.format("%.1f", npc.m_20270_(target)));
        // The int cast truncates toward zero, so -3.7 becomes -3.
        ctx.set("x", String.valueOf((int) npc.m_20185_()));
        ctx.set("y", String.valueOf((int) npc.m_20186_()));
        ctx.set("z", String.valueOf((int) npc.m_20189_()));
        try {
            // Errors are caught, so one failing script does not abort the loop over the remaining
            // players.
            ScriptExecutor.run(scriptName, src, content.lines().toList(), ctx);
        } catch (Exception e) {
            EditMode.LOGGER.error("[Guard] Script error", e);
        }
    }
}
