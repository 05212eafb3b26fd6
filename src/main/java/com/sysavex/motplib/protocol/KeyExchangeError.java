/*
 * Key exchange failure codes 1 to 5 with Korean messages. doKeyExchange throws
 * NO_SUCCESS_HTTPSTATUSCODE, with the HTTP status in parentheses, when either POST does not return
 * 200.
 */
package com.sysavex.motplib.protocol;

public enum KeyExchangeError {
    WRONG_PROTOCOL_VERSION(0x01,"프로토콜 버전이 맞지 않습니다."), WRONG_MESSAGE_CODE(0x02, "메세지 코드가 맞지 않습니다"), NO_SUCCESS_STATUS(0x03, "키교환이 성공하지 못하였습니다."), NOT_EXIST_CONTENTS(0x04,
            "키교환이 정상적으로 이루어지지 않았습니다."), NO_SUCCESS_HTTPSTATUSCODE(0x05, "HTTP 상태 코드가 정상(200)이 아닙니다.");

    private final int code;
    private final String message;

    private KeyExchangeError(int code, String s) {
        this.code = code;
        this.message = s;
    }

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }

}
