// Stand-in for the host (DataFixerUpper): not the real class.
package com.mojang.serialization;

import java.util.function.Supplier;

/** A codec's result: a value, or an error message (the stand-in only holds them). */
public final class DataResult<R> {
    private final R result;
    private final Supplier<String> error;

    private DataResult(R result, Supplier<String> error) { this.result = result; this.error = error; }
    public static <R> DataResult<R> success(R result) { return new DataResult<>(result, null); }
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message); }
}
