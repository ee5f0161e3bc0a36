/*
 * Static name-keyed registry of NPC AI brains. Each Entry holds a priority, a factory that builds
 * a Goal for a given NpcEntity, and a list of Param descriptors for configurable values. register
 * creates an entry, addParam appends descriptors to an existing one, and create looks up a name
 * and calls its factory. Because register replaces the whole entry, parameters must be added after
 * the last register call for that name. The LinkedHashMap keeps registration order for listings.
 */
package com.welrolor.editmode.api;

import com.welrolor.editmode.entity.NpcEntity;
import com.welrolor.editmode.entity.ai.BrainFollowGoal;
import com.welrolor.editmode.entity.ai.BrainGuardGoal;
import com.welrolor.editmode.entity.ai.BrainLookAtPlayerGoal;
import com.welrolor.editmode.entity.ai.BrainPatrolGoal;
import com.welrolor.editmode.entity.ai.BrainWanderGoal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Registry of NPC AI brains (Goal factories).
 *
 * Each brain has a name, a priority, a factory function,
 * and optional configurable parameters (for UI integration).
 *
 * Addons can register their own brains via BrainRegistry.register().
 *
 * Example:
 *   BrainRegistry.register("dialogue", 5, npc -> new DialogueBrainGoal(npc));
 */
public class BrainRegistry {

    /**
     * Описание одного настраиваемого параметра бейна.
     */
    public static class Param {
        public final String key;
        public final String defaultValue;
        /** Метка для отображения в UI. */
        public final String label;

        // Для числовых параметров
        public final double min;
        /**
         * min and max are only meaningful when isNumeric is true. The string constructors set both
         * to 0.
         */
        public final double max;
        public final boolean isNumeric;

        /**
         * The label falls back to the key, and the parameter is non-numeric.
         */
        public Param(String key, String defaultValue) {
            this(key, defaultValue, key, 0, 0, false);
        }

        public Param(String key, String defaultValue, String label) {
            this(key, defaultValue, label, 0, 0, false);
        }

        /**
         * The default is stored as text via String.valueOf, so 8.0 becomes "8.0" and 100.0 becomes
         * "100.0". The label is the key.
         */
        public Param(String key, double defaultValue, double min, double max) {
            this(key, String.valueOf(defaultValue), key, min, max, true);
        }

        public Param(String key, String defaultValue, String label, double min, double max, boolean numeric) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.label = label;
            this.min = min;
            this.max = max;
            this.isNumeric = numeric;
        }
    }

    public static class Entry {
        public final String name;
        public final int priority;
        public final Function<NpcEntity, Goal> factory;
        /**
         * Starts empty and is filled only through addParam. The list itself is mutable even though
         * the field is final.
         */
        public final List<Param> params = new ArrayList<>();

        public Entry(String name, int priority, Function<NpcEntity, Goal> factory) {
            this.name = name;
            this.priority = priority;
            this.factory = factory;
        }
    }

    /**
     * Not synchronized, so writes are expected during setup on one thread.
     */
    private static final Map<String, Entry> BRAINS = new LinkedHashMap<>();

    /**
     * put discards any existing entry of that name together with its params. The new Entry is
     * returned so callers can read it back.
     */
    public static Entry register(String name, int priority, Function<NpcEntity, Goal> factory) {
        Entry e = new Entry(name, priority, factory);
        BRAINS.put(name, e);
        return e;
    }

    /** Добавить параметр к уже зарегистрированному бейну. Можно вызывать после register(). */
    public static void addParam(String brainName, Param param) {
        // An unknown brain name is ignored silently. There is no duplicate check, so adding the
        // same Param twice lists it twice.
        Entry e = BRAINS.get(brainName);
        if (e != null) e.params.add(param);
    }

    public static Entry get(String name) { return BRAINS.get(name); }

    public static boolean isRegistered(String name) { return BRAINS.containsKey(name); }

    public static List<String> allNames() {
        // Returns a snapshot copy in registration order, so later registrations do not show up in
        // it.
        return Collections.unmodifiableList(new ArrayList<>(BRAINS.keySet()));
    }

    public static Map<String, Entry> all() {
        // Returns a read-only live view, so later registrations do show up.
        return Collections.unmodifiableMap(BRAINS);
    }

    public static Goal create(String name, NpcEntity npc) {
        Entry e = BRAINS.get(name);
        // Returns null for an unregistered name. Otherwise the factory runs once per call, so each
        // call gets its own Goal.
        return e == null ? null : e.factory.apply(npc);
    }

    /** Called by EditMode mod on startup to register built-in brains. */
    public static void registerDefaults() {
        // ── Базовые поведения ───────────────────────────────────────────────
        register("wander",          2, npc -> new BrainWanderGoal(npc));
        // Numeric param with default "8.0", allowed range 1 to 128.
        addParam("wander", new Param("wander_radius", 8.0, 1, 128));

        register("follow",          3, npc -> new BrainFollowGoal(npc));
        addParam("follow", new Param("follow_radius", 12.0, 1, 128));

        register("look_at_player",  4, npc -> new BrainLookAtPlayerGoal(npc));
        addParam("look_at_player", new Param("look_at_player_radius", 8.0, 1, 128));

        // Patrol gets no params, so its params list stays empty.
        register("patrol",          1, npc -> new BrainPatrolGoal(npc));

        // ── Guard ─────────────────────────────────────────────────────────────
        register("guard",           0, npc -> new BrainGuardGoal(npc));
        addParam("guard", new Param("guard_radius", 16.0, 1, 128));
        // Uses the three-argument string constructor with the key repeated as the label, so the
        // result matches the two-argument form.
        addParam("guard", new Param("guard_filter", "any",              "guard_filter"));
        addParam("guard", new Param("guard_script", "onGuardTarget",    "guard_script"));
        // Numeric cooldown with default "100.0", allowed range 20 to 2000.
        addParam("guard", new Param("guard_cooldown", 100.0, 20, 2000));
    }
}
