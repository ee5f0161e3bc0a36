package com.welrolor.editmode.event;

import java.util.HashMap;
import java.util.Map;

/**
 * 이벤트 트리거 하나를 나타내는 도메인 모델.
 */
public class EventTrigger {
    /** ID. */
    public String id = "trigger";
    /** 이벤트 타입. */
    public EventType type = EventType.ON_JOIN;
    /** 실행할 스크립트 ID. 빈 문자열이면 스킵. */
    public String script = "";
    /** "per_player" 또는 "global". */
    public String mode = "per_player";
    /** 비활성화 trigger 는 실행되지 않음. */
    public boolean enabled = true;
    /** 같은 이벤트에 여러 trigger 가 있을 때 높은 쪽 먼저. */
    public int priority = 0;
    /** 임의 key→value 필터 맵. 빈 값은 제약 없음. */
    public Map<String, String> filters = new HashMap<>();

    public EventTrigger() {
    }

    /**
     * All other fields keep their defaults: empty script, per_player, enabled, priority 0.
     */
    public EventTrigger(String id, EventType type) {
        this.id = id;
        this.type = type;
    }

    /**
     * A missing key reads as "", which matches treats as no constraint.
     */
    public String getFilter(String key) {
        return filters.getOrDefault(key, "");
    }

    public void setFilter(String key, String value) {
        // Null or empty removes the key. Writes made directly to the filters field or through JSON
        // skip this rule.
        if (value == null || value.isEmpty()) filters.remove(key);
        else filters.put(key, value);
    }
}
