package com.sysavex.lib.codec.binary;

import org.apache.commons.codec.binary.Base64;

/**
 * Standard Base64 without line breaks: text in is decoded, bytes in are encoded.
 */
public final class BinaryCodec {

    public static byte[] convert(String text) {
        return Base64.decodeBase64(text);
    }

    public static byte[] convert(byte[] data) {
        return Base64.encodeBase64(data);
    }
}
