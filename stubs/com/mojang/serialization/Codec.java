// Stand-in for the host (DataFixerUpper): not the real class.
package com.mojang.serialization;

import java.util.*;
import java.util.function.*;

/** DFU codec. The stand-in codecs encode and decode nothing: they only give ParticleType.codec() and the callers a value. */
public interface Codec<A>  {
    /** STRING: in the host the codec of plain strings; here an empty codec */
    Codec<String> STRING = new Codec<>() { };
    /** comapFlatMap(to, from): in the host a codec of S mapped through to/from; here a new empty codec (to and from are never called) */
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) { return new Codec<>() { }; }
}
