package com.welrolor.editmode.entity;

import com.welrolor.editmode.api.StateRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Состояние анимации NPC (ключ привязки анимации).
 *
 * Any id held by {@link StateRegistry} is accepted, add-on states included; the six built-in
 * states have constants, which the entity uses when it picks its state by itself.
 */
public final class NpcState {
    private static final Map<String, NpcState> CACHE = new ConcurrentHashMap<>();

    public static final NpcState IDLE = of("idle");
    public static final NpcState WALK = of("walk");
    public static final NpcState RUN = of("run");
    public static final NpcState ATTACK = of("attack");
    public static final NpcState HURT = of("hurt");
    public static final NpcState DEATH = of("death");

    /** The same text as the key of NpcData.animations. */
    public final String id;

    private NpcState(String id) { this.id = id; }

    private static NpcState of(String id) { return CACHE.computeIfAbsent(id, NpcState::new); }

    /**
     * Null for a null id or one StateRegistry does not hold, so states registered later by
     * add-ons are accepted from then on.
     */
    public static NpcState byId(String id) {
        if (id == null || !StateRegistry.isRegistered(id)) return null;
        return of(id);
    }
}
