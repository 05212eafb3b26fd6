/*
 * Pads data to a multiple of 8 bytes with PKCS#7-style bytes and passes it to AesCodec, which pads
 * again to 16. Decryption removes the two layers in reverse order.
 */
package com.sysavex.crypto;

/**
 * PKCS#7-style padding helper (8-byte block) around {@link AesCodec}.
 */
public final class Pkcs7Codec {

    private static byte[] pad(byte[] data) {
        int padLen = 8 - (data.length % 8);
        byte[] out = new byte[data.length + padLen];
        System.arraycopy(data, 0, out, 0, data.length);
        for (int i = 0; i < padLen; i++) {
            out[data.length + i] = (byte) padLen;
        }
        return out;
    }

    private static byte[] unpad(byte[] data) {
        int len = data[data.length - 1];
        byte[] out = new byte[data.length - len];
        System.arraycopy(data, 0, out, 0, out.length);
        return out;
    }

    /** @return pad-then-encrypt */
    public final byte[] encrypt(byte[] key, byte[] plaintext) {
        // A 5-byte input gets 3 pad bytes to reach 8, and AesCodec.encrypt then adds 8 more,
        // giving 16 bytes of ciphertext.
        int padLen = 8 - (plaintext.length % 8);
        byte[] padded = new byte[plaintext.length + padLen];
        System.arraycopy(plaintext, 0, padded, 0, plaintext.length);
        for (int i = 0; i < padLen; i++) {
            padded[plaintext.length + i] = (byte) padLen;
        }
        return AesCodec.encrypt(key, padded);
    }

    /** @return decrypt-then-strip-padding, or null when the AES padding is invalid */
    public final byte[] decrypt(byte[] key, byte[] ciphertext) {
        byte[] out = AesCodec.decrypt(key, ciphertext);
        if (out == null) {
            return null;
        }
        // After AesCodec has removed its own padding, the last remaining byte gives the length of
        // the 8-byte layer, for example 3 in the 5-byte case.
        int len = out[out.length - 1];
        byte[] result = new byte[out.length - len];
        System.arraycopy(out, 0, result, 0, result.length);
        return result;
    }
}
