package com.welrolor.editmode.script;

import com.welrolor.editmode.EditMode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Scripts are plain text files <world>/editmode/scripts/<name>.txt. Nothing is cached: every
 * load reads the disk, so edits made outside the game are picked up at once.
 */
public class ScriptManager {

    private static Path dir(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("editmode/scripts");
    }

    private static Path file(MinecraftServer server, String name) {
        return dir(server).resolve(name + ".txt");
    }

    /** The content of the script, or null when there is no such script. */
    public static String load(MinecraftServer server, String name) {
        Path f = file(server, name);
        if (!Files.isRegularFile(f)) return null;
        try {
            return Files.readString(f, StandardCharsets.UTF_8);
        } catch (IOException e) {
            EditMode.LOGGER.error("Failed to load script " + name, e);
            return null;
        }
    }

    /** Every script, name (without ".txt") → content, sorted by name for the client list. */
    public static Map<String, String> loadAll(MinecraftServer server) {
        Map<String, String> out = new LinkedHashMap<>();
        Path d = dir(server);
        if (!Files.isDirectory(d)) return out;
        List<Path> files = new ArrayList<>();
        try (Stream<Path> stream = Files.list(d)) {
            stream.filter(p -> Files.isRegularFile(p) && p.getFileName().toString().endsWith(".txt"))
                  .sorted()
                  .forEach(files::add);
        } catch (IOException e) {
            EditMode.LOGGER.error("Failed to list scripts", e);
            return out;
        }
        for (Path p : files) {
            String fileName = p.getFileName().toString();
            try {
                out.put(fileName.substring(0, fileName.length() - 4), Files.readString(p, StandardCharsets.UTF_8));
            } catch (IOException e) {
                EditMode.LOGGER.error("Failed to load script " + fileName, e);
            }
        }
        return out;
    }

    public static void save(MinecraftServer server, String name, String content) {
        Path f = file(server, name);
        try {
            // Creates the scripts folder on the first save.
            Files.createDirectories(f.getParent());
            Files.writeString(f, content == null ? "" : content, StandardCharsets.UTF_8);
        } catch (IOException e) {
            EditMode.LOGGER.error("Failed to save script " + name, e);
        }
    }

    public static void delete(MinecraftServer server, String name) {
        Path f = file(server, name);
        try {
            Files.deleteIfExists(f);
        } catch (IOException e) {
            EditMode.LOGGER.error("Failed to delete script " + name, e);
        }
    }

    /**
     * Names declared by a "# args: player amount" line in the header (the comment and blank lines
     * at the top of the script); never null.
     */
    public static String[] parseArgs(String content) {
        for (String raw : content.lines().toList()) {
            String line = raw.trim();
            if (line.isEmpty()) continue;
            // The header ends at the first line that is not a comment.
            if (!line.startsWith("#")) break;
            String body = line.substring(1).trim();
            if (!body.startsWith("args:")) continue;
            return Arrays.stream(body.substring(5).split("\\s+"))
                         .filter(a -> !a.isEmpty()).toArray(String[]::new);
        }
        return new String[0];
    }
}
