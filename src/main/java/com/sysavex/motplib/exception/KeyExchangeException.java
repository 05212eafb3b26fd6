/*
 * Defines the checked exception for key-exchange failures, which carries an integer code and
 * message, either given directly or copied from a KeyExchangeError.
 */
package com.sysavex.motplib.exception;

import com.sysavex.motplib.protocol.KeyExchangeError;

public class KeyExchangeException extends Exception {
    /**
     * The message is held here rather than passed to super, so getMessage below is overridden to
     * return it.
     */
    private String message;
    private int code;

    public KeyExchangeException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public KeyExchangeException(KeyExchangeError error) {
        this.code = error.getCode();
        this.message = error.getMessage();
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
