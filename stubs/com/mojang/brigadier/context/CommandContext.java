// Stand-in for Brigadier (outside code that can't be had): a small replacement written from the project's callers.
package com.mojang.brigadier.context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.tree.CommandNode;

/**
 * One parsed stretch of a command line: the source, the parsed arguments by name, the nodes matched and the
 * command of the last one. A redirecting node (e.g. "execute ... run") continues the line in a child context;
 * its modifier maps this context's source to the child's sources.
 * The dispatcher fills it while parsing (the mutators below are for it), then copies it per source to run.
 */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;
    private final List<CommandNode<S>> nodes;
    private Command<S> command;
    private CommandContext<S> child;
    private RedirectModifier<S> modifier;
    private boolean forks;
    private final int start;
    private int end;

    public CommandContext(S source, String input, int start) {
        this(source, input, new LinkedHashMap<>(), new ArrayList<>(), start);
    }

    private CommandContext(S source, String input, Map<String, Object> arguments, List<CommandNode<S>> nodes, int start) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.nodes = nodes;
        this.start = start;
        this.end = start;
    }

    public S getSource() { return source; }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String p0, Class<V> p1) {
        if (!arguments.containsKey(p0))
            throw new IllegalArgumentException("No such argument '" + p0 + "' exists on this command");
        Object value = arguments.get(p0);
        if (value != null && !p1.isInstance(value))
            throw new IllegalArgumentException("Argument '" + p0 + "' is defined as " + value.getClass().getSimpleName()
                    + ", not " + p1.getSimpleName());
        return (V) value;
    }

    public Command<S> getCommand() { return command; }
    public CommandContext<S> getChild() { return child; }
    public CommandContext<S> getLastChild() { return child == null ? this : child.getLastChild(); }
    public RedirectModifier<S> getRedirectModifier() { return modifier; }
    public boolean isForked() { return forks; }
    public List<CommandNode<S>> getNodes() { return nodes; }

    // ── used by the dispatcher while parsing ──
    public CommandContext<S> copy() {
        CommandContext<S> c = new CommandContext<>(source, input, new LinkedHashMap<>(arguments), new ArrayList<>(nodes), start);
        c.command = command; c.child = child; c.modifier = modifier; c.forks = forks; c.end = end;
        return c;
    }
    /** The same parsed line with another source (the child chain is kept). */
    public CommandContext<S> copyFor(S other) {
        if (other == source) return this;
        CommandContext<S> c = new CommandContext<>(other, input, arguments, nodes, start);
        c.command = command; c.child = child; c.modifier = modifier; c.forks = forks; c.end = end;
        return c;
    }
    public void putArgument(String name, Object value) { arguments.put(name, value); }
    public void addNode(CommandNode<S> node, int endCursor) {
        nodes.add(node);
        end = endCursor;
        command = node.getCommand();
        modifier = node.getRedirectModifier();
        forks = node.isFork();
    }
    public void setChild(CommandContext<S> child) { this.child = child; }
}
