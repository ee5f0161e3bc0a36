/*
 * Maps one argument to one attribute of the viewing player as a HUD string. Numeric values come
 * out as truncated ints, and flags come out as true or false. Item slots read as an empty string
 * when the stack's m_41619_ check is true, otherwise as the item's m_5524_ text. A null player and
 * unknown arguments both give an empty string.
 */
package com.welrolor.editmode.hud.source;

import com.welrolor.editmode.hud.HudDataSource;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** 玩家属性: {player:hp} {player:name} {player:held} {player:armor_helmet} {player:gamemode} */
public class PlayerSource implements HudDataSource {
    @Override public String id() { return "player"; }
    @Override public String resolve(String arg, ServerPlayer player, MinecraftServer server) {
        if (player == null) return "";
        return switch (arg) {
            // hp, hp_max, saturation, yaw and pitch are cast to int and lose the fraction, so 19.5
            // shows as 19.
            case "hp" -> String.valueOf((int) player.m_21223_());
            case "hp_max" -> String.valueOf((int) player.m_21233_());
            case "hunger" -> String.valueOf(player.m_36324_().m_38702_());
            case "saturation" -> String.valueOf((int) player.m_36324_().m_38722_());
            // xp reads field f_36078_ directly, with no cast.
            case "xp" -> String.valueOf(player.f_36078_);
            case "x" -> String.valueOf((int) player.m_20185_());
            case "y" -> String.valueOf((int) player.m_20186_());
            case "z" -> String.valueOf((int) player.m_20189_());
            case "name" -> player.m_7755_().getString();
            case "dim" -> player.m_9236_().m_46472_().m_135782_().m_135815_();
            case "held" -> player.m_21205_().m_41619_() ? "" :
                player.m_21205_().m_41720_().m_5524_();
            case "held_count" -> String.valueOf(player.m_21205_().m_41613_());
            case "offhand" -> player.m_21206_().m_41619_() ? "" :
                player.m_21206_().m_41720_().m_5524_();
            // Armor is read from f_35975_ by index: 3 for helmet, 2 chest, 1 legs, 0 boots;
            // reordering these would swap the labels.
            case "armor_helmet" -> player.m_150109_().f_35975_.get(3).m_41619_() ? "" :
                player.m_150109_().f_35975_.get(3).m_41720_().m_5524_();
            case "armor_chest" -> player.m_150109_().f_35975_.get(2).m_41619_() ? "" :
                player.m_150109_().f_35975_.get(2).m_41720_().m_5524_();
            case "armor_legs" -> player.m_150109_().f_35975_.get(1).m_41619_() ? "" :
                player.m_150109_().f_35975_.get(1).m_41720_().m_5524_();
            case "armor_boots" -> player.m_150109_().f_35975_.get(0).m_41619_() ? "" :
                player.m_150109_().f_35975_.get(0).m_41720_().m_5524_();
            case "gamemode" -> player.f_8941_.m_9290_().m_46405_();
            case "block_below" -> {
                // Takes the player's block position, steps once with m_7495_, reads the block
                // state there and returns its block's m_7705_ text.
                var below = player.m_20183_().m_7495_();
                yield player.m_9236_().m_8055_(below).m_60734_().m_7705_();
            }
            case "yaw" -> String.valueOf((int) player.m_146908_());
            case "pitch" -> String.valueOf((int) player.m_146909_());
            case "is_sneaking" -> String.valueOf(player.m_6144_());
            case "is_sprinting" -> String.valueOf(player.m_20142_());
            case "is_on_ground" -> String.valueOf(player.m_20096_());
            case "is_in_water" -> String.valueOf(player.m_20069_());
            case "is_flying" -> String.valueOf(player.m_150110_().f_35935_);
            case "is_creative" -> String.valueOf(player.m_7500_());
            case "air" -> String.valueOf(player.m_20146_());
            case "air_max" -> String.valueOf(player.m_6062_());
            // Returns the path of the biome key when m_203543_ yields one, otherwise ?.
            case "biome" -> player.m_9236_().m_204166_(player.m_20183_())
                .m_203543_().map(k -> k.m_135782_().m_135815_()).orElse("?");
            case "light" -> String.valueOf(player.m_9236_().m_46803_(player.m_20183_()));
            default -> "";
        };
    }
}
