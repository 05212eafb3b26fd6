/*
 * Feeds bytes into a SHA-1 digest and returns the 20-byte result. doFinal also resets the digest,
 * so the instance can start a new hash.
 */
package com.sysavex.crypto;

import org.bouncycastle.crypto.digests.SHA1Digest;

/**
 * Incremental SHA-1 hashing (20-byte digest).
 */
public final class Sha1Hasher {
    private SHA1Digest sha1 = new SHA1Digest();

    private void updateByte(byte input) {
        this.sha1.update(input);
    }

    private void updateBytes(byte[] input, int offset, int length) {
        this.sha1.update(input, offset, length);
    }

    private byte[] digest() {
        byte[] output = new byte[20];
        this.sha1.doFinal(output, 0);
        return output;
    }
}
