/*
 * Builds a map from every provider found by ServiceLoader for a type, keyed by a function the
 * caller supplies.
 */
package io.peltafen.fase.core.util;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.function.Function;

public class SpiUtils {

    private SpiUtils() {
    }

    public static <T> Map<String, T> loadSpiByKey(Function<T, String> keyFunction, Class<T> clazz) {
        final ServiceLoader<T> spiLoader = ServiceLoader.load(clazz);
        final Map<String, T> spiByKey = new HashMap<>();
        // When two providers map to the same key, the later one in iteration order replaces the
        // earlier.
        spiLoader.forEach((t) -> spiByKey.put(keyFunction.apply(t), t));
        return spiByKey;
    }
}
