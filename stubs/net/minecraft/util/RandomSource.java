// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.util;

import java.util.Random;

/** A source of random numbers. */
public interface RandomSource {
    /** nextInt(bound) */
    int m_188503_(int bound);
    /** nextDouble() */
    double m_188500_();
    /** nextGaussian() */
    double m_188583_();

    /** create(): seeded from the clock */
    static RandomSource m_216327_() { return m_216335_(System.nanoTime()); }
    /** create(seed) */
    static RandomSource m_216335_(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public int m_188503_(int bound) { return r.nextInt(bound); }
            public double m_188500_() { return r.nextDouble(); }
            public double m_188583_() { return r.nextGaussian(); }
        };
    }
}
