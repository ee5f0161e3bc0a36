package com.welrolor.editmode.script;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Expressions of set/add/sub/mul/div, block if and ${math …}. The input has already been through
 * ctx.substitute, so no "${" is left.
 *
 * Values are Double, Boolean or String:
 * - numbers (3, 2.5, 1e3); "quoted" strings (\ escapes the next char); the bare words
 *   true/false are booleans, any other bare word is a string (set $name Steve);
 * - $name is a local and @name a global variable; its text is used as is ("" when unset) and
 *   counts as a number wherever it parses as one;
 * - a run of values with no operator between them is plain text, kept with its own spacing
 *   (set $msg Hello ${player} → "Hello Steve");
 * - operators, loosest first: ||  &&  == !=  < > <= >=  + -  * / %  unary - !
 *   and parentheses. + adds two numbers and otherwise joins the texts. == and != compare as numbers
 *   when both sides are numbers, else as text; < > <= >= likewise. An empty value next to a
 *   number counts as 0, so "if $hp > 10" works before $hp is set.
 * A malformed expression, or - * / % on a non-number, or a division by zero throws
 * ScriptExecutor.ScriptError with line 0 (the callers rewrap it with the line). In a dry run only
 * malformed expressions throw: variables are mostly unset there, so value errors give 0.
 */
public class ExpressionEvaluator {

    private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
    /** Characters that end a bare word; a quote only opens a string at the start of a token. */
    private static final String STOP = "+-*/%()<>=!&|";

    private enum T { NUM, STR, WORD, VAR, OP, LP, RP }

    private record Tok(T type, String text, int start, int end) {}

    @FunctionalInterface
    private interface Node { Object get(); }

    // ── public API ───────────────────────────────────────────────────────────────

    public static Object eval(String expr, ScriptContext ctx) {
        if (expr == null || expr.isBlank()) return "";
        List<Tok> toks = tokenize(expr);
        if (toks.size() > 1 && toks.stream().allMatch(t -> t.type.ordinal() <= T.VAR.ordinal())) {
            return text(expr, toks, ctx);
        }
        Parser p = new Parser(expr, toks, ctx);
        Node n = p.or();
        if (p.pos < toks.size()) throw error("unexpected '" + toks.get(p.pos).text + "'", expr);
        return n.get();
    }

    public static double evalNumber(String expr, ScriptContext ctx) {
        Object v = eval(expr, ctx);
        Double d = num(v);
        if (d != null) return d;
        if (lenient(ctx)) return 0.0;
        throw error("not a number: '" + stringify(v) + "'", expr);
    }

    public static boolean evalBoolean(String expr, ScriptContext ctx) {
        return truthy(eval(expr, ctx));
    }

    public static String stringify(Object v) {
        if (v == null) return "";
        if (v instanceof Double d) return ScriptContext.formatNum(d);
        if (v instanceof Boolean b) return b ? "true" : "false";
        return v.toString();
    }

    // ── values ───────────────────────────────────────────────────────────────────

    /** The number a value stands for ("" is 0, a boolean 1/0), or null when it is not one. */
    private static Double num(Object v) {
        if (v instanceof Double d) return d;
        if (v instanceof Boolean b) return b ? 1.0 : 0.0;
        String s = stringify(v).trim();
        if (s.isEmpty()) return 0.0;
        return NUMBER.matcher(s).matches() ? Double.parseDouble(s) : null;
    }

    private static boolean isEmptyText(Object v) {
        return v instanceof String s && s.trim().isEmpty();
    }

    /** Both sides are numbers; an empty text only counts as 0 next to a real number. */
    private static boolean numeric(Object a, Object b) {
        if (num(a) == null || num(b) == null) return false;
        if (isEmptyText(a) && !(b instanceof Double)) return false;
        if (isEmptyText(b) && !(a instanceof Double)) return false;
        return true;
    }

    private static boolean truthy(Object v) {
        if (v instanceof Boolean b) return b;
        if (v instanceof Double d) return d != 0 && !d.isNaN();
        String s = stringify(v).trim();
        if (s.equalsIgnoreCase("true")) return true;
        return NUMBER.matcher(s).matches() && Double.parseDouble(s) != 0;
    }

    private static boolean lenient(ScriptContext ctx) {
        return ctx != null && ctx.dryRun;
    }

    private static ScriptExecutor.ScriptError error(String msg, String expr) {
        return new ScriptExecutor.ScriptError(msg + " in '" + expr + "'", 0);
    }

    private static String var(Tok t, ScriptContext ctx) {
        return ctx == null ? "" : ctx.getRaw(t.text);
    }

    private static String text(String expr, List<Tok> toks, ScriptContext ctx) {
        StringBuilder sb = new StringBuilder();
        int prev = toks.get(0).start;
        for (Tok t : toks) {
            sb.append(expr, prev, t.start);
            sb.append(t.type == T.VAR ? var(t, ctx) : t.type == T.STR ? t.text : expr.substring(t.start, t.end));
            prev = t.end;
        }
        return sb.toString();
    }

    // ── tokenizer ────────────────────────────────────────────────────────────────

    private static List<Tok> tokenize(String s) {
        List<Tok> out = new ArrayList<>();
        int n = s.length();
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) { i++; continue; }
            int start = i;
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (i < n && s.charAt(i) != c) {
                    if (s.charAt(i) == '\\' && i + 1 < n) i++;
                    sb.append(s.charAt(i++));
                }
                if (i >= n) throw error("unclosed string", s);
                out.add(new Tok(T.STR, sb.toString(), start, ++i));
                continue;
            }
            if (c == '(') { out.add(new Tok(T.LP, "(", i, ++i)); continue; }
            if (c == ')') { out.add(new Tok(T.RP, ")", i, ++i)); continue; }
            if (STOP.indexOf(c) >= 0) {
                String two = i + 1 < n ? s.substring(i, i + 2) : "";
                if (two.equals("==") || two.equals("!=") || two.equals("<=") || two.equals(">=")
                        || two.equals("&&") || two.equals("||")) {
                    i += 2;
                    out.add(new Tok(T.OP, two, start, i));
                } else if (c == '&' || c == '|') {
                    throw error("unexpected '" + c + "' (use " + c + c + ")", s);
                } else {
                    i++;
                    out.add(new Tok(T.OP, String.valueOf(c), start, i));
                }
                continue;
            }
            while (i < n && !Character.isWhitespace(s.charAt(i))
                    && (STOP.indexOf(s.charAt(i)) < 0 || exponentSign(s, start, i))) i++;
            String w = s.substring(start, i);
            T type = NUMBER.matcher(w).matches() ? T.NUM
                   : (w.length() > 1 && (w.charAt(0) == '$' || w.charAt(0) == '@')) ? T.VAR
                   : T.WORD;
            out.add(new Tok(type, w, start, i));
        }
        return out;
    }

    /** True when s[i] is the sign of a number's exponent, as in 1e-3. */
    private static boolean exponentSign(String s, int start, int i) {
        char c = s.charAt(i);
        if ((c != '+' && c != '-') || i + 1 >= s.length() || !Character.isDigit(s.charAt(i + 1))) return false;
        return Pattern.matches("(\\d+\\.?\\d*|\\.\\d+)[eE]", s.substring(start, i));
    }

    // ── parser: builds nodes first, so && and || skip their right side ─────────────

    private static final class Parser {
        final String expr;
        final List<Tok> toks;
        final ScriptContext ctx;
        int pos = 0;

        Parser(String expr, List<Tok> toks, ScriptContext ctx) {
            this.expr = expr; this.toks = toks; this.ctx = ctx;
        }

        boolean at(String op) {
            return pos < toks.size() && toks.get(pos).type == T.OP && toks.get(pos).text.equals(op);
        }

        Node or() {
            Node l = and();
            while (at("||")) {
                pos++;
                Node a = l, b = and();
                l = () -> truthy(a.get()) || truthy(b.get());
            }
            return l;
        }

        Node and() {
            Node l = equality();
            while (at("&&")) {
                pos++;
                Node a = l, b = equality();
                l = () -> truthy(a.get()) && truthy(b.get());
            }
            return l;
        }

        Node equality() {
            Node l = comparison();
            while (at("==") || at("!=")) {
                boolean eq = toks.get(pos++).text.equals("==");
                Node a = l, b = comparison();
                l = () -> {
                    Object x = a.get(), y = b.get();
                    boolean same = numeric(x, y) ? num(x).doubleValue() == num(y).doubleValue()
                                                 : stringify(x).equals(stringify(y));
                    return same == eq;
                };
            }
            return l;
        }

        Node comparison() {
            Node l = additive();
            while (at("<") || at(">") || at("<=") || at(">=")) {
                String op = toks.get(pos++).text;
                Node a = l, b = additive();
                l = () -> {
                    Object x = a.get(), y = b.get();
                    int c = numeric(x, y) ? Double.compare(num(x), num(y))
                                          : stringify(x).compareTo(stringify(y));
                    return switch (op) {
                        case "<" -> c < 0;
                        case ">" -> c > 0;
                        case "<=" -> c <= 0;
                        default -> c >= 0;
                    };
                };
            }
            return l;
        }

        Node additive() {
            Node l = multiplicative();
            while (at("+") || at("-")) {
                String op = toks.get(pos++).text;
                Node a = l, b = multiplicative();
                l = op.equals("+")
                    ? () -> {
                        Object x = a.get(), y = b.get();
                        return numeric(x, y) ? (Object) (num(x) + num(y)) : stringify(x) + stringify(y);
                    }
                    : () -> number(a.get(), "-") - number(b.get(), "-");
            }
            return l;
        }

        Node multiplicative() {
            Node l = unary();
            while (at("*") || at("/") || at("%")) {
                String op = toks.get(pos++).text;
                Node a = l, b = unary();
                l = () -> {
                    double x = number(a.get(), op), y = number(b.get(), op);
                    if (op.equals("*")) return x * y;
                    if (y == 0) {
                        if (lenient(ctx)) return 0.0;
                        throw error("division by zero", expr);
                    }
                    return op.equals("/") ? x / y : x % y;
                };
            }
            return l;
        }

        Node unary() {
            if (at("-")) { pos++; Node a = unary(); return () -> -number(a.get(), "-"); }
            if (at("+")) { pos++; Node a = unary(); return () -> number(a.get(), "+"); }
            if (at("!")) { pos++; Node a = unary(); return () -> !truthy(a.get()); }
            return primary();
        }

        Node primary() {
            if (pos >= toks.size()) throw error("unexpected end", expr);
            Tok t = toks.get(pos++);
            switch (t.type) {
                case NUM: { Double d = Double.parseDouble(t.text); return () -> d; }
                case STR: return () -> t.text;
                case VAR: return () -> var(t, ctx);
                case WORD: {
                    if (t.text.equals("true")) return () -> Boolean.TRUE;
                    if (t.text.equals("false")) return () -> Boolean.FALSE;
                    return () -> t.text;
                }
                case LP: {
                    Node inner = or();
                    if (pos >= toks.size() || toks.get(pos).type != T.RP) throw error("missing ')'", expr);
                    pos++;
                    return inner;
                }
                default: throw error("unexpected '" + t.text + "'", expr);
            }
        }

        double number(Object v, String op) {
            Double d = num(v);
            if (d != null) return d;
            if (lenient(ctx)) return 0.0;
            throw error("'" + op + "' needs numbers, got '" + stringify(v) + "'", expr);
        }
    }
}
