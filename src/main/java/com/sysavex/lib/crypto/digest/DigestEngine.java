package com.sysavex.lib.crypto.digest;

import org.bouncycastle.crypto.digests.SHA1Digest;

/**
 * SHA-1 digest (20 bytes) used for the store checksums.
 */
public final class DigestEngine extends SHA1Digest {
}
