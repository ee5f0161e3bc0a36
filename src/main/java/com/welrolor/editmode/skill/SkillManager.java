/*
 * Keeps the skill tree and every player's progress in static maps and loads and saves them as two
 * JSON files in an editmode folder under the server's level path. It also runs skill unlocks.
 * unlock first checks canUnlock (max level, prerequisites, exclusive group, points). It then
 * spends points from the player's free pool before the configured source, raises the level,
 * applies the built-in effect, runs the skill's script, plays its sound and saves progress. The
 * points source is either "xp" or a scoreboard objective written as "score:<name>", and it is
 * stored in the tree file. load clears both maps before reading, so calling it discards unsaved
 * changes.
 */
package com.welrolor.editmode.skill;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.script.ScriptContext;
import com.welrolor.editmode.script.ScriptExecutor;
import com.welrolor.editmode.script.ScriptManager;
import com.welrolor.editmode.sound.SoundData;
import com.welrolor.editmode.sound.SoundManager;
import com.welrolor.editmode.sound.SoundPlayer;
import com.welrolor.editmode.util.DataFiles;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.scores.Objective;

public class SkillManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Skill id to skill, kept in insertion order.
     */
    private static final Map<String, Skill> TREE = new LinkedHashMap<>();
    /**
     * Progress by player UUID; progress creates an entry on first lookup, so even a query adds an
     * empty record that saveProgress will write.
     */
    private static final Map<UUID, PlayerSkills> PLAYERS = new LinkedHashMap<>();

    /**
     * Either "xp" or "score:<objective>"; any other value yields zero base points, and spending
     * beyond the free points then takes nothing.
     */
    public static String pointsSource = "xp";

    private static Path treeFile(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("editmode/skills.json");
    }

    private static Path progressFile(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("editmode/skill_progress.json");
    }

    /**
     * Returns the live map, so callers' changes alter the tree directly and are persisted only by
     * saveTree.
     */
    public static Map<String, Skill> tree() {
        return TREE;
    }

    public static Skill get(String id) {
        return TREE.get(id);
    }

    public static boolean exists(String id) {
        return TREE.containsKey(id);
    }

    /**
     * Stored under the skill's current id; a skill whose id is changed later stays under its old
     * key until it is removed and put again.
     */
    public static void put(Skill s) {
        TREE.put(s.id, s);
    }

    public static void remove(String id) {
        TREE.remove(id);
    }

    public static PlayerSkills progress(UUID uuid) {
        return PLAYERS.computeIfAbsent(uuid, PlayerSkills::new);
    }

    public static PlayerSkills progress(ServerPlayer sp) {
        return progress(sp.m_20148_());
    }

    /**
     * Checks in order that the skill is known, is below max level, has every prerequisite at level
     * 1 or more, has no other owned skill in the same non-empty exclusive group, and can be paid
     * for at the next level.
     */
    public static boolean canUnlock(ServerPlayer sp, String skillId) {
        Skill s = TREE.get(skillId);
        if (s == null) return false;

        PlayerSkills ps = progress(sp);
        if (ps.getLevel(skillId) >= s.maxLevel) return false;

        for (String req : s.prerequisites) {
            if (!ps.has(req)) return false;
        }

        // Only one skill of an exclusive group may be owned
        if (s.exclusiveGroup != null && !s.exclusiveGroup.isEmpty()) {
            // Only other skills are compared, so raising the level of a skill already owned in the
            // group is still allowed.
            for (Skill other : TREE.values()) {
                if (other.id.equals(skillId)) continue;
                if (s.exclusiveGroup.equals(other.exclusiveGroup)) {
                    if (ps.has(other.id)) return false;
                }
            }
        }

        return getAvailablePoints(sp) >= getNextCost(sp, s);
    }

    /**
     * Price of the next level, based on the current one: cost 3 and costPerLevel 2 at level 1 give
     * 3 + 1*2 = 5.
     */
    public static int getNextCost(ServerPlayer sp, Skill s) {
        PlayerSkills ps = progress(sp);
        int level = ps.getLevel(s.id);
        return s.cost + level * s.costPerLevel;
    }

    public static int getAvailablePoints(ServerPlayer sp) {
        PlayerSkills ps = progress(sp);
        int base;

        // "xp" uses experience levels, "score:<objective>" a scoreboard objective
        switch (pointsSource) {
            case "xp" -> base = sp.f_36078_;
            default -> {
                // substring(6) strips the six-character "score:" prefix, so "score:mana" reads the
                // objective "mana".
                if (pointsSource.startsWith("score:")) {
                    String obj = pointsSource.substring(6);
                    ServerScoreboard sb = sp.f_8924_.m_129896_();
                    Objective objective = sb.m_83477_(obj);
                    // When the objective is missing or the scoreboard check for the player fails,
                    // the base is 0.
                    if (objective != null && sb.m_83461_(sp.m_6302_(), objective)) {
                        base = sb.m_83471_(sp.m_6302_(), objective).m_83400_();
                    } else {
                        base = 0;
                    }
                } else {
                    base = 0;
                }
            }
        }

        // Free points add on top of the source: 5 from the source plus 2 free points give 7.
        return base + ps.freePoints;
    }

    /**
     * Takes from freePoints first and only the rest from the source: with 2 free points and a cost
     * of 5, freePoints becomes 0 and 3 is taken from the source. The amount is not checked against
     * the available total here; unlock calls canUnlock first.
     */
    public static void spendPoints(ServerPlayer sp, int amount) {
        PlayerSkills ps = progress(sp);

        if (ps.freePoints >= amount) {
            ps.freePoints -= amount;
            return;
        }

        int remaining = amount - ps.freePoints;
        ps.freePoints = 0;

        // The remainder is passed negated, which takes it away from the configured source.
        switch (pointsSource) {
            case "xp" -> sp.m_6749_(-remaining);
            default -> {
                if (pointsSource.startsWith("score:")) {
                    String obj = pointsSource.substring(6);
                    ServerScoreboard sb = sp.f_8924_.m_129896_();
                    Objective objective = sb.m_83477_(obj);
                    if (objective != null) {
                        sb.m_83471_(sp.m_6302_(), objective).m_83393_(-remaining);
                    }
                }
            }
        }
    }

    public static boolean unlock(ServerPlayer sp, String skillId) {
        if (!canUnlock(sp, skillId)) return false;
        // canUnlock has already confirmed the skill exists, so s is non-null from here on.
        Skill s = TREE.get(skillId);
        PlayerSkills ps = progress(sp);

        // The cost must be read before the level is raised, because getNextCost depends on the
        // current level.
        int cost = getNextCost(sp, s);
        spendPoints(sp, cost);

        int newLevel = ps.getLevel(skillId) + 1;
        ps.setLevel(skillId, newLevel);

        // The new level is passed in, but the built-in effects ignore it and apply the same bonus
        // on every level-up.
        applyEffect(sp, s, newLevel);

        if (s.script != null && !s.script.isEmpty()) {
            String content = ScriptManager.load(sp.f_8924_, s.script);
            if (content != null) {
                // The script gets the player name, skill id and new level as string variables and
                // runs line by line.
                ScriptContext ctx = new ScriptContext();
                ctx.set("player", sp.m_7755_().getString());
                ctx.set("skill", skillId);
                ctx.set("level", String.valueOf(newLevel));
                ScriptExecutor.run(s.script, sp.m_20203_().m_81325_(4), content.lines().toList(), ctx);
            }
        }

        if (s.unlockSound != null && !s.unlockSound.isEmpty()) {
            SoundData sd = SoundManager.get(s.unlockSound);
            if (sd != null) {
                // A non-positive skill volume falls back to 1.0 and then scales the sound's own
                // volume: 0.5 with a sound volume of 0.8 gives 0.4.
                float vol = (s.unlockSoundVolume > 0 ? s.unlockSoundVolume : 1.0f) * sd.volume;
                SoundPlayer.play(s.unlockSound, sp, vol, -1.0f);
            }
        }

        // Saved on every successful unlock; the tree itself is not saved here.
        saveProgress(sp.f_8924_);
        return true;
    }

    /**
     * Any parse or lookup failure is caught and logged, so bad effectData does not undo an unlock
     * that has already spent points and raised the level.
     */
    private static void applyEffect(ServerPlayer sp, Skill s, int level) {
        try {
            switch (s.effectType) {
                case "give_item" -> {
                    // give_item expects "<item id> [count]": "minecraft:apple 3" gives three
                    // apples, and the count defaults to 1.
                    String[] parts = s.effectData.split("\\s+");
                    if (parts.length >= 1) {
                        Item item = BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.m_135820_(parts[0]));
                        int count = parts.length >= 2 ? Integer.parseInt(parts[1]) : 1;
                        if (item != null) {
                            sp.m_36356_(new ItemStack(item, count));
                        }
                    }
                }
                case "add_hp" -> {
                    // add_hp and add_speed parse effectData as a number and add it to the
                    // attribute value read from the player, so repeated level-ups stack.
                    double amount = Double.parseDouble(s.effectData);
                    var attr = sp.m_21051_(Attributes.f_22276_);
                    if (attr != null) {
                        attr.m_22100_(attr.m_22115_() + amount);
                    }
                }
                case "add_speed" -> {
                    double amount = Double.parseDouble(s.effectData);
                    var attr = sp.m_21051_(Attributes.f_22279_);
                    if (attr != null) {
                        attr.m_22100_(attr.m_22115_() + amount);
                    }
                }
                // Any other type, including the default "script", applies no built-in effect;
                // scripts run from unlock instead.
                default -> {}
            }
        } catch (Exception e) {
            EditMode.LOGGER.error("Failed to apply skill effect {} for {}", s.id, s.effectType, e);
        }
    }

    public static void load(MinecraftServer server) {
        // Both maps are cleared first, so a missing or unreadable file leaves them empty rather
        // than stale; pointsSource is not reset and keeps its previous value when the file lacks
        // one.
        TREE.clear();
        PLAYERS.clear();

        Path f = treeFile(server);
        if (Files.exists(f)) {
            try {
                String json = Files.readString(f, StandardCharsets.UTF_8);
                TreeContainer c = GSON.fromJson(json, TreeContainer.class);
                if (c != null) {
                    // Skills are keyed by the JSON map keys, not by each skill's id field, so the
                    // two can differ in a hand-edited file.
                    if (c.skills != null) TREE.putAll(c.skills);
                    // Fill in fields missing from the JSON
                    for (Skill s : TREE.values()) {
                        if (s.id == null) s.id = "skill";
                        // A missing name falls back to the id rather than to an empty string.
                        if (s.name == null) s.name = s.id;
                        if (s.description == null) s.description = "";
                        if (s.iconType == null) s.iconType = "item";
                        if (s.iconData == null) s.iconData = "minecraft:diamond_sword";
                        if (s.category == null) s.category = "combat";
                        if (s.exclusiveGroup == null) s.exclusiveGroup = "";
                        if (s.effectType == null) s.effectType = "script";
                        if (s.effectData == null) s.effectData = "";
                        if (s.script == null) s.script = "";
                        if (s.prerequisites == null) s.prerequisites = new ArrayList<>();
                    }
                    if (c.pointsSource != null) pointsSource = c.pointsSource;
                }
            } catch (Exception e) {
                EditMode.LOGGER.error("Failed to load skills.json", e);
                // After a failed parse the file is passed to DataFiles.keepBroken and loading
                // continues with the progress file.
                DataFiles.keepBroken(f);
            }
        }

        Path p = progressFile(server);
        if (Files.exists(p)) {
            try {
                String json = Files.readString(p, StandardCharsets.UTF_8);
                Map<String, PlayerSkills> loaded = GSON.fromJson(json, new TypeToken<Map<String, PlayerSkills>>(){}.getType());
                if (loaded != null) {
                    for (var entry : loaded.entrySet()) {
                        try {
                            // Entries whose key is not a valid UUID are skipped one at a time
                            // without failing the rest.
                            PLAYERS.put(UUID.fromString(entry.getKey()), entry.getValue());
                        } catch (Exception ignored) {}
                    }
                }
            } catch (Exception e) {
                EditMode.LOGGER.error("Failed to load skill_progress.json", e);
                DataFiles.keepBroken(p);
            }
        }
    }

    public static void saveTree(MinecraftServer server) {
        try {
            Path f = treeFile(server);
            Files.createDirectories(f.getParent());
            TreeContainer c = new TreeContainer();
            // The live map is serialized directly, keeping its insertion order in the file.
            c.skills = TREE;
            c.pointsSource = pointsSource;
            Files.writeString(f, GSON.toJson(c), StandardCharsets.UTF_8);
        } catch (IOException e) {
            EditMode.LOGGER.error("Failed to save skills.json", e);
        }
    }

    public static void saveProgress(MinecraftServer server) {
        try {
            Path f = progressFile(server);
            Files.createDirectories(f.getParent());
            // UUIDs become string keys to match the Map<String, PlayerSkills> shape that load
            // reads back.
            Map<String, PlayerSkills> out = new LinkedHashMap<>();
            for (var e : PLAYERS.entrySet()) {
                out.put(e.getKey().toString(), e.getValue());
            }
            Files.writeString(f, GSON.toJson(out), StandardCharsets.UTF_8);
        } catch (IOException e) {
            EditMode.LOGGER.error("Failed to save skill_progress.json", e);
        }
    }

    public static void save(MinecraftServer server) {
        saveTree(server);
        saveProgress(server);
    }

    /**
     * JSON root of skills.json: the skill map plus the points source setting.
     */
    private static class TreeContainer {
        Map<String, Skill> skills;
        String pointsSource;
    }
}
