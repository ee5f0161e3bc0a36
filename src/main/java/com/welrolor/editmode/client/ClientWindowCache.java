/*
 * Keeps one SkillWindowConfig that is never null, because set replaces null with a new default.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.skill.window.SkillWindowConfig;

public class ClientWindowCache {

    private static SkillWindowConfig config = new SkillWindowConfig();

    public static SkillWindowConfig get() { return config; }

    public static void set(SkillWindowConfig c) {
        config = (c != null) ? c : new SkillWindowConfig();
    }
}
