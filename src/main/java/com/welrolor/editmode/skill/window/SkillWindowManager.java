/*
 * Keeps the single skill window configuration in a static field and moves it between memory and a
 * JSON file resolved from the server as editmode/skill_window.json. load replaces the field from
 * that file and falls back to defaults when the file is missing, empty or unreadable; otherwise
 * sanitize fills null strings. save writes whatever the field holds at that moment. get and set
 * hand out and replace the live instance without copying, so a caller editing what get returns
 * changes the next save.
 */
package com.welrolor.editmode.skill.window;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.util.DataFiles;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public class SkillWindowManager {

    /**
     * Pretty printing writes the saved JSON indented across lines, and the same instance both
     * parses and writes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static Path getFile(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("editmode/skill_window.json");
    }
    /**
     * Starts as defaults, so get returns a usable instance before any load.
     */
    private static SkillWindowConfig CONFIG = new SkillWindowConfig();

    public static SkillWindowConfig get() { return CONFIG; }

    /**
     * Stores the reference as is, with no sanitize or copy, so later edits by the caller show
     * through get.
     */
    public static void set(SkillWindowConfig c) { CONFIG = c; }

    public static void load(MinecraftServer server) {
        Path file = getFile(server);

        // A missing file resets to defaults rather than keeping the current instance, so settings
        // left by an earlier load are dropped.
        if (!Files.exists(file)) {
            CONFIG = new SkillWindowConfig();
            return;
        }
        try {
            String json = Files.readString(file, StandardCharsets.UTF_8);
            // Gson builds the object through the no-argument constructor, so keys absent from the
            // JSON keep their defaults and only explicit nulls reach sanitize. Empty input makes
            // fromJson return null, which the next line turns into defaults.
            SkillWindowConfig c = GSON.fromJson(json, SkillWindowConfig.class);
            CONFIG = c != null ? sanitize(c) : new SkillWindowConfig();
        } catch (Exception e) {
            EditMode.LOGGER.error("Failed to load skill_window.json", e);
            DataFiles.keepBroken(file);
            CONFIG = new SkillWindowConfig();
        }
    }

    /**
     * Mutates c in place, replacing every null String field with the value from a fresh default
     * instance; numeric fields pass through unchecked.
     */
    private static SkillWindowConfig sanitize(SkillWindowConfig c) {
        SkillWindowConfig d = new SkillWindowConfig();
        if (c.bgType           == null) c.bgType           = d.bgType;
        if (c.bgColor          == null) c.bgColor          = d.bgColor;
        if (c.bgTexture        == null) c.bgTexture        = d.bgTexture;
        if (c.borderColor      == null) c.borderColor      = d.borderColor;
        if (c.titleText        == null) c.titleText        = d.titleText;
        if (c.titleColor       == null) c.titleColor       = d.titleColor;
        if (c.pointsColor      == null) c.pointsColor      = d.pointsColor;
        if (c.nodeBg           == null) c.nodeBg           = d.nodeBg;
        if (c.colorUnlocked    == null) c.colorUnlocked    = d.colorUnlocked;
        if (c.colorAvailable   == null) c.colorAvailable   = d.colorAvailable;
        if (c.colorBlocked     == null) c.colorBlocked     = d.colorBlocked;
        if (c.colorMaxed       == null) c.colorMaxed       = d.colorMaxed;
        if (c.nodeTextColor    == null) c.nodeTextColor    = d.nodeTextColor;
        if (c.nodeTextColorLocked == null) c.nodeTextColorLocked = d.nodeTextColorLocked;
        if (c.infoPanelBg      == null) c.infoPanelBg      = d.infoPanelBg;
        if (c.infoPanelBorder  == null) c.infoPanelBorder  = d.infoPanelBorder;
        if (c.infoTextColor    == null) c.infoTextColor    = d.infoTextColor;
        if (c.buttonBg         == null) c.buttonBg         = d.buttonBg;
        if (c.buttonTextColor  == null) c.buttonTextColor  = d.buttonTextColor;
        if (c.buttonBorderColor == null) c.buttonBorderColor = d.buttonBorderColor;
        return c;
    }

    /**
     * Creates the parent directory first so the write works on a first save. Errors are logged and
     * swallowed, so callers cannot tell whether the file was written.
     */
    public static void save(MinecraftServer server) {
        try {
            Path file = getFile(server);
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(CONFIG), StandardCharsets.UTF_8);
        } catch (IOException e) {
            EditMode.LOGGER.error("Failed to save skill_window.json", e);
        }
    }
}
