package com.thirdparty.io.stream.api;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for a third-party stream interface that is not served: the members EncryptedStream
 * implements.
 */
public interface StreamSource {
    String getName();

    InputStream openStream() throws IOException;

    long getLength();
}
