/*
 * Derives a 16-byte key by running a SHA-1 based HMac in a chain over a password and salt a set
 * number of times. Separately, deriveIv gives 8 bytes from a single such digest of the given data.
 * init stores the inputs and must run before derive.
 */
package com.sysavex.crypto;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.macs.HMac;

/**
 * Password+salt key derivation by iterated hashing.
 */
public final class KeyDeriver {
    private byte[] password;
    private byte[] salt;
    private int iterations;
    private int outputLength;

    /** @return the first 8 bytes of the SHA-1 based digest of {@code data} */
    public static byte[] deriveIv(byte[] data) {
        byte[] derived = new byte[8];
        HMac md = new HMac(new SHA1Digest());
        byte[] out = new byte[md.getMacSize()];
        md.update(data, 0, data.length);
        md.doFinal(out, 0);
        System.arraycopy(out, 0, derived, 0, 8);
        return derived;
    }

    public final void init(byte[] password, byte[] salt, int iterations, int keyLength) {
        this.password = password;
        this.salt = salt;
        this.iterations = iterations;
        this.outputLength = 16; // output length is fixed at 16 bytes
    }

    public final byte[] derive() {
        HMac md = new HMac(new SHA1Digest());
        byte[] out = new byte[outputLength];
        // Password and salt are joined in that order; for example, 5 + 8 bytes give a 13-byte
        // input for the first round.
        int saltedLen = password.length + salt.length;
        byte[] saltedPassword = new byte[saltedLen];
        int digestLen = md.getMacSize();
        byte[] digest = new byte[digestLen];
        System.arraycopy(password, 0, saltedPassword, 0, password.length);
        System.arraycopy(salt, 0, saltedPassword, password.length, salt.length);
        // Only the first round sees password and salt. Each later round hashes the previous
        // 20-byte output, so three iterations give H(H(H(password||salt))).
        for (int i = 0; i < iterations; i++) {
            if (i == 0) {
                md.update(saltedPassword, 0, saltedLen);
            }
            else {
                md.update(digest, 0, digestLen);
            }
            md.doFinal(digest, 0);
        }
        // The 16-byte outputLength fits inside the 20-byte digest, so the copy takes its first 16
        // bytes.
        System.arraycopy(digest, 0, out, 0, outputLength);
        return out;
    }
}
