/*
 * Runs live particle emitters on the server. spawn, spawnAt and spawnTest copy a preset into a
 * ParticleRuntime and store it under a fresh id from an increasing counter. tick, called once per
 * server tick, advances each runtime and sends bursts through spawnBurst. Stopping only sets a
 * flag; tick removes flagged runtimes, finished ones and those whose anchor is gone on its next
 * pass. TEST_BY_PLAYER maps each player to at most one preview runtime, and tick and
 * stopByEffectId prune its stale entries.
 */
package com.welrolor.editmode.particle;

import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Реестр живых particle-инстансов на сервере.
 * <p>
 * tick() каждый серверный тик спавнит пачку частиц по настройкам пресета
 * в позиции якоря.
 */
public final class ParticleRuntimeManager {

    private ParticleRuntimeManager() {}

    /**
     * A concurrent map lets the stop methods flag entries while tick removes others through its
     * iterator without ConcurrentModificationException.
     */
    private static final Map<Long, ParticleRuntime> ACTIVE = new ConcurrentHashMap<>();
    /**
     * Ids start at 1 and only grow, so an id is not reused while the server runs.
     */
    private static final AtomicLong ID_GEN = new AtomicLong(1);

    // ═══════════════════════════════════════════════════════════
    //  ЖИЗНЕННЫЙ ЦИКЛ
    // ═══════════════════════════════════════════════════════════

    /** Запустить эмиттер. Возвращает id инстанса. */
    public static long spawn(ParticleEffect effect, ServerLevel level, ServerPlayer anchorPlayer) {
        // Working on a copy keeps later edits to the stored preset from changing a running
        // emitter; the copy keeps the same id, so stopByEffectId still matches it.
        ParticleEffect copy = effect.copy(effect.id); // изоляция от редактора
        ParticleRuntime rt = new ParticleRuntime(ID_GEN.getAndIncrement(), copy, level);

        // Инициализация якоря
        switch (copy.anchor) {
            // For POINT the position is computed once here from anchorPlayer and never updated, so
            // the emitter stays where it started.
            case POINT  -> rt.fixedPos  = anchorPlayer.m_20182_()
                    .m_82549_(anchorPlayer.m_20154_().m_82490_(4.0)) // 4 блока перед игроком
                    .m_82520_(0, 1, 0);
            case PLAYER -> rt.anchorPlayer = anchorPlayer;
            // Because the player is stored as anchorEntity, stopByPlayer also matches ENTITY
            // runtimes started this way.
            case ENTITY -> rt.anchorEntity  = anchorPlayer; // fallback
        }

        ACTIVE.put(rt.id, rt);
        return rt.id;
    }

    /** Стартовать эмиттер в фиксированной позиции мира. */
    public static long spawnAt(ParticleEffect effect, ServerLevel level, Vec3 pos) {
        ParticleEffect copy = effect.copy(effect.id);
        // Forcing POINT makes tick skip the anchor checks and makes spawnBurst use fixedPos,
        // whatever anchor the preset had.
        copy.anchor = ParticleAnchor.POINT;
        ParticleRuntime rt = new ParticleRuntime(ID_GEN.getAndIncrement(), copy, level);
        rt.fixedPos = pos;
        ACTIVE.put(rt.id, rt);
        return rt.id;
    }

    /**
     * Singleton preview: повторный вызов для того же игрока
     * останавливает его предыдущий preview и запускает новый.
     */
    public static long spawnTest(ParticleEffect effect, ServerLevel level, ServerPlayer player) {
        // остановить старый preview
        Long prev = TEST_BY_PLAYER.remove(player.m_20148_());
        // The old preview is only flagged; tick removes it on its next pass.
        if (prev != null) {
            ParticleRuntime old = ACTIVE.get(prev);
            if (old != null) old.stopped = true;
        }
        long id = spawn(effect, level, player);
        TEST_BY_PLAYER.put(player.m_20148_(), id);
        return id;
    }

    /** Остановить конкретный инстанс. */
    public static boolean stop(long id) {
        // Returns false only for an unknown or already removed id; a runtime flagged but not yet
        // removed still returns true.
        ParticleRuntime rt = ACTIVE.get(id);
        if (rt == null) return false;
        rt.stopped = true;
        return true;
    }

    /** Остановить всё. */
    public static void stopAll() {
        for (ParticleRuntime rt : ACTIVE.values()) rt.stopped = true;
    }

    /** Остановить все по id пресета. */
    public static int stopByEffectId(String effectId) {
        // Counts every runtime with that preset id, including ones that were already flagged
        // before this call.
        int count = 0;
        for (ParticleRuntime rt : ACTIVE.values()) {
            if (rt.effect.id.equals(effectId)) { rt.stopped = true; count++; }
        }
        // Очистить устаревшие preview-слоты
        TEST_BY_PLAYER.entrySet().removeIf(e -> {
            ParticleRuntime rt = ACTIVE.get(e.getValue());
            return rt == null || rt.stopped;
        });
        return count;
    }

    /** Остановить все эмиттеры, привязанные к игроку (PLAYER/ENTITY anchor) и его preview. */
    public static void stopByPlayer(UUID playerUuid) {
        // preview
        Long testId = TEST_BY_PLAYER.remove(playerUuid);
        if (testId != null) {
            ParticleRuntime rt = ACTIVE.get(testId);
            if (rt != null) rt.stopped = true;
        }
        // по anchorPlayer / anchorEntity
        for (ParticleRuntime rt : ACTIVE.values()) {
            if (rt.anchorPlayer != null && rt.anchorPlayer.m_20148_().equals(playerUuid)) {
                rt.stopped = true;
            }
            // Compared separately from anchorPlayer because an ENTITY runtime started through
            // spawn holds the player in anchorEntity.
            if (rt.anchorEntity != null && rt.anchorEntity.m_20148_().equals(playerUuid)) {
                rt.stopped = true;
            }
        }
    }

    /** Полная очистка. */
    public static void clearAll() {
        // Unlike the stop methods, this drops runtimes at once instead of waiting for the next
        // tick.
        ACTIVE.clear();
        TEST_BY_PLAYER.clear();
    }

    public static int activeCount() { return ACTIVE.size(); }

    // preview: playerUUID → runtimeId
    private static final Map<UUID, Long> TEST_BY_PLAYER = new ConcurrentHashMap<>();

    // ═══════════════════════════════════════════════════════════
    //  TICK
    // ═══════════════════════════════════════════════════════════

    public static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;

        Iterator<Map.Entry<Long, ParticleRuntime>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            ParticleRuntime rt = it.next().getValue();

            // удалить остановленные
            if (rt.stopped) { it.remove(); continue; }

            // проверить длительность
            if (!rt.effect.loop && rt.effect.duration > 0 && rt.ticksLived >= rt.effect.duration) {
                // Example: duration 100 lets ticksLived reach 100 after 100 passes, and the 101st
                // pass removes it; loop true or duration 0 never ends this way.
                it.remove();
                continue;
            }

            // проверить, что якорь ещё существует
            if (rt.effect.anchor == ParticleAnchor.PLAYER && rt.anchorPlayer == null
                    || rt.effect.anchor == ParticleAnchor.PLAYER && rt.anchorPlayer != null && rt.anchorPlayer.m_213877_()) {
                // POINT runtimes pass both anchor checks, since neither condition can match them.
                it.remove(); continue;
            }
            if (rt.effect.anchor == ParticleAnchor.ENTITY && rt.anchorEntity == null
                    || rt.effect.anchor == ParticleAnchor.ENTITY && rt.anchorEntity != null && rt.anchorEntity.m_213877_()) {
                it.remove(); continue;
            }

            // спавнить пачку если пора
            if (rt.sinceLastSpawn >= rt.effect.spawnInterval) {
                spawnBurst(rt);
                rt.sinceLastSpawn = 0;
            }

            // Both counters advance after the spawn check, even on a pass that spawned.
            rt.ticksLived++;
            rt.sinceLastSpawn++;
        }

        // убрать preview-слоты, чьи инстансы уже удалены
        TEST_BY_PLAYER.entrySet().removeIf(e -> !ACTIVE.containsKey(e.getValue()));
    }

    // ═══════════════════════════════════════════════════════════
    //  SPAWN BURST — отправить пачку частиц клиентам
    // ═══════════════════════════════════════════════════════════

    private static void spawnBurst(ParticleRuntime rt) {
        ParticleEffect e = rt.effect;
        Vec3 base;
        ServerLevel level = rt.level;

        // For PLAYER and ENTITY the level comes from the anchor rather than rt.level, while the
        // random source below still comes from rt.level.
        if (e.anchor == ParticleAnchor.POINT) {
            base = rt.fixedPos;
        } else if (e.anchor == ParticleAnchor.PLAYER && rt.anchorPlayer != null) {
            base = rt.anchorPlayer.m_20182_();
            level = (ServerLevel) rt.anchorPlayer.m_9236_();
        } else if (e.anchor == ParticleAnchor.ENTITY && rt.anchorEntity != null) {
            base = rt.anchorEntity.m_20182_();
            level = (ServerLevel) rt.anchorEntity.m_9236_();
        } else {
            // A PLAYER or ENTITY runtime without its anchor sends nothing.
            return;
        }

        Vec3 pos = base.m_82520_(e.offX, e.offY, e.offZ);
        RandomSource rng = rt.level.f_46441_;

        // Applying variance
        double sX = e.spreadX + rnd(rng, e.spreadVariance);
        double sY = e.spreadY + rnd(rng, e.spreadVariance);
        double sZ = e.spreadZ + rnd(rng, e.spreadVariance);
        double spd = e.speed + rnd(rng, e.speedVariance);

        if (e.source == ParticleTextureSource.CUSTOM) {
            if (e.customTexture == null || e.customTexture.isBlank()) return;
            ResourceLocation tex;
            // A name without a colon goes to the editmode_particle namespace: "Spark.PNG" becomes
            // "spark.png", then "spark", then "editmode_particle:spark".
            if (e.customTexture.contains(":")) {
                tex = ResourceLocation.m_135820_(e.customTexture);
            } else {
                tex = ResourceLocation.m_135820_(
                    "editmode_particle:" + e.customTexture.toLowerCase().replace(".png", ""));
            }
            if (tex == null) return;

            // Lifetime is drawn once per burst: for lifetimeMin 20 and lifetimeMax 40 the bound
            // passed to m_188503_ is 21; when max is not above min the lifetime is just
            // lifetimeMin.
            int life = e.lifetimeMin;
            if (e.lifetimeMax > e.lifetimeMin) {
                life += rng.m_188503_(e.lifetimeMax - e.lifetimeMin + 1);
            }

            EditModeParticleOptions opts = new EditModeParticleOptions(tex, e.r, e.g, e.b, 1f, e.scale, life, e.gravity, e.friction);
            level.m_8767_(opts, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    e.count, sX, sY, sZ, spd);
        } else {
            ResourceLocation id = ResourceLocation.m_135820_(e.vanillaId);
            if (id == null) return;
            // Colored dust needs both the exact id "minecraft:dust" and useColor; scale is floored
            // at 0.1, so scale 0 gives dust size 0.1.
            if ("minecraft:dust".equals(e.vanillaId) && e.useColor) {
                Vector3f rgb = new Vector3f(e.r, e.g, e.b);
                DustParticleOptions dust = new DustParticleOptions(rgb, Math.max(0.1F, e.scale));
                level.m_8767_(dust, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                        e.count, sX, sY, sZ, spd);
            } else {
                Optional<ParticleType<?>> opt = BuiltInRegistries.f_257034_.m_6612_(id);
                // Any id that is not registered, or whose type is not a SimpleParticleType, ends
                // the burst without sending anything.
                if (opt.isEmpty() || !(opt.get() instanceof SimpleParticleType simple)) return;
                level.m_8767_(simple, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                        e.count, sX, sY, sZ, spd);
            }
        }
    }

    private static double rnd(RandomSource rng, double variance) {
        // Zero or negative variance returns 0 without drawing a random value; otherwise variance
        // 0.2 gives an offset from -0.2 up to just under 0.2.
        if (variance <= 0) return 0;
        return (rng.m_188500_() * 2.0 - 1.0) * variance; // between [-variance, +variance]
    }
}
