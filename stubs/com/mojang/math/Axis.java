// Stand-in for the host (Mojang math): not the real class.
package com.mojang.math;

import org.joml.Quaternionf;

/** Rotation axes. */
public interface Axis {
    /** Axis.XP */
    Axis f_252529_ = deg -> new Quaternionf().rotationX((float) Math.toRadians(deg));
    /** Axis.YP */
    Axis f_252436_ = deg -> new Quaternionf().rotationY((float) Math.toRadians(deg));
    /** Axis.ZP */
    Axis f_252403_ = deg -> new Quaternionf().rotationZ((float) Math.toRadians(deg));
    /** rotationDegrees(float) */
    Quaternionf m_252977_(float degrees);
}
