// Stand-in for the host (DataFixerUpper): not the real class.
package com.mojang.serialization;

import java.util.*;
import java.util.function.*;

/** DFU codec; only used as a return type of ParticleType.codec() */
public interface Codec<A>  {
    /** STRING: the codec of plain strings (the stand-in keeps no encoding logic) */
    Codec<String> STRING = new Codec<>() { };
    /** comapFlatMap(to, from): a codec of S built on this one, whose decoding can fail */
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) { return new Codec<>() { }; }
}
