/*
 * Looks up a game rule by the name in the argument and returns its value as text, or ? when the
 * lookup yields null.
 */
package com.welrolor.editmode.hud.source;

import com.welrolor.editmode.hud.HudDataSource;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;

/** 规则值: {gamerule:keepInventory} */
public class GameruleSource implements HudDataSource {
    @Override public String id() { return "gamerule"; }
    @Override public String resolve(String arg, ServerPlayer player, MinecraftServer server) {
        // A new Key is built from the raw argument on every call, always with the MISC category
        // whatever rule is named.
        GameRules.Key<?> key = new GameRules.Key(arg,
            GameRules.Category.MISC);
        var value = server.m_129900_().m_46170_(key);
        if (value == null) return "?";
        return value.toString();
    }
}
