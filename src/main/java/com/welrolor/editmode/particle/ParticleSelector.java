/*
 * Turns a selector string into a list of players taken from the list reached through the source.
 * It accepts @s, @p, @r, @a, team:<id>, tag:<tag>, or else an exact player name. Every path
 * returns a new list, which is empty rather than null when the selector is null or blank, the
 * source's m_81377_() is null, or nothing matches.
 */
package com.welrolor.editmode.particle;

import com.welrolor.editmode.team.Team;
import com.welrolor.editmode.team.TeamManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public final class ParticleSelector {
    private ParticleSelector() {}
    public static List<ServerPlayer> resolve(CommandSourceStack src, String sel) {
        List<ServerPlayer> out = new ArrayList<>();
        if (sel == null || sel.isBlank() || src.m_81377_() == null) return out;
        List<ServerPlayer> all = src.m_81377_().m_6846_().m_11314_();
        if (sel.equals("@s")) {
            // If m_81375_ throws, the exception is swallowed and the list stays empty.
            try { ServerPlayer sp = src.m_81375_(); out.add(sp); } catch (Exception e) {}
            return out;
        }
        if (sel.equals("@p")) {
            try {
                ServerPlayer sp = src.m_81375_();
                // Only players whose m_9236_ matches the source player's are compared, and the one
                // with the lowest m_20280_ value wins. On equal values the earlier player in the
                // list is kept, because the test is strictly less-than.
                ServerPlayer nearest = null; double best = Double.MAX_VALUE;
                for (ServerPlayer p : all) {
                    if (p.m_9236_() != sp.m_9236_()) continue;
                    double d = p.m_20280_(sp);
                    if (d < best) { best = d; nearest = p; }
                }
                if (nearest != null) out.add(nearest);
            } catch (Exception e) {}
            return out;
        }
        if (sel.equals("@r")) {
            // The random index lies in the range 0 to size-1, and the empty check means no bound
            // of zero is ever passed.
            if (!all.isEmpty()) out.add(all.get(src.m_81377_().m_129783_().f_46441_.m_188503_(all.size())));
            return out;
        }
        if (sel.equals("@a")) { out.addAll(all); return out; }
        if (sel.startsWith("team:")) {
            // Everything after the prefix is the id, so "team:red" looks up "red". Membership is
            // checked against the string form of each player's m_20148_().
            String teamId = sel.substring(5);
            Team team = TeamManager.get(teamId);
            if (team == null) return out;
            for (ServerPlayer p : all) if (team.has(p.m_20148_().toString())) out.add(p);
            return out;
        }
        if (sel.startsWith("tag:")) {
            String tag = sel.substring(4);
            // The tag must match exactly as a whole entry of m_19880_(), not as a prefix.
            for (ServerPlayer p : all) if (p.m_19880_().contains(tag)) out.add(p);
            return out;
        }
        // Otherwise treat the selector as an exact player name
        for (ServerPlayer p : all) if (p.m_7755_().getString().equals(sel)) { out.add(p); return out; }
        return out;
    }
}
