package kr.co.elvotra.neopleotp.constants;

/*
 * 
 * 어플리케이션 관련 글자/폰트 설정 참조 Class
 * 
 */

public class TEXT_Value {

	// 버튼 텍스트
	public static final String BUTTON_DF = "던전앤파이터로 보기";
	public static final String BUTTON_CY = "사이퍼즈로 보기";

	// 앱 이름
	public static final String APP_NAME = "네오플 OTP";

	// 글자 간격 공통
	public static final float SPACING = 1.3f;
	
	/**
	 * The main OTP size has no label. Like the other sizes here it is a multiple of 0.125 (59.25 =
	 * 474 × 0.125), so a float holds it exactly.
	 */
	public static final float MAIN_OTP = 59.25f;

	// Klavika Font 사용 상수
	public static final String KlavikaRegular = "fonts/KlavikaRegular-Plain.otf";
	// Klavika Font 사용 상수

	// MAIN_ELVOTRA_KR = 시리얼 한글 ELVOTRA 텍스트 크기
	public static final float MAIN_ELVOTRA_KR = 19.25f;
	// MAIN_ELVOTRA_KR = 시리얼 한글 ELVOTRA 텍스트 크기
	
	// MAIN_ELVOTRA_EN = 시리얼 영문 ELVOTRA 텍스트 크기
	public static final float MAIN_ELVOTRA_EN = 22.875f;
	// MAIN_ELVOTRA_EN = 시리얼 영문 ELVOTRA 텍스트 크기

	// MAIN_RECODE = otp 재사용 신청 텍스트
	public static final float MAIN_RECODE = 12.625f;
	// MAIN_RECODE = otp 재사용 신청 텍스트

	// RETIME_INFO = xx:xx extime 텍스트
	public static final float RETIME_INFO = 12.5f;
	// RETIME_INFO = xx:xx extime 텍스트

	public static final float MAIN_PRO_TIME = 17.5f;
	
	// MAIN_MODE 타이틀 텍스트 크기
	public static final float MAIN_MODE = 14.875f;
	// MAIN_MODE 타이틀 텍스트 크기
		
	// SERIAL_NUMBER_SIZE 팝업뷰 시리얼 크기
	public static final float SERIAL_NUMBER_SIZE = 35f;
	// SERIAL_NUMBER_SIZE 팝업뷰 시리얼 크기
	
	
	
	// SERIAL_NUMBER_INFO 팝업뷰 ELVOTRA OTP 크기
	public static final float SERIAL_NUMBER_INFO = 12.625f;
	// SERIAL_NUMBER_INFO 팝업뷰 ELVOTRA OTP 크기
	
	// TOAST 공통텍스트 글자 사이즈
	public static final float TOAST_TEXT = 12.625f;
	// TOAST 공통텍스트 글자 사이즈
	
	
	// 백그라운드 Title, Helpbox 공통크기 
	public static final float BG_VIEW_TITLE = 16.0f;
	// 백그라운드 Title, Helpbox 공통크기 
	
	// RECODE_BUTTON = 사이퍼즈 보기 버튼
	public static final float RECODE_BUTTON = 18.0f;
	// RECODE_BUTTON = 사이퍼즈 보기 버튼
	
	// MENU 글자 FONT size
	public static final float MENU_FONT = 12.5f;
	// MENU 글자 FONT size

	// dp -> pixel 변환 값
	public static final float dpfloat = 4.0f;

	// Avenir 폰트
	public static final String AvenirLTStd = "fonts/AvenirLTStd-Light.otf";
	// Avenir 폰트 
	
	
	
	// 자사 폰트
	public static final String YunGothic530 = "fonts/YunGothic530.ttf";
	// 자사 폰트 
	
	/* Help */
	public static final String HELP_PLIST = "help.json";
	/**
	 * Each help size is its own constant. It equals some others (18.0 as RECODE_BUTTON, 12.5 as
	 * RETIME_INFO and MENU_FONT), but changing one does not change the others.
	 */
	public static final float HELP_BODY_TITLE = 18.0f;
	public static final float HELP_BODY_INFO = 12.5f;
	public static final float HELP_LABLE_INFO = 13.75f;
	/* Help */
	
	/* Exception */
	public static final String EXCEPTION = "알수없는 오류가 발생했습니다.";
	/* Exception */


}
