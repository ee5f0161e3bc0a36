// Stand-in for Brigadier (outside code that can't be had): a small replacement written from the project's callers.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/**
 * Holds the command tree; parses a line against it and runs the command the line ends on.
 * Parsing tries, at each node, the children the source may use (literals first, then arguments), each on a copy
 * of the reader, and keeps the best outcome: a complete line with a command, else a complete line, else the one
 * that got furthest (so alternatives backtrack, e.g. "zone create a" and "zone create a 0 60 0 4 64 4").
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root;

    public CommandDispatcher() { this(new RootCommandNode<>()); }
    public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }

    public RootCommandNode<S> getRoot() { return root; }

    /** Adds a top-level command (merged with one of the same name). */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> p0) {
        LiteralCommandNode<S> node = p0.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public ParseResults<S> parse(String p0, S p1) { return parse(new StringReader(p0), p1); }

    public ParseResults<S> parse(StringReader reader, S source) {
        CommandContext<S> context = new CommandContext<>(source, reader.getString(), reader.getCursor());
        return parseNodes(root, new StringReader(reader), context);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContext<S> context) {
        S source = context.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : node.getParseOrder()) {
            if (!child.canUse(source)) continue;
            CommandContext<S> ctx = context.copy();
            StringReader reader = new StringReader(original);
            try {
                child.parse(reader, ctx);
                if (reader.canRead() && reader.peek() != ' ')
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            } catch (RuntimeException e) {
                errors.put(child, reader.error(String.valueOf(e.getMessage())));
                continue;
            }
            ctx.addNode(child, reader.getCursor());
            ParseResults<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                if (child.getRedirect() != null) {
                    CommandContext<S> childContext = new CommandContext<>(source, reader.getString(), reader.getCursor());
                    ParseResults<S> rest = parseNodes(child.getRedirect(), reader, childContext);
                    ctx.setChild(rest.getContext());
                    result = new ParseResults<>(ctx, (StringReader) rest.getReader(), rest.getExceptions());
                } else {
                    result = parseNodes(child, reader, ctx);
                }
            } else {
                result = new ParseResults<>(ctx, reader, Map.of());
            }
            best = better(best, result);
        }
        return best != null ? best : new ParseResults<>(context, original, errors);
    }

    private static <S> int rank(ParseResults<S> r) {
        if (r.getReader().canRead()) return 0;
        return r.getContext().getLastChild().getCommand() != null ? 2 : 1;
    }

    private static <S> ParseResults<S> better(ParseResults<S> a, ParseResults<S> b) {
        if (a == null) return b;
        int ra = rank(a), rb = rank(b);
        if (rb != ra) return rb > ra ? b : a;
        if (ra == 0 && b.getReader().getCursor() > a.getReader().getCursor()) return b;
        return a;
    }

    public int execute(String p0, S p1) throws CommandSyntaxException { return execute(parse(p0, p1)); }

    public int execute(StringReader input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    /**
     * Runs a parsed line. Throws when input is left over ("Unknown command" when no command word matched, else the
     * error of the only argument node (or only node) tried there, else "Incorrect argument for command") or when the line ends on a node with no command.
     * A forking node (execute as) runs the rest once per source; there, failures of single runs are skipped and
     * the result is the number of runs that succeeded.
     */
    public int execute(ParseResults<S> p0) throws CommandSyntaxException {
        StringReader reader = (StringReader) p0.getReader();
        CommandContext<S> top = p0.getContext();
        if (reader.canRead()) {
            String word = reader.getRemaining().split(" ", 2)[0];
            if (top.getLastChild().getNodes().isEmpty()) throw reader.error("Unknown command '" + word + "'");
            // The error of the one argument node tried here (literal mismatches aside), if there is just one.
            List<CommandSyntaxException> argumentErrors = new ArrayList<>();
            p0.getExceptions().forEach((node, e) -> { if (!(node instanceof LiteralCommandNode)) argumentErrors.add(e); });
            if (argumentErrors.size() == 1) throw argumentErrors.get(0);
            if (p0.getExceptions().size() == 1) throw p0.getExceptions().values().iterator().next();
            throw reader.error("Incorrect argument for command '" + word + "'");
        }
        if (top.getLastChild().getCommand() == null) throw reader.error("Unknown or incomplete command");

        List<S> sources = List.of(top.getSource());
        CommandContext<S> ctx = top;
        boolean forked = false;
        while (ctx.getChild() != null) {
            forked |= ctx.isForked();
            List<S> next = new ArrayList<>();
            for (S s : sources) {
                RedirectModifier<S> modifier = ctx.getRedirectModifier();
                if (modifier == null) { next.add(s); continue; }
                try {
                    next.addAll(modifier.apply(ctx.copyFor(s)));
                } catch (CommandSyntaxException e) {
                    if (!forked) throw e;
                }
            }
            sources = next;
            if (sources.isEmpty()) return 0;
            ctx = ctx.getChild();
        }
        int result = 0, successes = 0;
        for (S s : sources) {
            try {
                result += ctx.getCommand().run(ctx.copyFor(s));
                successes++;
            } catch (CommandSyntaxException e) {
                if (!forked) throw e;
            }
        }
        return forked ? successes : result;
    }
}
