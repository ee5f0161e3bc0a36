/*
 * Holds one script run's string variables and expands ${...} placeholders in text. Names that
 * start with @ go to GlobalVariables. A leading $ is stripped, so $x and x name the same local
 * entry. Numbers are stored as strings through formatNum, and getNumber parses them back, giving
 * 0.0 when a value is missing or unparsable. substitute passes each placeholder to
 * resolvePlaceholder, which reads a variable or evaluates a "math " expression with this same
 * context.
 */
package com.welrolor.editmode.script;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ScriptContext {

    private final Map<String, String> vars = new HashMap<>();
    /**
     * clear empties the report but leaves dryRun unchanged.
     */
    public boolean dryRun = false;
    public final List<String> dryRunReport = new ArrayList<>();

    // "@name" refers to a global variable, "$name" and bare names to a local one
    public void set(String name, String value) {
        if (name.startsWith("@")) {
            GlobalVariables.set(name.substring(1), value);
        } else if (name.startsWith("$")) {
            vars.put(name.substring(1), value);
        } else {
            vars.put(name, value);
        }
    }

    /**
     * For example, set(x, 3.0) stores "3".
     */
    public void set(String name, double value) {
        set(name, formatNum(value));
    }

    /**
     * Only Double gets numeric formatting; an Integer goes through toString, and null becomes "".
     */
    public void set(String name, Object value) {
        if (value instanceof Double d) {
            set(name, d.doubleValue());
        } else if (value == null) {
            set(name, "");
        } else {
            set(name, value.toString());
        }
    }

    public String getRaw(String name) {
        if (name == null) return "";
        if (name.startsWith("@")) {
            return GlobalVariables.getRaw(name.substring(1));
        }
        if (name.startsWith("$")) name = name.substring(1);
        return vars.getOrDefault(name, "");
    }

    public double getNumber(String name) {
        if (name == null) return 0.0;
        if (name.startsWith("@")) {
            return GlobalVariables.getNumber(name.substring(1));
        }
        if (name.startsWith("$")) name = name.substring(1);
        String v = vars.get(name);
        if (v == null || v.isEmpty()) return 0.0;
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public boolean has(String name) {
        if (name == null) return false;
        if (name.startsWith("@")) {
            return GlobalVariables.has(name.substring(1));
        }
        if (name.startsWith("$")) name = name.substring(1);
        return vars.containsKey(name);
    }

    /**
     * Returns the live map, not a copy, so a caller's edits change this context's locals.
     */
    public Map<String, String> local() {
        return vars;
    }

    public void clear() {
        vars.clear();
        dryRunReport.clear();
    }

    public String substitute(String input) {
        // When there is no "${", the input, including null, comes back as the same object.
        if (input == null || input.indexOf("${") < 0) return input;
        StringBuilder out = new StringBuilder(input.length());
        int i = 0;
        while (i < input.length()) {
            int start = input.indexOf("${", i);
            if (start < 0) { out.append(input, i, input.length()); break; }
            out.append(input, i, start);
            int end = findClosingBrace(input, start + 2);
            // findClosingBrace counts nested braces, so "${x{1}}" yields the name "x{1}". An
            // unclosed "${" is copied literally along with the rest of the input.
            if (end < 0) { out.append(input, start, input.length()); break; }
            String name = input.substring(start + 2, end).trim();
            String resolved = resolvePlaceholder(name);
            out.append(resolved);
            i = end + 1;
        }
        return out.toString();
    }

    /**
     * Values bind to names by position, and a missing value becomes "". Every value is also stored
     * as arg0, arg1 and so on, with the count in argc. For example, names [a,b] with values ["5"]
     * give a=5, b="", arg0=5 and argc=1.
     */
    public void bindArgs(String[] argNames, String[] argValues) {
        if (argNames != null) {
            for (int i = 0; i < argNames.length; i++) {
                String val = (argValues != null && i < argValues.length) ? argValues[i] : "";
                vars.put(argNames[i], val);
            }
        }
        if (argValues != null) {
            for (int i = 0; i < argValues.length; i++) {
                vars.put("arg" + i, argValues[i]);
            }
            vars.put("argc", String.valueOf(argValues.length));
        }
    }

    /**
     * Existing keys are overwritten, and null values become "".
     */
    public void bindEvent(Map<String, String> values) {
        if (values == null) return;
        for (var e : values.entrySet()) {
            vars.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
    }

    private String resolvePlaceholder(String name) {
        // Any exception thrown while evaluating turns into "", so substitute never fails on a bad
        // expression.
        if (name.startsWith("math ")) {
            try {
                String expr = name.substring(5);
                return ExpressionEvaluator.stringify(ExpressionEvaluator.eval(expr, this));
            } catch (Exception e) {
                return "";
            }
        }
        return getRaw(name);
    }

    private static int findClosingBrace(String s, int from) {
        int depth = 0;
        for (int i = from; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '{') depth++;
            else if (c == '}') {
                if (depth == 0) return i;
                depth--;
            }
        }
        return -1;
    }

    public static String formatNum(double d) {
        // Whole values below 1e15 in magnitude print without a decimal point, so 2.0 gives "2".
        // Other values are rounded to four decimals, then trailing zeros and a bare point are
        // removed, so 2.50 gives "2.5" and 0.00001 gives "0".
        if (d == Math.floor(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
            return String.valueOf((long) d);
        }
        String s = String.format(Locale.ROOT, "%.4f", d);
        s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        return s;
    }
}
