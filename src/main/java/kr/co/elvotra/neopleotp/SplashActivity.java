/*
 * Sets up the main OTP screen: it loads three typefaces, binds and styles the layout's views,
 * wires a slide-down menu whose four entries open fragments, and starts the OTP once the
 * phone-state permission step is settled. The menu position lives in the inherited OTP_HEIGHT
 * field and is compared against two inherited bounds: DISPLAY_MIDDLE, the menu layout's height,
 * re-read on each toggle click or touch, and DISPLAY_TO_CLOSE, the screen height. The toggle,
 * touch, back-key and fragment handlers each pick an animation from that comparison. The toggle,
 * menu, mode and re-fetch handlers act only while nowAnimationState is false; the back key does
 * not check it. Usage events go to analytics through AppUtil.firebaseEventBuilder.
 */
package kr.co.elvotra.neopleotp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.LinkedHashMap;
import java.util.Map;

import kr.co.elvotra.neopleotp.Task.FragmentTask;
import kr.co.elvotra.neopleotp.constants.ANI_Value;
import kr.co.elvotra.neopleotp.constants.TEXT_Value;
import kr.co.elvotra.neopleotp.util.AppUtil;
import kr.co.elvotra.neopleotp.util.CallbackBoolean;
import kr.co.elvotra.neopleotp.util.ShowErrorDialogSingleYes;

public class SplashActivity extends OTPAnimationMove implements View.OnClickListener, View.OnTouchListener
{
    private static final String LOG_TAG = "SplashActivity";
    /**
     * When true, the next onPause does not close the screen; onPause clears it again, so it covers
     * a single pause only.
     */
    public boolean isPolicy = false;
    protected FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Event name sent each time onStart runs.
     */
    private static final String OTP_TITLE = "OTP메인";
    /**
     * Text of the dialog shown when phone-state access is missing; it explains that phone access
     * is needed to receive calls while the app runs.
     */
    private static final String USE_PERMISSION_NOTI = "네오플에서는 네오플OTP를 제공하기 위해 고객님께 아래의 권한을 요청드립니다.\n\n[필수 접근권한]\n* 전화\n앱구동 중 전화수신을 위해 접근이 필요합니다.";
    public static boolean ReTimeUseAccessNowOneTime = true;
    /**
     * Creates the analytics instance on the first call and returns that same instance afterwards;
     * synchronized so two concurrent first calls cannot both create one.
     */
    public synchronized FirebaseAnalytics getFirebaseAnalyics()
    {
        if (mFirebaseAnalytics == null)
        {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return mFirebaseAnalytics;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = getFirebaseAnalyics();

        {
            // Typefaces are loaded before any view is styled, since every setTypeface call below
            // uses them; context is later passed to the help fragment.
            context = this;
            AvenirLTStdFace = Typeface.createFromAsset(this.getAssets(), "fonts/AvenirLTStd-Light.otf");
            KlavikaRegularFace = Typeface.createFromAsset(this.getAssets(), "fonts/KlavikaRegular-Plain.otf");
            YunGothicFace = Typeface.createFromAsset(this.getAssets(), "fonts/YunGothic530.ttf");
        }
        /*layout set*/
        {
            setContentView(R.layout.activity_main);
            setFirstBackGround();
            {
                layoutMenu = findViewById(R.id.layout_menu);
                layout_info = findViewById(R.id.layout_info);
                {
                    layoutOTP = findViewById(R.id.layout_otp);
                    // Touches on the OTP area go to onTouch, which closes the half-open menu when
                    // the tap lands below it.
                    layoutOTP.setOnTouchListener(this);
                    {
                        layoutOTPMain = findViewById(R.id.main_layout);
                        /*otp 프로그래스바 Start*/
                        {
                            progressView = findViewById(R.id.progressBar);
                            reIcon = findViewById(R.id.reIcon);
                        }
                        /*otp 프로그래스바 End*/
                    }
                }
            }
            {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Full display height in pixels, used as the fully expanded menu position; for
                // example, a 1080x1920 display gives 1920.
                DISPLAY_TO_CLOSE = displayMetrics.heightPixels;
            }
        }

        /*이미지, 툴바 세팅 Start*/
        /*OTP UI 셋팅 Start*/
        {
            togleMenu = findViewById(R.id.layout_title); /*Toggle Menu 버튼*/
            togleMenu.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // DISPLAY_MIDDLE is re-read on every click so it matches the laid-out menu
                    // height. OTP_HEIGHT 0 opens the menu to that height, and either open height
                    // closes it back to 0. Any other value, such as a position partway through an
                    // animation, does nothing.
                    if (!nowAnimationState)
                    {
                        // The re-fetch and mode controls are made unclickable on every toggle,
                        // whether it opens or closes the menu; nothing in this method makes them
                        // clickable again.
                        reCodeImage.setClickable(false);
                        df_cyTextView.setClickable(false);
                        DISPLAY_MIDDLE = layoutMenu.getHeight();
                        if (OTP_HEIGHT == 0)
                        {
                            menuAnimation(0, DISPLAY_MIDDLE, ANI_Value.MENU_DURATION);
                        } else if (OTP_HEIGHT == DISPLAY_MIDDLE)
                        {
                            menuCloseAnimation(DISPLAY_MIDDLE, 0, ANI_Value.MENU_CLOSE_DURATION);
                        }
                        else if (OTP_HEIGHT == DISPLAY_TO_CLOSE)
                        {
                            menuCloseAnimation(DISPLAY_TO_CLOSE, 0, ANI_Value.MENU_CLOSE_DURATION);
                        }
                    }
                }
            });

            {
                TextView appTitleKr = findViewById(R.id.appTitleKr); /*앱제목*/
                appTitleKr.setTypeface(YunGothicFace, Typeface.BOLD);
                appTitleKr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.MAIN_ELVOTRA_KR);
                TextView appTitleEn = findViewById(R.id.appTitleEn); /*앱제목*/
                appTitleEn.setTypeface(KlavikaRegularFace, Typeface.NORMAL);
                appTitleEn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.MAIN_ELVOTRA_EN);
            }

            {
                menuSub1 = findViewById(R.id.menuSub1);
                menuSub2 = findViewById(R.id.menuSub2);
                menuSub3 = findViewById(R.id.menuSub3);
                menuSub4 = findViewById(R.id.menuSub4);

                menuSub1.setOnClickListener(this);
                menuSub2.setOnClickListener(this);
                menuSub3.setOnClickListener(this);
                menuSub4.setOnClickListener(this);
                {
                    menuText1 = findViewById(R.id.menuText1);
                    menuText2 = findViewById(R.id.menuText2);
                    menuText3 = findViewById(R.id.menuText3);
                    menuText4 = findViewById(R.id.menuText4);

                    menuText1.setTypeface(YunGothicFace, Typeface.BOLD);
                    menuText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.MENU_FONT);
                    menuText2.setTypeface(YunGothicFace, Typeface.BOLD);
                    menuText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.MENU_FONT);
                    menuText3.setTypeface(YunGothicFace, Typeface.BOLD);
                    menuText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.MENU_FONT);
                    menuText4.setTypeface(YunGothicFace, Typeface.BOLD);
                    menuText4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.MENU_FONT);
                }
            }


            {
                checkTime = findViewById(R.id.checkTime);
                checkTime.setTypeface(AvenirLTStdFace, Typeface.BOLD);
                checkTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.MAIN_PRO_TIME);
            }

            {
                numberLayout = findViewById(R.id.numberLayout);
                otpNumberTextView = findViewById(R.id.number);
                otpNumberTextView.setTypeface(AvenirLTStdFace, Typeface.NORMAL);
                otpNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.MAIN_OTP);
            }

            {
                reCodeImage = findViewById(R.id.getReCode);
                reCodeImage.setClickable(false);
                reCodeImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        /*CLICK*/
                        {
                            if (!nowAnimationState) {
                                // Re-fetch is allowed only when countTime is below 11. Otherwise
                                // the toast gives the wait as countTime minus 10; for example,
                                // countTime 25 shows a 15-second wait.
                                if (countTime < 11)
                                {
                                    AppUtil.firebaseEventBuilder(SplashActivity.this,"인증번호_다시받기",null);
                                    transBackProgressCheckTimeAnimation();
                                }
                                else
                                {
                                    int timeCall = countTime - 10;
                                    setToastMessge(timeCall + "초후 인증번호를 다시 받아 주세요.");
                                }

                            }
                        }
                    }
                });
            }

            {
                df_cyTextView = findViewById(R.id.df_cy);
                df_cyTextView.setTypeface(YunGothicFace, Typeface.BOLD);
                df_cyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.MAIN_MODE);
                // The label starts as the text stored for the current background mode.
                df_cyTextView.setText(getBgImageNowModeText());
                df_cyTextView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (!nowAnimationState)
                        {
                            // The current label names the mode to switch to, and the two labels
                            // alternate. If the text equals the first label, the next label is the
                            // second; any other text leads back to the first.
                            String modeText = df_cyTextView.getText().toString();
                            String toText = "사이퍼즈로 보기";
                            if("사이퍼즈로 보기".equals(modeText))
                            {
                                toText = "던전앤파이터로 보기";
                            }
                            // The from-to pair is logged before the label changes. The new label
                            // is then saved and passed to the background animation.
                            Map<String, String> eventParams = new LinkedHashMap<>();
                            eventParams.put("mode",modeText + " to " + toText);
                            AppUtil.firebaseEventBuilder(SplashActivity.this,"OTP",eventParams);
                            df_cyTextView.setText(toText);
                            setBgImageModeSave(toText);
                            translateUpDwonAnimationBg(toText);
                        }
                    }
                });
            }

            /*OTP UI 셋팅 End*/
        }

        /*이미지, 툴바 세팅 End*/
        {
            /*Android 6.0 이상부터는 권한을 요청해야 함.*/
            if(checkAppPermission())
            {
                startOTP();
            }
            else
                {
                // Without the permission, the notice dialog is shown first. Only a positive answer
                // goes on; a negative one leaves the OTP unstarted.
                ShowErrorDialogSingleYes errorMessage = new ShowErrorDialogSingleYes(this,USE_PERMISSION_NOTI, YunGothicFace, new CallbackBoolean()
                {
                    @Override
                    public void callback(boolean bln_check)
                    {
                        if (bln_check == true)
                        {
                            // The permission is checked again because it may have been granted in
                            // the meantime. The request uses code 1, and its outcome arrives in
                            // onRequestPermissionsResult.
                            if (ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                {
                                    // 전화권한이 없을 경우
                                    ActivityCompat.requestPermissions(SplashActivity.this,
                                            new String[]{android.Manifest.permission.READ_PHONE_STATE}, 1);
                                }
                            } else
                            {
                                startOTP();
                            }
                        }
                    }
                });
            }
        }
    }
    /**
     * Starts the OTP for any request code and any grant result, so a denied phone-state permission
     * still proceeds.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // callback method call
        startOTP();
    }
    /**
     * Runtime permissions exist only from API 23, so API 22 and below are treated as granted.
     */
    private boolean checkAppPermission()
    {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1
                || checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        // Only on API 29 and below does leaving the screen close it through onBackPressed; a set
        // isPolicy or isApp30SecondLife keeps it open.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)
        {
            if (!isPolicy)
            {
                if (!isApp30SecondLife)
                {
                    onActivityDestroy();
                }
            }
        }
        // Reset on every pause, so a single isPolicy = true spares only the pause that follows it.
        isPolicy = false;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The screen-view event is logged each time the activity becomes visible, not only on
        // first creation.
        AppUtil.firebaseEventBuilder(this,OTP_TITLE,null);
    }
    public void onActivityDestroy()
    {
        // Closing the screen is routed through onBackPressed, which both onPause and the back key
        // rely on.
        onBackPressed();
    }
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // Closes the half-open menu when the touch's screen Y exceeds the menu height; for
        // example, rawY 900 with a 700-pixel menu triggers the close, while rawY 500 does not.
        DISPLAY_MIDDLE = layoutMenu.getHeight();
        Log.i(LOG_TAG, event.getRawY() + " = " + DISPLAY_MIDDLE + "| OTP_HEIGHT = " + OTP_HEIGHT);
        if (OTP_HEIGHT == DISPLAY_MIDDLE && event.getRawY() > DISPLAY_MIDDLE )
        {
            if(!nowAnimationState)
            {
                menuCloseAnimation(DISPLAY_MIDDLE, 0, ANI_Value.MENU_CLOSE_DURATION);
            }
        }
        // Returning false leaves the event unconsumed, so other handlers still receive it.
        return false;
    }

    @Override
    public void onClick(View view)
    {
        if(!nowAnimationState)
        {

            {
                // All four labels are greyed first, so only the chosen entry ends up white.
                menuText2.setTextColor(ContextCompat.getColor(this, R.color.Menu_grayTextOFF_5c6269));
                menuText1.setTextColor(ContextCompat.getColor(this, R.color.Menu_grayTextOFF_5c6269));
                menuText3.setTextColor(ContextCompat.getColor(this, R.color.Menu_grayTextOFF_5c6269));
                menuText4.setTextColor(ContextCompat.getColor(this, R.color.Menu_grayTextOFF_5c6269));
            }

            Fragment fragment = null;
            switch (view.getId()) {
                case R.id.menuSub1:

                    // Without a serial number, nothing opens, although all labels have already
                    // been greyed.
                    if(serialNumber != null)
                    {
                        menuText1.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                        fragment = A00SerialNumberFragment.newInstance(serialNumber);
                        AppUtil.firebaseEventBuilder(this,"일련번호",null);
                    }
                    break;
                case R.id.menuSub2:
                    menuText2.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                    // The time reset fragment receives the inherited otp object.
                    fragment = A01ReTimeFragment.newInstance(otp);
                    AppUtil.firebaseEventBuilder(this,"시간재설정",null);
                    break;
                case R.id.menuSub3:
                    menuText3.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                    fragment = new A02BackGroundViewFragment();
                    AppUtil.firebaseEventBuilder(this,"배경이미지",null);
                    break;
                case R.id.menuSub4:
                    menuText4.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                    // The help fragment receives the context stored in onCreate.
                    fragment = A03HelpFragment.newInstance(context);
                    AppUtil.firebaseEventBuilder(this,"정보",null);
                    break;
            }
            // The handler reacts only to message what == 0. It expands the half-open menu to the
            // full screen height, and leaves a menu that is closed or already full as it is.
            if (fragment != null)
            {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Handler fragmentHandler = new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        if (msg.what == 0)
                        {
                            if (OTP_HEIGHT == DISPLAY_MIDDLE)
                            {
                                menuAnimation(DISPLAY_MIDDLE, DISPLAY_TO_CLOSE, ANI_Value.MENU_DURATION);
                            }
                        }
                    }
                };

                new FragmentTask(fragmentManager, fragment, fragmentHandler).execute();
            }
        }
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event)
    {
        // With the menu closed, back closes the screen. With the menu half or fully open, it
        // slides closed and the top back-stack fragment is popped. Any other height, such as one
        // partway through an animation, also closes the screen.
        if (key == KeyEvent.KEYCODE_BACK) {
            if (OTP_HEIGHT == 0)
            {
                onActivityDestroy();
            } else if (OTP_HEIGHT == DISPLAY_MIDDLE)
            {
                menuCloseAnimation(DISPLAY_MIDDLE, 0, ANI_Value.MENU_CLOSE_DURATION);
                FragmentManager fragmentManager = getSupportFragmentManager();
                Log.i(LOG_TAG, fragmentManager.getBackStackEntryCount() + "!");
                fragmentManager.popBackStack();
            }
            else if (OTP_HEIGHT == DISPLAY_TO_CLOSE)
            {
                menuCloseAnimation(DISPLAY_TO_CLOSE, 0, ANI_Value.MENU_CLOSE_DURATION);
                FragmentManager fragmentManager = getSupportFragmentManager();
                Log.i(LOG_TAG, fragmentManager.getBackStackEntryCount() + "!");
                fragmentManager.popBackStack();
            } else
            {
                onActivityDestroy();
            }
        }
        // True is returned for every key, so no key event reaches the default handling, including
        // keys other than back.
        return true;
    }
}
