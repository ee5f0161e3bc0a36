/*
 * Collects the script texts sent by the server and publishes them to the GUI. beginSync must run
 * first: it resets the per-session maps and records how many scripts to expect. Each finished
 * "script" transfer is stored in received. Once as many scripts as expected have arrived, update
 * swaps in a copy and asks an open ScriptsScreen to refresh.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.network.chunk.ClientAssemblers;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class ClientScriptCache {

    /** Текущий кэш скриптов (используется GUI). */
    private static Map<String, String> scripts = new LinkedHashMap<>();

    /** Ожидаемые размеры для имени скрипта. */
    private static final Map<String, Integer> expected = new HashMap<>();
    /** Полученные скрипты в текущей сессии. */
    private static final Map<String, String> received = new HashMap<>();

    static {
        ClientAssemblers.register("script", (name, fullBytes) -> {
            received.put(name, new String(fullBytes, StandardCharsets.UTF_8));
            // Only counts are compared, not names. With expected {a,b}, the first script leaves
            // the size at 1 and the second reaches 2 and publishes. A repeated name overwrites its
            // text without raising the count, and any later arrival publishes again.
            if (received.size() >= expected.size()) {
                update(new LinkedHashMap<>(received));
            }
        });
    }

    /** Обновить текущий кэш и перерисовать GUI. */
    public static void update(Map<String, String> newScripts) {
        // A copy is stored, so later changes to received do not leak into the GUI map.
        scripts = new LinkedHashMap<>(newScripts);
        Minecraft mc = Minecraft.m_91087_();
        // The refresh is queued through mc.execute rather than run inline.
        mc.execute(() -> {
            Screen screen = mc.f_91080_;
            if (screen instanceof ScriptsScreen scr) scr.refresh();
        });
    }

    /**
     * Returns the stored map itself, which is replaced whole on each update.
     */
    public static Map<String, String> getAll()           { return scripts; }
    public static String              get(String name)   { return scripts.get(name); }

    /** Начало синхронизации. Задаёт ожидаемые размеры. */
    public static void beginSync(Map<String, Integer> sizes) {
        expected.clear();
        received.clear();
        expected.putAll(sizes);
        // With nothing expected, no transfer would ever trigger update, so an empty map is
        // published here at once.
        if (expected.isEmpty()) update(Collections.emptyMap());
    }
}
