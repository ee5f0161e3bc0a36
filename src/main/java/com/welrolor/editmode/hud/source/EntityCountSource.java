/*
 * Counts the entities matched by a selector string given in the placeholder argument, evaluated
 * from the viewing player's command source.
 */
package com.welrolor.editmode.hud.source;

import com.welrolor.editmode.hud.HudDataSource;
import com.mojang.brigadier.StringReader;

import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** 实体选择器匹配数量: {entity:@e[type=minecraft:cow]} */
public class EntityCountSource implements HudDataSource {
    @Override public String id() { return "entity"; }
    @Override public String resolve(String arg, ServerPlayer player, MinecraftServer server) {
        // The selector needs a player to run from, so empty input and a null player both read 0.
        if (arg.isEmpty() || player == null) return "0";
        try {
            EntitySelector selector =
                EntityArgument.m_91460_().parse(
                    new StringReader(arg));
            var entities = selector.m_121160_(
                player.m_20203_().m_81325_(4));
            return String.valueOf(entities.size());
        } catch (Exception e) { return "0"; }
    }
}
