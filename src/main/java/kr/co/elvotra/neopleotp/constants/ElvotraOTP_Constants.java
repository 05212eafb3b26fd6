package kr.co.elvotra.neopleotp.constants;

/*
 * 네오플OTP 어플리케이션 전체 상수&공통 Definition
 * 
 * 각각 필요한 상수 잘 참조해서 사용할 것..
 * 
 **/

public class ElvotraOTP_Constants {
	
	/* App UserInfo Update 진행시 사용자 하드웨어 정보 업데이트 Preferences Key */
	public static final String UPDATE_USER_HW_INFO_KEY = "UPDATE_USER_HW_INFO_KEY";
	/* App UserInfo Update 진행시 사용자 하드웨어 정보 업데이트 Preferences Key */
}
