/*
 * Returns byte arrays of the requested length, filled from one shared SecureRandom. A negative
 * length throws NegativeArraySizeException.
 */
package com.sysavex.common.crypto.random;

import java.security.SecureRandom;

public final class RandomGenerator {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] generate(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
