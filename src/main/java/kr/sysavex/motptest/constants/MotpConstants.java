package kr.sysavex.motptest.constants;

public class MotpConstants {
    public static final String CPID = "YOUR_CPID";

    /**
     * The base address comes from the system property motp.url, with the service's own address
     * as default.
     */
    public static final String URL_MOTP = System.getProperty("motp.url", "https://motp.sysavex.co.kr/MOTP/");
    /**
     * All endpoints are built on URL_MOTP, so changing the base moves every one of them.
     */
    public static final String URL_KEYEXCHANGE = URL_MOTP + "KeyExchangeServletV2";
    public static final String URL_TIMESYNC = URL_MOTP + "TimeSyncServlet";
    public static final String URL_UpdateHWInfo = URL_MOTP + "updateUserHWInfo"; // 사용자 단말정보 서버전송



    public static final String PIN = "PINCODE";
    public static String PIN_CODE;
}
