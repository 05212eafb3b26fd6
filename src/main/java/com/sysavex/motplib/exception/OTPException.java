/*
 * Defines the checked exception for OTP failures, which pairs an integer code with a message,
 * given directly or copied from an OtpError.
 */
package com.sysavex.motplib.exception;

import com.sysavex.motplib.protocol.OtpError;

public class OTPException extends Exception {

    private String message;
    /**
     * Callers read this through getCode to map a failure to a user message.
     */
    private int code;

    public OTPException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public OTPException(OtpError error) {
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
