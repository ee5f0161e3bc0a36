/*
 * Lists the supported events, each with the id scripts see as "event" and that byId resolves, plus
 * the filter keys meant for that event. matches does not consult filterKeys; it checks every
 * filter a trigger holds.
 */
package com.welrolor.editmode.event;

import java.util.List;

/**
 * 지원하는 이벤트 타입과 각 타입에서 쓸 수 있는 필터 키.
 */
public enum EventType {
    ON_JOIN("onJoin", List.of()),
    ON_LEAVE("onLeave", List.of()),
    ON_DEATH("onDeath", List.of("source_type")),
    ON_KILL("onKill", List.of("entity_type", "entity_tag")),
    ON_BLOCK_BREAK("onBlockBreak", List.of("block_id", "block_tag")),
    ON_BLOCK_PLACE("onBlockPlace", List.of("block_id", "block_tag")),
    ON_ITEM_USE("onItemUse", List.of("item_id", "item_tag")),
    ON_DAMAGE("onDamage", List.of("source_type")),
    ON_CHAT("onChat", List.of("message_contains"));

    public final String id;
    public final List<String> filterKeys;

    EventType(String id, List<String> filterKeys) {
        this.id = id;
        this.filterKeys = filterKeys;
    }

    /**
     * Linear exact-match scan; an unknown id returns null, which callers must check.
     */
    public static EventType byId(String id) {
        for (EventType t : values()) if (t.id.equals(id)) return t;
        return null;
    }
}
