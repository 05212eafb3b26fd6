/*
 * Pairs codes 1 to 5 with Korean user messages; OTPStub passes ROOTED_PHONE to OTPException when
 * checkIsRooted reports a rooted device.
 */
package com.sysavex.motplib.protocol;

public enum OtpError {
    BROKEN_FILE(0x01,"파일이 변조되었습니다."), ENCRYPTION_FAILED(0x02,"암호화가 실패하였습니다."), DECRYPTION_FAILED(0x03,"복호화가 실패하였습니다."), GET_HWINFO_FAILED(0x04,"하드웨어 정보를 가져올 수 없습니다."), ROOTED_PHONE(0x05, "루팅된 단말은 사용할 수 없습니다.");

    private final int code;
    private final String message;

    private OtpError(int code, String s) {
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
