// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.server.level;

import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;

/** A server dimension: its tick advances time and ticks every entity in it. */
public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    /** tick(haveTime): time, then every entity that is still in the level */
    public void m_8793_(BooleanSupplier haveTime) {
        gameTime++;
        if (m_46469_().m_46207_(new GameRules.Key<>("doDaylightCycle", GameRules.Category.UPDATES))) dayTime++;
        for (Entity e : standinEntities()) {
            if (!e.m_213877_() && e.m_9236_() == this) e.m_8119_();
        }
    }

    /** getEntities(typeTest, predicate): a copy, safe to change the level while walking it */
    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : standinEntities()) {
            T t = test.m_141992_(e);
            if (t != null && !e.m_213877_() && filter.test(t)) out.add(t);
        }
        return out;
    }
    /** getAllEntities() */
    public Iterable<Entity> m_8583_() { return standinEntities(); }
    /** players() */
    @Override public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : standinEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /**
     * sendParticles(opts, x,y,z, count, dx,dy,dz, speed): for each player within 32 blocks; the local player's client
     * gets the options through their network form and adds the particles as the real client does (count 0: one, with
     * dx,dy,dz times speed as its motion; else count, offset by gaussian times dx,dy,dz, moving gaussian times speed).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends net.minecraft.core.particles.ParticleOptions> int m_8767_(T options, double x, double y, double z, int count,
                                                                                double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer p : m_6907_()) {
            if (p.m_20275_(x, y, z) >= 32 * 32) continue;
            sent++;
            if (p != standin.Host.serverPlayer || !standin.Host.clientReady) continue;
            net.minecraft.core.particles.ParticleType type = options.m_6012_();
            net.minecraft.network.FriendlyByteBuf buf = new net.minecraft.network.FriendlyByteBuf();
            options.m_7711_(buf);
            net.minecraft.core.particles.ParticleOptions got = type.m_123743_().m_6507_(type, buf);
            var engine = net.minecraft.client.Minecraft.m_91087_().standinParticles();
            if (count == 0) {
                engine.standinAdd(type, got, x, y, z, speed * dx, speed * dy, speed * dz);
            } else for (int i = 0; i < count; i++) {
                engine.standinAdd(type, got, x + f_46441_.m_188583_() * dx, y + f_46441_.m_188583_() * dy, z + f_46441_.m_188583_() * dz,
                        f_46441_.m_188583_() * speed, f_46441_.m_188583_() * speed, f_46441_.m_188583_() * speed);
            }
        }
        return sent;
    }
    /** getSeed() */
    public long m_7328_() { return server.standinSeed(); }
    public MinecraftServer m_7654_() { return server; }
    @Override public GameRules m_46469_() { return server.m_129900_(); }
}
