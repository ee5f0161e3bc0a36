// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.server.level;

import java.util.*;
import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.GameType;

/**
 * A player on the server. Every message it is sent (system messages, action bar, command feedback) is
 * printed to standin.Host.out as plain text and kept in standinMessages().
 */
public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    /** server */
    public final MinecraftServer f_8924_;
    /** connection */
    public ServerGamePacketListenerImpl f_8906_;
    /** gameMode */
    public final ServerPlayerGameMode f_8941_;
    private int permissionLevel;
    private final List<String> messages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0.0F, profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
    }

    /** serverLevel() */
    public ServerLevel m_284548_() { return (ServerLevel) level; }
    @Override public MinecraftServer m_20194_() { return f_8924_; }

    /** teleportTo(level, x,y,z, yaw, pitch): moves to another level if needed */
    public void m_8999_(ServerLevel target, double x, double y, double z, float yaw, float pitch) {
        if (target != null && target != level) {
            if (level != null) level.standinRemoveEntity(this);
            m_284127_(target);
            target.m_7967_(this);
        }
        m_7678_(x, y, z, yaw, pitch);
    }

    /** the operator level (0-4) */
    @Override protected int m_8088_() { return permissionLevel; }
    public void standinSetPermissionLevel(int level) { permissionLevel = level; }

    @Override public boolean m_7500_() { return f_8941_.m_9290_() == GameType.CREATIVE; }
    @Override public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; }

    @Override public void m_213846_(Component message) { standinReceive(message); }
    @Override public void m_5661_(Component message, boolean actionBar) { standinReceive(message); }

    private void standinReceive(Component message) {
        String text = message == null ? "null" : message.getString();
        synchronized (messages) { messages.add(text); }
        standin.Host.out.accept(text);
    }
}
