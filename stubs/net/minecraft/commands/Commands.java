// Stand-in for the host (Minecraft Commands): not the real class.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;

/**
 * The server's command dispatcher. new Commands() holds the vanilla commands the project sends
 * (see VanillaCommands); mods add theirs through RegisterCommandsEvent.getDispatcher().
 */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() { VanillaCommands.register(dispatcher); }

    /** Commands.literal(name) */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String p0) { return LiteralArgumentBuilder.literal(p0); }
    /** Commands.argument(name, type) */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String p0, ArgumentType<T> p1) {
        return RequiredArgumentBuilder.argument(p0, p1);
    }
    /** getDispatcher() */
    public CommandDispatcher<CommandSourceStack> m_82094_() { return dispatcher; }

    /**
     * performPrefixedCommand(source, line): drops one leading '/', runs the line and returns its result; a failure
     * (bad input, or an error thrown by the command) is sent to the source with sendFailure and gives 0.
     */
    public int m_230957_(CommandSourceStack p0, String p1) {
        String line = p1.startsWith("/") ? p1.substring(1) : p1;
        try {
            return dispatcher.execute(line, p0);
        } catch (CommandSyntaxException e) {
            p0.m_81352_(Component.m_237113_(e.getMessage()));
        } catch (RuntimeException e) {
            System.err.println("Command exception: /" + line);
            e.printStackTrace();
            p0.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
        }
        return 0;
    }
}
