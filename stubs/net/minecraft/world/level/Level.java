// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A dimension: its entities (by UUID and id), time and blocks (it never rains). The terrain is flat: bedrock at -64,
 * stone up to 59, dirt 60-62, grass at 63, air from 64; blocks that were set override it.
 */
public abstract class Level {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));
    private static final Holder<Biome> PLAINS = new Holder.Reference<>(
            ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", "plains")), new Biome());

    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    /** isClientSide */
    public final boolean f_46443_;

    private final ResourceKey<Level> dimension;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected long dayTime, gameTime;
    private final GameRules fallbackRules = new GameRules();

    /** For host subclasses made without arguments (the client level): client side, overworld. */
    protected Level() { this(f_46428_, true); }

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public long m_46468_() { return dayTime; }
    public long m_46467_() { return gameTime; }
    public boolean m_46470_() { return false; }
    public boolean m_46471_() { return false; }
    public Difficulty m_46791_() { return Difficulty.NORMAL; }
    /** getMoonPhase() */
    public int m_46941_() { return (int) (Math.floorDiv(dayTime, 24000L) % 8L); }
    /** getMaxLocalRawBrightness(pos): 15 in open air at or above the surface, else 0 */
    public int m_46803_(BlockPos pos) { return pos.m_123342_() >= 63 && m_8055_(pos).m_60795_() ? 15 : 0; }
    /** getBiome(pos): plains */
    public Holder<Biome> m_204166_(BlockPos pos) { return PLAINS; }

    /** getBlockState(pos) */
    public BlockState m_8055_(BlockPos pos) {
        BlockState set = blocks.get(pos);
        if (set != null) return set;
        int y = pos.m_123342_();
        String id = y >= 64 || y < -64 ? "air" : y == 63 ? "grass_block" : y >= 60 ? "dirt" : y == -64 ? "bedrock" : "stone";
        return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("minecraft", id)).m_49966_();
    }

    /** Sets the block at pos (a broken block becomes air, a placed one its state). */
    public void standinSetBlock(BlockPos pos, BlockState state) { blocks.put(pos, state); }

    /** clip(ClipContext): first non-air block along the ray */
    public BlockHitResult m_45547_(ClipContext c) {
        Vec3 from = c.m_45702_(), to = c.m_45693_();
        double len = from.m_82554_(to);
        int steps = Math.max(1, (int) Math.ceil(len / 0.05));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.m_82549_(to.m_82546_(from).m_82490_((double) i / steps));
            BlockPos bp = BlockPos.m_274561_(p.f_82479_, p.f_82480_, p.f_82481_);
            if (!m_8055_(bp).m_60795_()) return new BlockHitResult(p, bp, false);
        }
        return new BlockHitResult(to, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_), true);
    }
    /** getSharedSpawnPos() */
    public BlockPos m_220360_() { return new BlockPos(0, 64, 0); }
    /** isLoaded(pos): everything is loaded */
    public boolean m_46749_(BlockPos pos) { return true; }

    /** addFreshEntity(entity): false if an entity with that UUID is already here */
    public boolean m_7967_(Entity e) {
        if (entities.containsKey(e.m_20148_())) return false;
        if (e.m_9236_() != this) e.m_284127_(this);
        entities.put(e.m_20148_(), e);
        return true;
    }
    /** Takes an entity out (called on removal). */
    public void standinRemoveEntity(Entity e) { entities.remove(e.m_20148_(), e); }
    /** All entities, a copy in the order they were added. */
    public List<Entity> standinEntities() { return new ArrayList<>(entities.values()); }
    /** players() */
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p) out.add(p);
        return out;
    }
    /** getEntitiesOfClass(class, box) */
    public <T extends Entity> List<T> m_45976_(Class<T> cls, AABB box) { return m_6443_(cls, box, e -> true); }
    /** getEntitiesOfClass(class, box, predicate) */
    public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (cls.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(cls.cast(e))) out.add(cls.cast(e));
        }
        return out;
    }
    /** getNearestPlayer(entity, maxDist): maxDist < 0 means any distance; spectators and the entity itself are skipped */
    public Player m_45930_(Entity from, double maxDist) {
        Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Player p : m_6907_()) {
            if (p == from || p.m_5833_() || !p.m_6084_()) continue;
            double d = p.m_20280_(from);
            if ((maxDist < 0 || d < maxDist * maxDist) && d < bestD) { best = p; bestD = d; }
        }
        return best;
    }

    /** getServer(): none for a client level */
    public net.minecraft.server.MinecraftServer m_7654_() { return null; }
    public GameRules m_46469_() { return fallbackRules; }
    public boolean m_5776_() { return f_46443_; }

    @Override public String toString() { return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]"; }
}
