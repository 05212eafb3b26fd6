/*
 * Feeds bytes into a SHA-512 digest and returns its 64-byte result, which AesCodec cuts to 16-byte
 * keys. doFinal resets the digest so it can be reused.
 */
package com.sysavex.crypto;

import org.bouncycastle.crypto.digests.SHA512Digest;

/**
 * Incremental SHA-512 hashing (64-byte digest).
 */
public final class Sha512Hasher {
    private SHA512Digest sha512 = new SHA512Digest();

    public final void updateByte(byte input) {
        this.sha512.update(input);
    }

    public final void updateBytes(byte[] input, int offset, int length) {
        this.sha512.update(input, offset, length);
    }

    public final byte[] digest() {
        byte[] output = new byte[64];
        this.sha512.doFinal(output, 0);
        return output;
    }
}
