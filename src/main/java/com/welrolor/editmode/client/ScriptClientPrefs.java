/*
 * Keeps a mode string for each script name in memory, backed by a pretty-printed JSON map in
 * config/editmode_script_prefs.json under the working directory. getMode and setMode both call
 * loadIfNeeded first, so the file is read at most once per process, and each setMode rewrites the
 * whole file. Names with no stored entry report "text".
 */
package com.welrolor.editmode.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Client-only preferences для скриптового UI: режим для каждого скрипта
 * (по умолчанию {@code "text"}).
 *
 * <p>Файл: {@code config/editmode_script_prefs.json}
 * <pre>{ "&lt;scriptName&gt;": "&lt;mode&gt;" }</pre>
 */
public class ScriptClientPrefs {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Map<String, String> MODES = new HashMap<>();
    private static boolean loaded = false;

    private static Path file() {
        return Path.of(System.getProperty("user.dir"),
                "config", "editmode_script_prefs.json");
    }

    public static void loadIfNeeded() {
        if (loaded) return;
        // The flag is set before the read, so a missing, unreadable or malformed file is not
        // retried; the map stays empty and the defaults apply.
        loaded = true;
        Path f = file();
        if (!Files.exists(f)) return;
        try {
            String json = Files.readString(f, StandardCharsets.UTF_8);
            Map<String, String> loadedMap = GSON.fromJson(
                    json, new TypeToken<HashMap<String, String>>() {}.getType());
            // Gson returns null for empty file content, so the null check leaves MODES empty
            // instead of failing.
            if (loadedMap != null) MODES.putAll(loadedMap);
        } catch (Exception ignored) {}
    }

    public static String getMode(String scriptName) {
        loadIfNeeded();
        return MODES.getOrDefault(scriptName, "text");
    }

    public static void setMode(String scriptName, String mode) {
        loadIfNeeded();
        MODES.put(scriptName, mode);
        save();
    }

    private static void save() {
        try {
            Path f = file();
            Files.createDirectories(f.getParent());
            // Write failures are ignored, so a mode set in that case lasts only until the game
            // closes.
            Files.writeString(f, GSON.toJson(MODES), StandardCharsets.UTF_8);
        } catch (IOException ignored) {}
    }
}
