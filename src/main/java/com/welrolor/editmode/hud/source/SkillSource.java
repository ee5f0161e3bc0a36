/*
 * Reads skill progress for the viewing player through SkillManager. The keywords points, source,
 * count and total map directly. The prefixed forms 'level ', 'maxed ' and 'has ' take a skill id
 * after the prefix. A null player or an unrecognised argument gives 0.
 */
package com.welrolor.editmode.hud.source;

import com.welrolor.editmode.hud.HudDataSource;
import com.welrolor.editmode.skill.PlayerSkills;
import com.welrolor.editmode.skill.Skill;
import com.welrolor.editmode.skill.SkillManager;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * 玩家技能数据，供 HUD 模板使用。
 * {skill:points} →剩余点数
 * {skill:source} →点数来源
 * {skill:count} →已解锁数量
 * {skill:total} →技能树总数
 * {skill:level strength} →指定技能等级
 * {skill:has strength} →是否已解锁（1/0）
 * {skill:maxed strength} →是否满级（1/0）
 */
public class SkillSource implements HudDataSource {
    @Override public String id() { return "skill"; }

    @Override public String resolve(String arg, ServerPlayer player, MinecraftServer server) {
        if (player == null) return "0";
        // Progress is fetched before the switch, even for points, source and total, which do not
        // use it.
        PlayerSkills ps = SkillManager.progress(player);
        return switch (arg) {
            case "points" -> String.valueOf(SkillManager.getAvailablePoints(player));
            // Returns the SkillManager.pointsSource field, which is the same for every player.
            case "source" -> SkillManager.pointsSource;
            case "count" -> String.valueOf(ps.unlocked.size());
            case "total" -> String.valueOf(SkillManager.tree().size());
            default -> {
                // The prefix includes the trailing space, so a bare 'level' falls through to 0;
                // substring(6) drops 'level ' and trim removes extra spaces.
                if (arg.startsWith("level ")) {
                    String id = arg.substring(6).trim();
                    yield String.valueOf(ps.getLevel(id));
                }
                if (arg.startsWith("maxed ")) {
                    String id = arg.substring(6).trim();
                    Skill s = SkillManager.get(id);
                    // An unknown skill id reads as not maxed instead of being compared.
                    if (s == null) yield "0";
                    yield ps.getLevel(id) >= s.maxLevel ? "1" : "0";
                }
                if (arg.startsWith("has ")) {
                    String id = arg.substring(4).trim();
                    yield ps.has(id) ? "1" : "0";
                }
                yield "0";
            }
        };
    }
}
