package com.welrolor.editmode.particle;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Живой серверный инстанс запущенной системы частиц.
 */
public class ParticleRuntime {

    /**
     * One running emitter. tick() in ParticleRuntimeManager reads and advances these fields.
     */
    public final long   id;
    public final ParticleEffect effect;
    public final ServerLevel    level;

    /** Якорь-игрок/сущность. null при POINT-якоре. */
    public ServerPlayer anchorPlayer;
    /**
     * Only the field matching effect.anchor is set. tick() drops PLAYER/ENTITY instances whose
     * field is null.
     */
    public Entity       anchorEntity;
    /** Для POINT-якоря — фиксированная позиция на момент старта. */
    public Vec3         fixedPos;

    /**
     * Compared against effect.duration to end non-looping emitters.
     */
    public int ticksLived;          // сколько тиков прошло
    /**
     * A burst fires once this reaches effect.spawnInterval.
     */
    public int sinceLastSpawn;      // тиков с прошлого спавна

    /**
     * Stopping only sets this flag; the entry leaves ACTIVE on the next tick().
     */
    public boolean stopped;         // помечено к удалению

    public ParticleRuntime(long id, ParticleEffect effect, ServerLevel level) {
        this.id             = id;
        this.effect         = effect;
        this.level          = level;
    }
}
