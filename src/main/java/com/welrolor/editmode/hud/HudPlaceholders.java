package com.welrolor.editmode.hud;

import com.welrolor.editmode.script.ExpressionEvaluator;
import com.welrolor.editmode.script.ScriptContext;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side HUD placeholder substitution; the client twin is client/HudClientPlaceholders.
 *
 * Syntax: ${id argument}. "math" evaluates its argument as an expression; any other id goes to the
 * source registered under it in HudDataRegistry.
 */
public class HudPlaceholders {

    /**
     * Substitutes every placeholder in text. With keepUnknown, an id no source knows stays in the
     * text (trimmed, as "${id arg}") for the client to resolve: "${dim name}", or "${value}" in a
     * bar format. Without it, an unknown id becomes "".
     */
    public static String substitute(String text, ServerPlayer player, MinecraftServer server, boolean keepUnknown) {
        return substitute(text, key -> resolve(key, player, server, keepUnknown));
    }

    /**
     * The substitution loop both sides share: each "${key}" becomes what resolve gives for the
     * trimmed key.
     */
    public static String substitute(String text, java.util.function.UnaryOperator<String> resolve) {
        // Null, and text with no "${", come back unchanged.
        if (text == null || text.indexOf("${") < 0) return text;

        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            int start = text.indexOf("${", i);
            if (start < 0) { sb.append(text, i, text.length()); break; }
            sb.append(text, i, start);
            // No nesting: in "${a ${b}}" the key is "a ${b". It stays unresolved, and the trailing
            // "}" is copied as plain text.
            int end = text.indexOf('}', start + 2);
            // An unterminated placeholder is copied verbatim to the end.
            if (end < 0) { sb.append(text, start, text.length()); break; }

            // The key is trimmed, so "${ player hp }" works the same as "${player hp}".
            sb.append(resolve.apply(text.substring(start + 2, end).trim()));
            i = end + 1;
        }
        return sb.toString();
    }

    private static String resolve(String key, ServerPlayer player, MinecraftServer server, boolean keepUnknown) {
        int sp = key.indexOf(' ');
        String id = sp < 0 ? key : key.substring(0, sp);
        if (id.equals("math")) {
            // A fresh context: only @globals are visible. A failing expression shows "?", like a
            // failing source.
            try {
                String expr = sp < 0 ? "" : key.substring(sp + 1).trim();
                return ExpressionEvaluator.stringify(ExpressionEvaluator.eval(expr, new ScriptContext()));
            } catch (Exception e) {
                return "?";
            }
        }
        if (HudDataRegistry.all().containsKey(id)) return HudDataRegistry.resolve(key, player, server);
        return keepUnknown ? "${" + key + "}" : "";
    }
}
