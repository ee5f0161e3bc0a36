// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.nbt;

import java.util.*;

/**
 * Named values: String, Byte/Short/Integer/Long/Float/Double, nested CompoundTag, and lists (java.util.List of
 * those). Getters give 0 / "" / an empty compound when the key is missing or of another kind.
 */
public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order here; Minecraft's CompoundTag keeps them in a hash map, so its key
     * order can differ.
     */
    private final Map<String, Object> tags = new LinkedHashMap<>();

    /** getAllKeys() */
    public Set<String> m_128431_() { return tags.keySet(); }
    /** contains(key) */
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    /** put any supported value */
    public void standinPut(String key, Object value) { tags.put(key, Objects.requireNonNull(value)); }

    public String m_128461_(String key) { return tags.get(key) instanceof String s ? s : ""; }
    /** getCompound(key) */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** copy(): deep */
    @Override public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, copyValue(v)));
        return c;
    }
    private static Object copyValue(Object v) {
        if (v instanceof Tag t) return t.m_6426_();
        if (v instanceof List<?> l) { List<Object> c = new ArrayList<>(); for (Object o : l) c.add(copyValue(o)); return c; }
        return v;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(quoteKey(e.getKey())).append(':').append(snbt(e.getValue()));
        }
        return sb.append('}').toString();
    }
    private static String quoteKey(String k) { return k.matches("[A-Za-z0-9._+-]+") ? k : quote(k); }
    /**
     * Always double quotes here; Minecraft picks single quotes for text that holds a double quote.
     */
    static String quote(String s) { return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
    static String snbt(Object v) {
        if (v instanceof String s) return quote(s);
        if (v instanceof Byte b) return b + "b";
        if (v instanceof Short s) return s + "s";
        if (v instanceof Long l) return l + "L";
        if (v instanceof Float f) return f + "f";
        if (v instanceof Double d) return d + "d";
        if (v instanceof List<?> l) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : l) { if (sb.length() > 1) sb.append(','); sb.append(snbt(o)); }
            return sb.append(']').toString();
        }
        return String.valueOf(v);
    }
}
