package com.sysavex.motplib.protocol;

public final class MessageType {

    private MessageType(String s, int i) {
    }
    
    // http 시간 동기화 
    public static final int SYNC_TIME = 1;
    // http 재발급 or 교체 
    public static final int SERIAL_REQUEST = 2;
    // http H/W정보 업데이트 
    public static final int HW_UPDATE = 3;

    private static final int[] ALL_TYPES = { SYNC_TIME, SERIAL_REQUEST, HW_UPDATE};
}
