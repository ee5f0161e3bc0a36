// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.common.util;

import java.util.function.Supplier;

public interface Lazy<T> extends Supplier<T> {
    /** Memoising supplier: the first get() runs the supplier, later ones return that value. */
    static <T> Lazy<T> of(Supplier<T> supplier) {
        return new Lazy<T>() {
            private boolean done;
            private T value;

            @Override
            public synchronized T get() {
                if (!done) {
                    value = supplier.get();
                    done = true;
                }
                return value;
            }
        };
    }
}
