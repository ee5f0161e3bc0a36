package com.welrolor.editmode.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Реестр именованных скрипт-хуков.
 *
 * Ядро Edit-Mode регистрирует свои встроенные хуки при старте (registerDefaults).
 * Аддону для регистрации собственного хука достаточно одной строки:
 *
 *   ScriptHookRegistry.register("onGuardTarget", "§7Called on entity enter");
 */
public class ScriptHookRegistry {

    // name -> short description
    private static final Map<String, String> HOOKS =
            new LinkedHashMap<>();

    public static void register(String name, String description) {
        if (name == null || name.isEmpty()) return;
        // The first registration wins. Later calls with the same name are ignored, even if the
        // description differs. A null description is stored as "".
        HOOKS.putIfAbsent(name, description == null ? "" : description);
    }

    public static boolean isRegistered(String name) { return HOOKS.containsKey(name); }

    public static Map<String, String> all() { return Collections.unmodifiableMap(HOOKS); }

    /** Called by EditMode mod on startup to register core lifecycle hooks. */
    public static void registerDefaults() {
        // Because of putIfAbsent, a hook an addon registered earlier under one of these names
        // keeps its own description.
        register("onGuardTarget", "§7Called when a stranger enters guard radius");
        register("onNpcSpawn",    "§7Called when an NPC is spawned");
        register("onNpcDeath",    "§7Called when an NPC dies");
        register("onNpcInteract", "§7Called when player right-clicks the NPC");
    }
}
