// Stand-in for the host (DataFixerUpper): not the real class.
package com.mojang.datafixers.util;

import java.util.Objects;

/** Two values. */
public class Pair<F, S> {
    /**
     * Unlike DataFixerUpper's Pair, which has getFirst and getSecond, this stub offers no getters,
     * so these values are read only by equals, hashCode and toString.
     */
    private final F first;
    private final S second;

    public Pair(F first, S second) { this.first = first; this.second = second; }
    @Override public boolean equals(Object o) { return o instanceof Pair<?, ?> p && Objects.equals(p.first, first) && Objects.equals(p.second, second); }
    @Override public int hashCode() { return Objects.hash(first, second); }
    @Override public String toString() { return "(" + first + ", " + second + ")"; }
}
