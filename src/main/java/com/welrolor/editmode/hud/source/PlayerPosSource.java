/*
 * Resolves position values for the viewing player as whole numbers; a null player or an unknown
 * argument gives 0.
 */
package com.welrolor.editmode.hud.source;

import com.welrolor.editmode.hud.HudDataSource;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** 玩家位置: {pos:x/y/z/nether_x/nether_z/distance_to_spawn} */
public class PlayerPosSource implements HudDataSource {
    @Override public String id() { return "pos"; }
    @Override public String resolve(String arg, ServerPlayer player, MinecraftServer server) {
        if (player == null) return "0";
        return switch (arg) {
            // The int cast truncates toward zero, so -3.7 becomes -3, not -4.
            case "x" -> String.valueOf((int) player.m_20185_());
            case "y" -> String.valueOf((int) player.m_20186_());
            case "z" -> String.valueOf((int) player.m_20189_());
            // nether_x and nether_z divide by 8 before truncating, so x 100 gives 12 and x -100
            // gives -12.
            case "nether_x" -> String.valueOf((int)(player.m_20185_() / 8.0));
            case "nether_z" -> String.valueOf((int)(player.m_20189_() / 8.0));
            case "distance_to_spawn" ->
                String.valueOf((int) player.m_20182_().m_82554_(player.m_9236_().m_220360_().m_252807_()));
            default -> "0";
        };
    }
}
