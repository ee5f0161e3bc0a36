/*
 * Answers zone questions by name through ZoneManager. 'in NAME' tests the viewing player, and
 * 'count NAME' counts the online players inside the zone. Unknown zones, unknown forms and a null
 * player all give 0.
 */
package com.welrolor.editmode.hud.source;

import com.welrolor.editmode.hud.HudDataSource;
import com.welrolor.editmode.zone.Zone;
import com.welrolor.editmode.zone.ZoneManager;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** 区域状态: {zone:in 中央城} {zone:count PvP区} */
public class ZoneSource implements HudDataSource {
    @Override public String id() { return "zone"; }
    @Override public String resolve(String arg, ServerPlayer player, MinecraftServer server) {
        if (player == null) return "0";
        if (arg.startsWith("in ")) {
            // substring(3) drops 'in ' and trim removes extra spaces; the prefix includes its
            // trailing space, so a bare 'in' gives 0.
            String zoneName = arg.substring(3).trim();
            Zone zone = ZoneManager.get(zoneName);
            if (zone == null) return "0";
            return zone.contains(player) ? "1" : "0";
        }
        if (arg.startsWith("count ")) {
            String zoneName = arg.substring(6).trim();
            Zone zone = ZoneManager.get(zoneName);
            if (zone == null) return "0";
            int count = 0;
            // The null-player check above also applies to count, even though count reads only the
            // server's player list.
            for (var p : server.m_6846_().m_11314_()) {
                if (zone.contains(p)) count++;
            }
            return String.valueOf(count);
        }
        return "0";
    }
}
