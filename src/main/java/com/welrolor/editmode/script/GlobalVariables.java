package com.welrolor.editmode.script;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.util.DataFiles;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The "@name" script variables, shared by every script and kept across restarts in
 * <world>/editmode/variables.txt. Names are given without the '@'. Values are strings; numbers
 * arrive already formatted by ScriptContext.formatNum.
 *
 * File format: one "name=value" per line, sorted by name. In both parts '\' is written as "\\"
 * and a line break as "\n" / "\r"; in the name '=' is written as "\=" and a leading '#' as "\#".
 * Blank lines and lines starting with '#' are skipped.
 */
public class GlobalVariables {

    private static final Map<String, String> VARS = new HashMap<>();

    private static Path file(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("editmode/variables.txt");
    }

    public static void set(String name, String value) {
        VARS.put(name, value == null ? "" : value);
    }

    /** "" when unset, like ScriptContext.getRaw for locals. */
    public static String getRaw(String name) {
        return VARS.getOrDefault(name, "");
    }

    /** Missing, empty or unparseable values all read as 0.0, like ScriptContext.getNumber. */
    public static double getNumber(String name) {
        String v = VARS.get(name);
        if (v == null || v.isEmpty()) return 0.0;
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public static boolean has(String name) {
        return VARS.containsKey(name);
    }

    public static void load(MinecraftServer server) {
        // Cleared first, so a missing file leaves no variables rather than the previous world's.
        VARS.clear();
        Path f = file(server);
        if (!Files.exists(f)) return;
        try {
            for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
                if (line.isBlank() || line.startsWith("#")) continue;
                int eq = separator(line);
                if (eq < 0) continue;
                VARS.put(unescape(line.substring(0, eq)), unescape(line.substring(eq + 1)));
            }
        } catch (IOException e) {
            EditMode.LOGGER.error("Failed to load variables.txt", e);
            DataFiles.keepBroken(f);
        }
    }

    public static void save(MinecraftServer server) {
        try {
            Path f = file(server);
            // Creates the editmode folder on the first save.
            Files.createDirectories(f.getParent());
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : new TreeMap<>(VARS).entrySet()) {
                String key = escape(e.getKey()).replace("=", "\\=");
                // A leading '#' would read back as a comment line.
                if (key.startsWith("#")) key = "\\" + key;
                sb.append(key).append('=')
                  .append(escape(e.getValue())).append('\n');
            }
            Files.writeString(f, sb.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            EditMode.LOGGER.error("Failed to save variables.txt", e);
        }
    }

    /** Index of the first '=' not escaped by a backslash, or -1. */
    private static int separator(String line) {
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\') i++;
            else if (c == '=') return i;
        }
        return -1;
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                out.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
