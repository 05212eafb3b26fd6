package com.sysavex.lib.util.encoding;

import org.apache.commons.codec.binary.Base64;

/**
 * Standard Base64 without line breaks: text in is decoded, bytes in are encoded.
 */
public final class ByteCodec {

    public static byte[] transform(String text) {
        return Base64.decodeBase64(text);
    }

    public static byte[] transform(byte[] data) {
        return Base64.encodeBase64(data);
    }
}
