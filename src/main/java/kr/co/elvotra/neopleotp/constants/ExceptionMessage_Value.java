/*
 * Holds the Korean texts shown to users on errors. Each ends in a bracketed code that matches the
 * number in its constant name, except OK, so a reported message points back to one constant. The
 * constants are grouped by source: two- or three-digit server result codes, ReTime and OTP
 * failures, Serial failures, phone-permission errors and the hardware-info update error 1000. Many
 * share the same wording, so the bracketed code is often the only part that tells them apart.
 */
package kr.co.elvotra.neopleotp.constants;

public class ExceptionMessage_Value {

	/**
	 * Only this message and the 1000 message tell the user to reinstall and apply for the OTP
	 * again. MESSAGE_03 reports the same system fault without that advice.
	 */
	public static final String MESSAGE_01 = "시스템 오류로 인해 네오플OTP을 사용할 수 없습니다.\n네오플OTP 삭제 후 재설치를 하시기 바랍니다.\n재설치 후에는 게임 홈페이지에서 OTP 재신청이 필요합니다.[01]";
	public static final String MESSAGE_03 = "시스템 오류로 인해 네오플OTP을 사용할 수 없습니다.[03]";

	/**
	 * OK is the one entry with no bracketed code.
	 */
	public static final String OK = "정상";
	public static final String MESSAGE_10 = "유효하지 않은 시리얼 값입니다.[10]";
	
	public static final String MESSAGE_100 = "알 수 없는 에러가 발생하였습니다.[100]";
	public static final String MESSAGE_99 = "알 수 없는 에러가 발생하였습니다.[99]";
	public static final String MESSAGE_98 = "시스템 오류가 발생하였습니다.[98]";
	public static final String MESSAGE_97 = "입력값의 형식이 잘 못 되었습니다.[97]";
	
	public static final String MESSAGE_25 = "존재하지 않는 CP입니다.[25]";

		
	public static final String MESSAGE_41 = "지원하지 않는 토큰 입니다.[41]";
	
	public static final String MESSAGE_30 = "CP사용자 정보가 잘못되었습니다.[30]";
	
	
		
	public static final String MESSAGE_60 = "허용되지 않은 CP 입니다.[60]";
	
	public static final String MESSAGE_61 = "이미 재사용 신청된 사용자입니다.[61]";
	
	
	public static final String MESSAGE_62 = "Serial 재사용 신청 내역이 존재하지 않습니다.[62]";

	
	
	/* ReTime Exception Message */
	public static final String ReTime_EXCEPTION_NETWORK_1011 = "네트워크 연결상태를 확인해 주세요.[1011]";
	
	public static final String ReTime_NetworkOnMainThreadException_1014 = "서버와 통신이 원할하지 않습니다.[1014]";
	public static final String ReTimeDecoderException_1015 = "알 수 없는 에러가 발생하였습니다.[1015]";
	public static final String ReTime_ELVOTRA_Exception_1016 = "알 수 없는 에러가 발생하였습니다.[1016]";
	public static final String ReTime_IOException_Exception_1017 = "알 수 없는 에러가 발생하였습니다.[1017]";
	public static final String OTP_DecoderException_1018 = "알 수 없는 에러가 발생하였습니다.[1018]";
	public static final String OTP_Exception_1019 = "알 수 없는 에러가 발생하였습니다.[1019]";

	
	/* Serial Exception Message */
	public static final String Serial_EXCEPTION_NETWORK_1012 = "네트워크 연결상태를 확인해 주세요.[1012]";
	
	public static final String Serial_UnknownHostException_1013 = "서버와 통신이 원할하지 않습니다.[1013]";
	public static final String Serial_ConnectException_1020 = "네트워크 연결상태를 확인해 주세요.[1020]";
	public static final String Serial_Exception_1021 = "알 수 없는 에러가 발생하였습니다.[1021]";
	
	public static final String Serial_UnkownException_1010 = "네트워크 연결상태를 확인해 주세요.[1010]";
	
	/* OTP시스템 권한 설정에러 */
	public static final String Serial_Security_Exception1002 = "설정>애플리케이션 관리>네오플OTP 에서 전화 권한을 설정해주시기 바랍니다.[1002]";
	/**
	 * 1001 and 1002 have identical phone-permission text, so only the code shows whether the OTP
	 * or the Serial path raised it.
	 */
	public static final String OTP_Security_Exception1001 = "설정>애플리케이션 관리>네오플OTP 에서 전화 권한을 설정해주시기 바랍니다.[1001]";
	/* OTP시스템 권한 설정에러 */
	
	
	
	/* UpdateUser 서버통신중 오류 */
	public static final String EXCEPTION_OTP_UPDATE_HW_INFO_1000 = "서버와의 통신 중 오류가 발생하였습니다.\n다시 시도 후에도 오류가 발생하면 네오플OTP 삭제 후 재설치를 하시기 바랍니다.\n재설치 후에는 게임 홈페이지에서 OTP 재신청이 필요합니다.[1000]";


}
