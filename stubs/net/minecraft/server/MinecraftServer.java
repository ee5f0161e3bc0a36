// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.*;
import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

/**
 * The server of one world folder: one overworld level, game rules, scoreboard, player list and commands.
 * Nothing runs by itself: standinJoin / standinTick / standinLeave drive it, on the caller's thread.
 */
public class MinecraftServer {
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(MinecraftServer.class);

    private final Path worldDir;
    private final GameRules gameRules = new GameRules();
    private final ServerScoreboard scoreboard = new ServerScoreboard(this);
    private final PlayerList playerList = new PlayerList(this);
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Commands commands;
    private final long seed;
    private int tickCount;
    private float averageTickTime;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir.toAbsolutePath().normalize();
        this.seed = this.worldDir.toString().hashCode();
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_));
        this.commands = new Commands();
        java.util.Properties saved = new java.util.Properties();
        try (java.io.Reader r = java.nio.file.Files.newBufferedReader(rulesFile())) { saved.load(r); } catch (java.io.IOException ignored) { }
        GameRules.m_46164_(new GameRules.GameRuleTypeVisitor() {
            @Override public <T extends GameRules.Value<T>> void m_6889_(GameRules.Key<T> key, GameRules.Type<T> type) {
                String v = saved.getProperty(key.m_46328_());
                if (v != null) gameRules.m_46170_(key).standinSet(v);
            }
        });
    }

    /** The game rules are kept in the world folder (the host keeps them in level.dat). */
    private Path rulesFile() { return worldDir.resolve("gamerules.properties"); }

    /** Saves what the world keeps across a restart: its game rules. */
    public void standinSave() {
        java.util.Properties out = new java.util.Properties();
        GameRules.m_46164_(new GameRules.GameRuleTypeVisitor() {
            @Override public <T extends GameRules.Value<T>> void m_6889_(GameRules.Key<T> key, GameRules.Type<T> type) {
                out.setProperty(key.m_46328_(), gameRules.m_46170_(key).m_5831_());
            }
        });
        try (java.io.Writer w = java.nio.file.Files.newBufferedWriter(rulesFile())) { out.store(w, null); }
        catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
    }

    /** A player joins: placed at 0.5, 64, 0.5 in the overworld with that operator level, added to the player list. Fires no events. */
    public ServerPlayer standinJoin(String name, int permissionLevel) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        ServerLevel level = m_129783_();
        ServerPlayer player = new ServerPlayer(this, level, new GameProfile(id, name));
        player.standinSetPermissionLevel(permissionLevel);
        player.m_7678_(0.5, 64, 0.5, 0.0F, 0.0F);
        player.f_8906_ = new ServerGamePacketListenerImpl(this, player);
        level.m_7967_(player);
        playerList.standinAdd(player);
        return player;
    }

    /** A player leaves: out of the player list and its level (it counts as removed). Fires no events. */
    public void standinLeave(ServerPlayer player) {
        playerList.standinRemove(player);
        player.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    /** One server tick: ServerTickEvent START, every level ticks its entities, ServerTickEvent END. */
    public void standinTick() {
        long start = System.nanoTime();
        tickCount++;
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.TickEvent.ServerTickEvent(net.minecraftforge.event.TickEvent.Phase.START, this));
        for (ServerLevel level : new ArrayList<>(levels.values())) level.m_8793_(() -> true);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.TickEvent.ServerTickEvent(net.minecraftforge.event.TickEvent.Phase.END, this));
        float ms = (System.nanoTime() - start) / 1.0E6F;
        averageTickTime = averageTickTime * 0.8F + ms * 0.2F;
    }

    /** getPlayerList() */
    public PlayerList m_6846_() { return playerList; }
    /** getWorldPath(LevelResource) */
    public Path m_129843_(LevelResource r) { return worldDir.resolve(r.m_78187_()).normalize(); }
    /** overworld() */
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    /** getAllLevels() */
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    /** getLevel(dimension) (nullable) */
    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }
    /** getCommands() */
    public Commands m_129892_() { return commands; }
    /** createCommandSourceStack(): the console, permission 4, at the overworld spawn */
    public CommandSourceStack m_129893_() {
        ServerLevel o = m_129783_();
        return new CommandSourceStack(this, o, Vec3.m_82539_(o.m_220360_()), null, 4);
    }
    /** getScoreboard() */
    public ServerScoreboard m_129896_() { return scoreboard; }
    /** getGameRules() */
    public GameRules m_129900_() { return gameRules; }
    /** getAverageTickTime() (ms) */
    public float m_129903_() { return averageTickTime; }
    /** getMotd() */
    public String m_129916_() { return "A Minecraft Server"; }
    /** getTickCount() */
    public int m_129921_() { return tickCount; }
    /** The world seed (from the folder name). */
    public long standinSeed() { return seed; }
}
