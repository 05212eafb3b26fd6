package com.sysavex.lib.crypto.mac;

import org.bouncycastle.crypto.Digest;

/**
 * Hands every call to the digest it is given.
 */
public final class DigestCalculator {
    private final Digest digest;

    public DigestCalculator(Digest digest) {
        this.digest = digest;
    }

    public int getDigestSize() {
        return digest.getDigestSize();
    }

    public void update(byte[] input, int offset, int length) {
        digest.update(input, offset, length);
    }

    public int doFinal(byte[] output, int offset) {
        return digest.doFinal(output, offset);
    }
}
