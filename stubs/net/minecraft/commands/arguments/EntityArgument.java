// Stand-in for the host (Minecraft EntityArgument): not the real class.
package net.minecraft.commands.arguments;

import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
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

}
