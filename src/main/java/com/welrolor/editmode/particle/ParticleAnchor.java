package com.welrolor.editmode.particle;

/**
 * Gson stores these constants by name in particles.json, so renaming one breaks saved presets.
 */
public enum ParticleAnchor {
    POINT,   // фиксированная точка
    PLAYER,  // привязан к игроку (следует за ним)
    ENTITY   // привязан к сущности
}
