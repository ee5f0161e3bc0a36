// Stand-in for the host (Minecraft ResourceLocationArgument): not the real class.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

/** An id argument: "namespace:path", or a bare path in the minecraft namespace. */
public class ResourceLocationArgument implements com.mojang.brigadier.arguments.ArgumentType<ResourceLocation> {
    /** ResourceLocationArgument.id() */
    public static ResourceLocationArgument m_106984_() { return new ResourceLocationArgument(); }

    /** ResourceLocationArgument.getId(ctx, name) */
    public static ResourceLocation m_107011_(CommandContext<CommandSourceStack> p0, String p1) {
        return p0.getArgument(p1, ResourceLocation.class);
    }

    /** brigadier parse: the characters an id may hold (a-z 0-9 _ - . / :), up to the first other one */
    public ResourceLocation parse(StringReader p0) throws CommandSyntaxException {
        int start = p0.getCursor();
        while (p0.canRead() && "abcdefghijklmnopqrstuvwxyz0123456789_-./:".indexOf(p0.peek()) >= 0) p0.skip();
        ResourceLocation id = ResourceLocation.m_135820_(p0.getString().substring(start, p0.getCursor()));
        if (id != null) return id;
        p0.setCursor(start);
        throw p0.error("Invalid ID");
    }
}
