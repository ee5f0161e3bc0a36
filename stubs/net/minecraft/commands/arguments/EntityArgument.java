// Stand-in for the host (Minecraft EntityArgument): not the real class.
package net.minecraft.commands.arguments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

/** A target argument: a player name or a selector (see EntitySelector). players() refuses selectors that can pick non-players. */
public class EntityArgument implements com.mojang.brigadier.arguments.ArgumentType<EntitySelector> {
    private final boolean playersOnly;

    private EntityArgument(boolean playersOnly) { this.playersOnly = playersOnly; }

    /** EntityArgument.entities() */
    public static EntityArgument m_91460_() { return new EntityArgument(false); }
    /** EntityArgument.players() */
    public static EntityArgument m_91470_() { return new EntityArgument(true); }

    /** EntityArgument.getPlayers(ctx, name): at least one player, else "No player was found". */
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> p0, String p1) throws CommandSyntaxException {
        List<ServerPlayer> players = p0.getArgument(p1, EntitySelector.class).findPlayers(p0.getSource());
        if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
        return players;
    }

    /** brigadier parse */
    public EntitySelector parse(StringReader p0) throws CommandSyntaxException {
        int start = p0.getCursor();
        EntitySelector selector = EntitySelector.parse(p0);
        if (playersOnly && selector.includesEntities()) {
            p0.setCursor(start);
            throw p0.error("Only players may be affected by this command, but the provided selector includes entities");
        }
        return selector;
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> options = new ArrayList<>(List.of("@a", "@e", "@p", "@r", "@s"));
        if (playersOnly) options.remove("@e");
        if (context.getSource() instanceof CommandSourceStack source && source.m_81377_() != null)
            for (ServerPlayer p : source.m_81377_().m_6846_().m_11314_()) options.add(p.m_7755_().getString());
        return SharedSuggestionProvider.m_82970_(options, builder);
    }
}
