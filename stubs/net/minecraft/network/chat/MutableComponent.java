// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.network.chat;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * A text part (literal, or a translation key with arguments) followed by appended parts. Translations come
 * from assets/editmode/lang/en_us.json on the classpath when present, else the key is shown; "%s" and
 * "%N$s" take the arguments (Components by their text), "%%" is a percent sign.
 */
public class MutableComponent implements Component {
    private static Map<String, String> lang;

    private final String text;        // literal text, or null
    private final String key;         // translation key, or null
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    private MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

    static MutableComponent standinLiteral(String text) { return new MutableComponent(text == null ? "null" : text, null, null); }
    static MutableComponent standinTranslatable(String key, Object[] args) { return new MutableComponent(null, key, args == null ? new Object[0] : args); }

    /** append(Component) */
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }
    /** append(String) */
    public MutableComponent m_130946_(String s) { return m_7220_(Component.m_237113_(s)); }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(text != null ? text : translate(key, args));
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    private static String translate(String key, Object[] args) {
        String pattern = lang().getOrDefault(key, key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { out.append(c); continue; }
            char d = pattern.charAt(i + 1);
            if (d == '%') { out.append('%'); i++; continue; }
            if (d == 's') { out.append(arg(args, next++)); i++; continue; }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            if (j > i + 1 && j + 2 < pattern.length() + 1 && pattern.startsWith("$s", j)) {
                out.append(arg(args, Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                i = j + 1;
                continue;
            }
            // Any other % sequence is copied as it stands; Minecraft treats a format letter other
            // than s as an error.
            out.append(c);
        }
        return out.toString();
    }

    private static String arg(Object[] args, int i) {
        if (args == null || i < 0 || i >= args.length) return "";
        Object a = args[i];
        return a instanceof Component c ? c.getString() : String.valueOf(a);
    }

    private static synchronized Map<String, String> lang() {
        if (lang == null) {
            Map<String, String> m = new HashMap<>();
            // Only this one English file is read; Minecraft uses the language chosen in the game,
            // merged from the lang files of all loaded resources.
            try (InputStream in = MutableComponent.class.getClassLoader().getResourceAsStream("assets/editmode/lang/en_us.json")) {
                if (in != null) {
                    com.google.gson.JsonObject o = com.google.gson.JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (var e : o.entrySet()) if (e.getValue().isJsonPrimitive()) m.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (Exception e) {
                org.slf4j.LoggerFactory.getLogger(MutableComponent.class).warn("Could not read the lang file: {}", e.toString());
            }
            lang = m;
        }
        return lang;
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && Objects.equals(m.text, text) && Objects.equals(m.key, key)
                && Arrays.equals(m.args, args) && m.siblings.equals(siblings);
    }
    @Override public int hashCode() { return Objects.hash(text, key, siblings) * 31 + Arrays.hashCode(args); }
    @Override public String toString() { return getString(); }
}
