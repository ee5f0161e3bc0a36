package com.welrolor.editmode.entity;

import com.welrolor.editmode.api.StateRegistry;

/**
 * Состояние анимации NPC (ключ привязки анимации).
 *
 * Any id held by {@link StateRegistry} is accepted, add-on states included; the six built-in
 * states have constants, which the entity uses when it picks its state by itself.
 */
public final class NpcState {
    public static final NpcState IDLE = new NpcState("idle");
    public static final NpcState WALK = new NpcState("walk");
    public static final NpcState RUN = new NpcState("run");
    public static final NpcState ATTACK = new NpcState("attack");
    public static final NpcState HURT = new NpcState("hurt");
    public static final NpcState DEATH = new NpcState("death");

    /** The same text as the key of NpcData.animations. */
    public final String id;

    private NpcState(String id) { this.id = id; }

    @Override
    public boolean equals(Object o) {
        return o instanceof NpcState && ((NpcState) o).id.equals(id);
    }

    @Override
    public int hashCode() { return id.hashCode(); }

    /**
     * Null for a null id or one StateRegistry does not hold, so states registered later by
     * add-ons are accepted from then on.
     */
    public static NpcState byId(String id) {
        if (id == null || !StateRegistry.isRegistered(id)) return null;
        return new NpcState(id);
    }
}
