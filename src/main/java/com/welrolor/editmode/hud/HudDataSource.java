/*
 * Contract for a placeholder provider: id() is its registry key, and resolve gets the text after
 * the id together with the player and the server.
 */
package com.welrolor.editmode.hud;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public interface HudDataSource {
    String id();
    String resolve(String arg, ServerPlayer player, MinecraftServer server);
}
