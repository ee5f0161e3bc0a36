package com.welrolor.editmode.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registry of reference sections. Each section is an (id, title, content) triple.
 * Addons can register their own documentation sections.
 */
public class ReferenceRegistry {

    public static class Section {
        public final String id;        // short stable id, e.g. "api_overview"
        public final String title;
        public final String content;   // multi-line plain text
        public Section(String id, String title, String content) {
            // Null content is stored as "".
            this.id = id; this.title = title; this.content = content == null ? "" : content;
        }
    }

    private static final List<Section> SECTIONS = new ArrayList<>();

    public static void register(String id, String title, String content) {
        // A null or empty id is ignored.
        if (id == null || id.isEmpty()) return;
        // Replace if existing id
        SECTIONS.removeIf(s -> s.id.equals(id));
        SECTIONS.add(new Section(id, title, content));
    }

    public static List<Section> all() {
        // This is a live, read-only view of the list.
        return Collections.unmodifiableList(SECTIONS);
    }

    public static Section get(String id) {
        // This is a linear scan. A null id matches nothing and returns null.
        for (Section s : SECTIONS) if (s.id.equals(id)) return s;
        return null;
    }
}
