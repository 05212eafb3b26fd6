package com.sysavex.common.codec.binary;

import org.apache.commons.codec.binary.Base64;

/**
 * Standard Base64 without line breaks.
 */
public final class BinaryCodec {

    public static byte[] encode(byte[] data) {
        return Base64.encodeBase64(data);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decodeBase64(data);
    }
}
