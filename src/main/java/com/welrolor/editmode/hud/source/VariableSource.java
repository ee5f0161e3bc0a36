/*
 * Returns GlobalVariables.getRaw for the argument taken as a variable name; there is no player
 * check, so it resolves even when the player is null.
 */
package com.welrolor.editmode.hud.source;

import com.welrolor.editmode.hud.HudDataSource;
import com.welrolor.editmode.script.GlobalVariables;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** 引用脚本变量: {var:name} */
public class VariableSource implements HudDataSource {
    @Override public String id() { return "var"; }
    @Override public String resolve(String arg, ServerPlayer player, MinecraftServer server) {
        return GlobalVariables.getRaw(arg);
    }
}
