/*
 * Holds one string whose bytes serve as both the AES key and the IV.
 */
package com.sysavex.motplib.protocol;

public interface CipherConstants {

    String AES_KEY_AND_IV = "<16-byte-aes-key>";
}
