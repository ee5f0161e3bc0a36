// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.nbt;

import java.util.*;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.network.chat.Component;

/** Reads SNBT: {key:value,...} with quoted or bare strings, numbers (suffix b s L f d), true/false, lists, compounds. */
public class TagParser {
    private final String s;
    private int pos;

    private TagParser(String s) { this.s = s; }

    /** TagParser.parseTag(String) */
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser p = new TagParser(text == null ? "" : text);
        CompoundTag tag = p.compound();
        p.ws();
        if (p.pos < p.s.length()) throw p.error("Unexpected trailing data");
        return tag;
    }

    private CommandSyntaxException error(String what) {
        return new SimpleCommandExceptionType(Component.m_237113_(what + " at position " + pos + ": " + s)).create();
    }
    private void ws() { while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++; }
    private void expect(char c) throws CommandSyntaxException {
        ws();
        if (pos >= s.length() || s.charAt(pos) != c) throw error("Expected '" + c + "'");
        pos++;
    }
    private boolean peek(char c) { ws(); return pos < s.length() && s.charAt(pos) == c; }

    private CompoundTag compound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        if (peek('}')) { pos++; return tag; }
        while (true) {
            ws();
            String key = peek('"') || peek('\'') ? quoted() : bare();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            tag.standinPut(key, value());
            if (peek(',')) { pos++; continue; }
            expect('}');
            return tag;
        }
    }

    private Object value() throws CommandSyntaxException {
        ws();
        if (peek('{')) return compound();
        if (peek('[')) return list();
        if (peek('"') || peek('\'')) return quoted();
        String word = bare();
        if (word.isEmpty()) throw error("Expected value");
        return typed(word);
    }

    private List<Object> list() throws CommandSyntaxException {
        expect('[');
        // The B;, I; or L; mark is skipped and the values stay a plain list, where Minecraft
        // builds a typed array tag; element types are not checked either, which Minecraft does for
        // lists and arrays.
        if (s.startsWith("B;", pos) || s.startsWith("I;", pos) || s.startsWith("L;", pos)) pos += 2;
        List<Object> out = new ArrayList<>();
        if (peek(']')) { pos++; return out; }
        while (true) {
            out.add(value());
            if (peek(',')) { pos++; continue; }
            expect(']');
            return out;
        }
    }

    private String quoted() throws CommandSyntaxException {
        char q = s.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        while (pos < s.length()) {
            char c = s.charAt(pos++);
            // Any character may follow a backslash here; Minecraft accepts only the backslash and
            // the quote.
            if (c == '\\' && pos < s.length()) { sb.append(s.charAt(pos++)); continue; }
            if (c == q) return sb.toString();
            sb.append(c);
        }
        throw error("Unclosed quoted string");
    }

    private String bare() {
        int start = pos;
        while (pos < s.length()) {
            char c = s.charAt(pos);
            // Non-ASCII letters and digits pass here; Minecraft allows only ASCII ones in an
            // unquoted word.
            if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == '+') pos++; else break;
        }
        return s.substring(start, pos);
    }

    private static Object typed(String w) {
        if (w.equals("true")) return (byte) 1;
        if (w.equals("false")) return (byte) 0;
        try {
            char last = Character.toLowerCase(w.charAt(w.length() - 1));
            String body = w.substring(0, w.length() - 1);
            switch (last) {
                case 'b': return Byte.parseByte(body);
                case 's': return Short.parseShort(body);
                case 'l': return Long.parseLong(body);
                case 'f': return Float.parseFloat(body);
                case 'd': return Double.parseDouble(body);
                default:
            }
            if (w.matches("[-+]?\\d+")) return Integer.parseInt(w);
            if (w.matches("[-+]?(\\d+\\.\\d*|\\.\\d+|\\d+)([eE][-+]?\\d+)?")) return Double.parseDouble(w);
        } catch (NumberFormatException ignored) { }
        return w;
    }
}
