/*
 * Result code strings. "00", "01" and "99" match the values OTPStub's serial methods return for
 * success, MAC mismatch and serial mismatch.
 */
package com.sysavex.motplib.protocol;

public final class ResultCodes {

	private static String RESULT_SUCCESS = "00";
	private static String RESULT_MAC_MISMATCH = "01";
	private static String RESULT_CODE_10 = "10";
	private static String RESULT_CODE_25 = "25";
	private static String RESULT_CODE_30 = "30";
	private static String RESULT_CODE_41 = "41";
	private static String RESULT_CODE_60 = "60";
	private static String RESULT_CODE_61 = "61";
	private static String RESULT_CODE_62 = "62";
	private static String RESULT_CODE_97 = "97";
	private static String RESULT_CODE_98 = "98";
	private static String RESULT_SERIAL_MISMATCH = "99";
}
