/*
 * Two constants, VANILLA and CUSTOM, for a particle texture's source.
 */
package com.welrolor.editmode.particle;

public enum ParticleTextureSource { VANILLA, CUSTOM }
