package com.welrolor.editmode.util;

import net.minecraft.world.level.GameRules;

public class GameRuleUtils {

    /**
     * The game rule with this id (e.g. "keepInventory"), or null when the name is unknown.
     * Keys compare by id only, so a key built with any category finds the registered rule.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static GameRules.Value<?> findByName(GameRules rules, String name) {
        return rules.m_46170_(new GameRules.Key(name, GameRules.Category.MISC));
    }
}
