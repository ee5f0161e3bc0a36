// Stand-in for the host (Minecraft CommandSourceStack): not the real class.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Who runs a command: the executing entity (null for the server console), where, in which level, with which
 * permission level. Messages go to the output: the entity the source was made for (a ServerPlayer passes them to
 * m_213846_; other entities drop them) or, with no output entity, the server console (standard error).
 * "execute as" changes the executing entity but keeps the output, as in the host.
 */
public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final Entity entity;
    private final Entity output;
    private final int permission;
    private final boolean silent;

    /** Source for an entity (output = that entity) or, with entity null, the server console. */
    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Entity entity, int permission) {
        this(server, level, position, entity, entity, permission, false);
    }

    private CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Entity entity, Entity output,
                               int permission, boolean silent) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.entity = entity;
        this.output = output;
        this.permission = permission;
        this.silent = silent;
    }

    /** getServer() */
    public MinecraftServer m_81377_() { return server; }
    /** getLevel() */
    public ServerLevel m_81372_() { return level; }
    /** getEntity() (nullable) */
    public Entity m_81373_() { return entity; }
    /** getPlayerOrException() */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer sp) return sp;
        throw new CommandSyntaxException("A player is required to run this command here");
    }
    /** getPlayer() (nullable) */
    public ServerPlayer m_230896_() { return entity instanceof ServerPlayer sp ? sp : null; }
    /** getPosition() */
    public Vec3 m_81371_() { return position; }
    /** hasPermission(level) */
    public boolean m_6761_(int p0) { return permission >= p0; }

    /** sendSuccess(supplier, broadcastToOps) */
    public void m_288197_(Supplier<Component> p0, boolean p1) {
        if (!silent) send(p0.get());
    }
    /** sendFailure(Component) */
    public void m_81352_(Component p0) {
        if (!silent) send(p0);
    }

    private void send(Component message) {
        if (output != null) output.m_213846_(message);
        else System.err.println(message.getString());
    }

    /** withSuppressedOutput() */
    public CommandSourceStack m_81324_() { return new CommandSourceStack(server, level, position, entity, output, permission, true); }
    /** withPermission(level) */
    public CommandSourceStack m_81325_(int p0) { return new CommandSourceStack(server, level, position, entity, output, p0, silent); }
    /** withLevel(level) */
    public CommandSourceStack m_81327_(ServerLevel p0) { return new CommandSourceStack(server, p0, position, entity, output, permission, silent); }
    /** withPosition(Vec3) */
    public CommandSourceStack m_81348_(Vec3 p0) { return new CommandSourceStack(server, level, p0, entity, output, permission, silent); }
    /** withEntity(entity): the executing entity changes, the output stays. */
    public CommandSourceStack m_81329_(Entity p0) { return new CommandSourceStack(server, level, position, p0, output, permission, silent); }
}
