package kr.co.elvotra.neopleotp.constants;

import kr.co.elvotra.neopleotp.R;

/**
 * backGround_all_Set is the df set followed by the cy set, in the same order. Index i of the df
 * set is index i of the all set, and index i of the cy set is index i + 10. Keep the three arrays
 * in step.
 */
public class ANI_Value {
	
	public static final int DISPLAY_START = 0;					// Animation 최초 위치																											
		
	/**
	 * 30000 ms is a 30-second bar.
	 */
	public static final int PROGRESS_DURATION = 30000;			// Main 하단 타이밍바 Animation 값																		
	/**
	 * 30000 / 30 = 1000 ms per step. Changing either value alone changes the step length.
	 */
	public static final int PROGRESS_DURATION_COUNT = 30;		// Animation time = PROGRESS_DURATION / PROGRESS_DURATION_COUNT																		
	public static final int PROGRESS_WAKETIME = 11;				// Handler 메시지 동작 시간(미리 실행)

	public static final int DURATION_LONG = 400;				// 탭 -> Main Image Animation 진행 시간 값
	
	public static final int MENU_DURATION = 300;				// MENU Animation 상태 값	
	public static final int MENU_CLOSE_DURATION = 300;			// MENU Animation 상태 값	
	
	/**
	 * This is a key string, not an animation value. Code that writes it and code that reads it
	 * must share this constant.
	 */
	public static final String BgImageMode = "BgImageModeKey";

	public static final int BACK_ANI_DURATION = 400;
	
	/* 백그라운드 이미지 All */
	public static final int[] backGround_all_Set = new int[] {R.drawable.df_bg_001, R.drawable.df_bg_002, R.drawable.df_bg_003, R.drawable.df_bg_004,
		R.drawable.df_bg_005, R.drawable.df_bg_006, R.drawable.df_bg_007, R.drawable.df_bg_008, R.drawable.df_bg_009, R.drawable.df_bg_010,
	R.drawable.cy_bg_001, R.drawable.cy_bg_002, R.drawable.cy_bg_003, R.drawable.cy_bg_004, R.drawable.cy_bg_005, R.drawable.cy_bg_006, R.drawable.cy_bg_007,
	R.drawable.cy_bg_008, R.drawable.cy_bg_009, R.drawable.cy_bg_010};
	/* 백그라운드 이미지 All */
	
	/* 백그라운드 이미지 set/던전앤파이터 */		
	public static final int[] backGround_df_Set = new int[] {R.drawable.df_bg_001, R.drawable.df_bg_002, R.drawable.df_bg_003, R.drawable.df_bg_004,
		 R.drawable.df_bg_005, R.drawable.df_bg_006, R.drawable.df_bg_007, R.drawable.df_bg_008, R.drawable.df_bg_009, R.drawable.df_bg_010};	
	/* 백그라운드 이미지 set/던전앤파이터 */	
	
	/* 백그라운드 이미지 set/사이퍼즈 */	
	public static final int[] backGround_cy_Set = new int[] {R.drawable.cy_bg_001, R.drawable.cy_bg_002, R.drawable.cy_bg_003, R.drawable.cy_bg_004,
	 R.drawable.cy_bg_005, R.drawable.cy_bg_006, R.drawable.cy_bg_007, R.drawable.cy_bg_008, R.drawable.cy_bg_009, R.drawable.cy_bg_010};	
	/* 백그라운드 이미지 set/사이퍼즈 */	
	
	
}
