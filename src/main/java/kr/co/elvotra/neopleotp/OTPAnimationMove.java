/*
 * Shows a one-time password with a 30-second countdown, obtains and stores the PIN needed to
 * produce it, and animates a menu panel and two stacked background images. startOTP either runs
 * SerialOTPTask, which deletes any stored OTP file, makes a new four-digit PIN and performs key
 * exchange, or goes straight to transBackProgressCheckTimeAnimation. That rewind ends in
 * translateAnimationCheckTime, which fetches a number through OTPNumberTask and runs a 29.6-second
 * progress bar. The bar's end calls the rewind again, so the two methods form a refresh loop. The
 * static countTime, nowAnimationState and OTP_HEIGHT are shared by these animation callbacks and
 * decide when the background slides. Failures are reported through showDialog, whose button closes
 * the task and ends the process.
 */
package kr.co.elvotra.neopleotp;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.sysavex.motplib.OTPStub;
import com.sysavex.motplib.exception.KeyExchangeException;
import com.sysavex.motplib.exception.OTPException;
import com.sysavex.motplib.util.DecoderException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import kr.co.elvotra.neopleotp.constants.ANI_Value;
import kr.co.elvotra.neopleotp.constants.TEXT_Value;
import kr.co.elvotra.neopleotp.util.AppUtil;
import kr.sysavex.motptest.constants.MotpConstants;

/**
 * These fields are read without null checks. context, the views, the Typefaces and the DISPLAY_*
 * values have to be set before startOTP, showDialog, setToastMessge or any animation method runs.
 */
public class OTPAnimationMove extends AppCompatActivity {


    private static final String LOG_TAG = OTPAnimationMove.class.getSimpleName() + ".OTPAnimationMove";

    /**
     * Static, so it is shared by every instance. It starts true and is set false when the first
     * full progress cycle ends.
     */
    protected static boolean isApp30SecondLife = true;
    /**
     * Seconds left in the current OTP window. The timer callbacks decrement it, the Android 10+
     * repeat handler recomputes it from the label's position, and the rewind resets it to 30.
     * Being static, it keeps its value across instances in the same process.
     */
    protected static int countTime = 30;

    /**
     * Last toYDelta passed to menuAnimation. 0 means the panel is at its closed position, and only
     * then does the background slide when a countdown ends.
     */
    protected int OTP_HEIGHT = 0;
    protected Typeface YunGothicFace, KlavikaRegularFace, AvenirLTStdFace;

    protected TextView otpNumberTextView;

    protected View progressView;
    protected TextView checkTime;
    protected ImageView reIcon;

    protected OTPStub otp;
    protected String serialNumber;

    /**
     * Pixel offsets that menuAnimation compares its arguments against. A move from DISPLAY_MIDDLE
     * to DISPLAY_TO_CLOSE shows layout_info as it starts. DISPLAY_TO_CLOSE / 4 is also the toast's
     * top offset.
     */
    protected int DISPLAY_MIDDLE;
    protected int DISPLAY_TO_CLOSE;
    protected LinearLayout layoutMenu;
    protected LinearLayout numberLayout;
    protected LinearLayout menuSub1;
    protected LinearLayout menuSub2;
    protected LinearLayout menuSub3;
    protected LinearLayout menuSub4;
    protected LinearLayout layout_info;

    protected FrameLayout reCodeImage;
    private TranslateAnimation mainCheckTimeAnim;
    private ScaleAnimation mainPgScaleAnimation;
    private TranslateAnimation mainTimer;
    public Toast toast;
    public TextView toastText;
    /**
     * True while a menu, rewind or background animation is running. The progress-end handler skips
     * the background slide while it is set.
     */
    protected boolean nowAnimationState = false;

    protected TextView menuText1;
    protected TextView menuText2;
    protected TextView menuText3;
    protected TextView menuText4;
    protected LinearLayout togleMenu;
    protected FrameLayout layoutOTP;
    protected LinearLayout layoutOTPMain;
    protected TextView df_cyTextView;
    protected AlertDialog.Builder alertDialog;
    /**
     * Used by netWorkState and showDialog instead of this, so it must be assigned before either is
     * called.
     */
    Context context;

    /**
     * Drawable ids for the current background mode, chosen by setBgImageNowMode.
     * setFirstBackGround loads it on first use.
     */
    protected int[] bgImageSet;
    /**
     * Id of the image most recently placed. getNewBgImageId compares against it so the same image
     * is not shown twice in a row.
     */
    protected int viewPageBgImageID;

    /**
     * ##############################################################################################
     * ###############             가이드 메뉴 오픈           ########################################
     * ###############             가이드 메뉴 오픈           ########################################
     * ###############             가이드 메뉴 오픈           ########################################
     * ###############             가이드 메뉴 오픈            ########################################
     * ##############################################################################################
     */
    public void menuAnimation(final int fromYDelta, final int toYDelta, final int duration) {
        // Moves layoutOTP vertically from fromYDelta to toYDelta pixels. Fill-after keeps it drawn
        // at the end position, because the view's real layout does not move.
        TranslateAnimation translate = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
        translate.setDuration(duration);
        translate.setInterpolator(this, android.R.anim.decelerate_interpolator);
        translate.setFillAfter(true);
        translate.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                nowAnimationState = true;
                layoutMenu.setVisibility(View.VISIBLE);
                // The menu becomes visible whenever any slide starts. layout_info appears this
                // early only for a MENU_DURATION move from DISPLAY_MIDDLE to DISPLAY_TO_CLOSE.
                if (duration == ANI_Value.MENU_DURATION && fromYDelta == DISPLAY_MIDDLE && toYDelta == DISPLAY_TO_CLOSE) {
                    layout_info.setVisibility(View.VISIBLE);
                }
            }

            public void onAnimationEnd(Animation animation) {
                nowAnimationState = false;
                // layout_info is shown by default at the end, then hidden again when a
                // MENU_DURATION slide started at 0 or returned to 0. Returning to 0 also hides the
                // menu. For example, menuAnimation(DISPLAY_MIDDLE, 0, MENU_DURATION) ends with
                // both hidden.
                layout_info.setVisibility(View.VISIBLE);
                if (duration == ANI_Value.MENU_DURATION && fromYDelta == 0) {
                    layout_info.setVisibility(View.INVISIBLE);
                }
                if (duration == ANI_Value.MENU_DURATION && toYDelta == 0) {
                    layout_info.setVisibility(View.INVISIBLE);
                    layoutMenu.setVisibility(View.INVISIBLE);
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        layoutOTP.startAnimation(translate);
        // Recorded when the slide starts, not when it ends. OTP_HEIGHT therefore already holds the
        // target while nowAnimationState is still true.
        OTP_HEIGHT = toYDelta;
    }


    /**
     * Slides the panel through menuAnimation, then greys all four menu labels and re-enables taps
     * on reCodeImage and df_cyTextView.
     */
    public void menuCloseAnimation(int fromYDelta, int toYDelta, final int duration) {
        menuAnimation(fromYDelta, toYDelta, duration);
        menuText1.setTextColor(ContextCompat.getColor(this, R.color.Menu_grayTextOFF_5c6269));
        menuText2.setTextColor(ContextCompat.getColor(this, R.color.Menu_grayTextOFF_5c6269));
        menuText3.setTextColor(ContextCompat.getColor(this, R.color.Menu_grayTextOFF_5c6269));
        menuText4.setTextColor(ContextCompat.getColor(this, R.color.Menu_grayTextOFF_5c6269));
        reCodeImage.setClickable(true);
        df_cyTextView.setClickable(true);
    }

    /**
     * ##############################################################################################
     * ###############             OTP 관련             ###############################################
     * ###############             OTP 관련             ###############################################
     * ###############             OTP 관련             ###############################################
     * ###############             OTP 관련             ###############################################
     * ##############################################################################################
     */

    public void startOTP() {

        // The stub is created once and reused by both tasks and the number lookup.
        if (otp == null) {
            otp = new OTPStub(this);
        }
        // A new key exchange runs when no OTP file exists or no PIN was saved. Only with both
        // present does the countdown start directly.
        if (otp.isExistOtpFile()) {
            // Kept in the static MotpConstants.PIN_CODE so the tasks and every stub call read the
            // same PIN.
            MotpConstants.PIN_CODE = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("PINCODE", null);
            if (MotpConstants.PIN_CODE == null) {
                newOTP_and_PinCode();
            } else {
                transBackProgressCheckTimeAnimation();
            }
        } else {
            newOTP_and_PinCode();
        }

    }

    /**
     * Fetches off the UI thread. The number reaches otpNumberTextView in
     * OTPNumberTask.onPostExecute.
     */
    protected void setOTPNumber() {
        new OTPNumberTask().execute();
    }

    private void newOTP_and_PinCode() {

        // Checked first so an offline device gets error 1012 without starting the exchange.
        if (netWorkState()) {
            new SerialOTPTask().execute();
        } else {
            showDialog("네트워크 연결상태를 확인해 주세요.[1012]");
        }
    }

    /**
     * 네트워크 상태 체크
     */
    public boolean netWorkState() {

        // On API 23 and later, only Wi-Fi or cellular transport on the active network counts. Any
        // other transport, or no active network, returns false. Older releases accept any network
        // in the CONNECTED state. A null manager also returns false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network activeNetwork = cm.getActiveNetwork();
                NetworkCapabilities caps = cm.getNetworkCapabilities(activeNetwork);
                if (caps != null) {
                    if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    }
                }
            } else {
                NetworkInfo[] info = cm.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo networkInfo : info) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Stores the mode text under BgImageModeKey and reloads bgImageSet at once, so the next image
     * change uses the new set.
     */
    protected void setBgImageModeSave(String mode) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("BgImageModeKey", mode);
        editor.apply();
        setBgImageNowMode();
    }

    /**
     * 저장된 이미지 배경 설정 읽기
     */
    protected String getBgImageNowModeText() {

        // A missing preference falls back to the second mode string, so this never returns null.
        String modeText = PreferenceManager.getDefaultSharedPreferences(this).getString("BgImageModeKey", null);

        return modeText == null ? "사이퍼즈로 보기" : modeText;
    }

    /**
     * 이미지 배경 설정 값 불러오기
     */
    protected String setBgImageNowMode() {

        String modeText = getBgImageNowModeText();

        // Each of the two known mode strings selects its own ANI_Value set. Any other text selects
        // backGround_all_Set.
        if ("던전앤파이터로 보기".equals(modeText)) {
            bgImageSet = ANI_Value.backGround_cy_Set;
        } else if ("사이퍼즈로 보기".equals(modeText)) {
            bgImageSet = ANI_Value.backGround_df_Set;
        } else {
            bgImageSet = ANI_Value.backGround_all_Set;
        }
        if (modeText == null) {
            bgImageSet = ANI_Value.backGround_all_Set;
        }
        return modeText;
    }


    /**
     * 사용자 단말 정보 갱신
     */
    private boolean upDateUserHWInfo() throws OTPException, IOException, DecoderException {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();

        // The flag defaults to true and is cleared once the server answers 00 or 58. While it is
        // false, the method returns true without any server call.
        boolean isUserHWInfo = prefs.getBoolean("UPDATE_USER_HW_INFO_KEY", true);
        String updateUserCode = "99";
        if (isUserHWInfo) {
            // Network call made from OTPNumberTask.doInBackground. Any exception thrown here
            // propagates to that caller, where it becomes a false result.
            updateUserCode = otp.updateUserHWInfo(MotpConstants.URL_UpdateHWInfo, MotpConstants.PIN_CODE, "YOUR_CP_CODE");
            Log.i(LOG_TAG, "updateUserCode" + updateUserCode);
            if ("00".equals(updateUserCode) || "58".equals(updateUserCode)) {
                editor.putBoolean("UPDATE_USER_HW_INFO_KEY", false);
                editor.commit();
            } else {
                // Any other result code returns false and leaves the flag set, so the next refresh
                // tries again.
                return false;
            }
        }

        return true;
    }


    /**
     * Re-registers the device. In the background it clears the old credentials, generates a PIN
     * and performs key exchange. Then, on the UI thread, it saves the PIN and calls startOTP
     * again.
     */
    private class SerialOTPTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Dialog text for onPostExecute. Each catch branch sets it, and it stays null after
         * success.
         */
        String exeptionMessage;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                // The old file, PIN and update flag are removed first. A failed exchange then
                // leaves no stale PIN saved, and the next startOTP registers again.
                otp.deleteOtpFile();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("PINCODE", null);
                // Setting the flag to false makes a freshly registered device skip the
                // hardware-info call in upDateUserHWInfo.
                editor.putBoolean("UPDATE_USER_HW_INFO_KEY", false);
                editor.commit();

                // nextInt(9999) yields 0 to 9998, zero-padded to four digits. For example, 42
                // becomes "0042".
                MotpConstants.PIN_CODE = String.format("%04d", (new SecureRandom()).nextInt(9999));
                otp.doKeyExchange(MotpConstants.URL_KEYEXCHANGE, MotpConstants.PIN_CODE, "YOUR_CP_CODE");

                return true;
            } catch (KeyExchangeException e) {
                MotpConstants.PIN_CODE = null;
                exeptionMessage = eMessageRedCode(e.getCode());
                return false;
            } catch (OTPException e) {
                MotpConstants.PIN_CODE = null;
                exeptionMessage = eMessageRedCode(e.getCode());
                return false;
            } catch (UnknownHostException e) {
                MotpConstants.PIN_CODE = null;
                exeptionMessage = "서버와 통신이 원할하지 않습니다.[1013]";
                return false;
            } catch (ConnectException e) {
                MotpConstants.PIN_CODE = null;
                exeptionMessage = "네트워크 연결상태를 확인해 주세요.[1020]";
                return false;
            } catch (SecurityException e) {
                MotpConstants.PIN_CODE = null;
                exeptionMessage = "설정>애플리케이션 관리>샘플OTP 에서 전화 권한을 설정해주시기 바랍니다.[1001]";
                return false;
            } catch (Exception e) {
                MotpConstants.PIN_CODE = null;
                exeptionMessage = "네트워크 연결상태를 확인해 주세요.[1010]";
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The network is checked again here. A connection lost after a successful exchange
            // therefore falls to the error branch.
            if (netWorkState() && result) {

                if (MotpConstants.PIN_CODE == null) {
                    showDialog("샘플OTP를 사용할수 없습니다.");
                } else {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = prefs.edit();
                    // Saved before startOTP, which reads PINCODE back, now finds both file and
                    // PIN, and moves on to the countdown.
                    editor.putString("PINCODE", MotpConstants.PIN_CODE);
                    editor.commit();
                    startOTP();
                }
            } else {

                // Null here means doInBackground succeeded but the second network check failed.
                if(exeptionMessage == null){
                    showDialog("알 수 없는 에러가 발생하였습니다.[1021]");
                }else{
                    showDialog(exeptionMessage);
                }
            }

        }

    }

        /**
         * The background step only refreshes hardware info. The number itself is read in
         * onPostExecute. A missing OTP file, a rejected update or any exception yields false and
         * error 1000.
         */
        private class OTPNumberTask extends AsyncTask<Void, Void, Boolean> {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Boolean doInBackground(Void... arg0) {
                boolean isSuccess = false;
                try {
                    Log.i(LOG_TAG, "otpNum.isExistOtpFile = " + otp.isExistOtpFile());
                    if (otp.isExistOtpFile()) {
                        isSuccess = upDateUserHWInfo();
                    }
                } catch (Exception e) {

                }

                return isSuccess;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    try {
                        // The serial number is read once per instance and then cached.
                        if (serialNumber == null) {
                            serialNumber = otp.getSerialNumber(MotpConstants.PIN_CODE);
                        }
                        String otpNumStr8 = otp.getOtpNumber(MotpConstants.PIN_CODE);
                        Log.i(LOG_TAG, "otpNumStr8 received");
                        // Groups the eight digits for display, so "12345678" becomes "1234 5678".
                        // A shorter string throws StringIndexOutOfBoundsException, which falls to
                        // the last catch and shows error 1019.
                        otpNumStr8 = otpNumStr8.substring(0, 4) + " " + otpNumStr8.substring(4, 8);
                        otpNumberTextView.setText(otpNumStr8);
                        otpNumberTextView.setTextColor(Color.WHITE);

                    } catch (IOException | DecoderException e) {
                        Log.i(LOG_TAG, "IOException | DecoderException e = " + e.toString());
                        showDialog("알 수 없는 에러가 발생하였습니다.[1018]");
                    } catch (OTPException e) {
                        Log.i(LOG_TAG, "OTPException = " + e.toString());
                        String error = eMessageRedCode(e.getCode());
                        showDialog(error);
                    } catch (SecurityException e) {
                        Log.i(LOG_TAG, "SecurityException = " + e.toString());
                        showDialog("설정>애플리케이션 관리>샘플OTP 에서 전화 권한을 설정해주시기 바랍니다.[1002]");
                    } catch (Exception e) {
                        Log.i(LOG_TAG, "SecurityException = " + e.toString());
                        showDialog("알 수 없는 에러가 발생하였습니다.[1019]");
                    }
                } else {
                    showDialog("서버와의 통신 중 오류가 발생하였습니다.\n다시 시도 후에도 오류가 발생하면 샘플OTP 삭제 후 재설치를 하시기 바랍니다.\n재설치 후에는 게임 홈페이지에서 OTP 재신청이 필요합니다.[1000]");
                }
            }

        }

    /**
     * Parses the code as a decimal integer, so "00" and "0" both map to 0. Text that is not a
     * number throws NumberFormatException instead of returning a message.
     */
    public String eMessageRedCode(String code) {
        return eMessageRedCode(Integer.valueOf(code).intValue());
    }

    /**
     * 에러코드 출력
     */
    public String eMessageRedCode(int code) {
        // The bracketed number ending each message is the code shown to the user. Codes not
        // listed, such as 2 or 58, get the generic [100] text.
        String redMessage = "";

        switch (code) {
            case 0:
                redMessage = "정상";
                break;
            case 1:
                redMessage = "시스템 오류로 인해 샘플OTP을 사용할 수 없습니다.\n샘플OTP 삭제 후 재설치를 하시기 바랍니다.\n재설치 후에는 게임 홈페이지에서 OTP 재신청이 필요합니다.[01]";
                break;
            case 3:
                redMessage = "시스템 오류로 인해 샘플OTP을 사용할 수 없습니다.[03]";
                break;
            case 10:
                redMessage = "유효하지 않은 시리얼 값입니다.[10]";
                break;
            case 25:
                redMessage = "존재하지 않는 CP입니다.[25]";
                break;
            case 30:
                redMessage = "CP사용자 정보가 잘못되었습니다.[30]";
                break;
            case 41:
                redMessage = "지원하지 않는 토큰 입니다.[41]";
                break;
            case 60:
                redMessage = "허용되지 않은 CP 입니다.[60]";
                break;
            case 61:
                redMessage = "이미 재사용 신청된 사용자입니다.[61]";
                break;
            case 62:
                redMessage = "Serial 재사용 신청 내역이 존재하지 않습니다.[62]";
                break;
            case 97:
                redMessage = "입력값의 형식이 잘 못 되었습니다.[97]";
                break;
            case 98:
                redMessage = "시스템 오류가 발생하였습니다.[98]";
                break;
            case 99:
                redMessage = "알 수 없는 에러가 발생하였습니다.[99]";
                break;
            default:
                redMessage = "알 수 없는 에러가 발생하였습니다.[100]";
                break;
        }

        return redMessage;
    }

    /**
     * Starts one 30-second window. It requests a new number, then runs three animations. mainTimer
     * on otpNumberTextView ticks once a second to update checkTime. mainCheckTimeAnim slides
     * checkTime across the screen. mainPgScaleAnimation grows progressView, and its end triggers
     * the rewind and the next window.
     */
    public void translateAnimationCheckTime() {
        checkTime.setAlpha(1f);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        final int SCREEN_WIDTH = displaymetrics.widthPixels;

        setOTPNumber();

        // Built once and reused every cycle. The listeners keep the SCREEN_WIDTH captured on the
        // first call.
        if (mainTimer == null) {
            // A zero-distance translation used only as a one-second clock. With repeat count 30,
            // it gives one start callback and up to 30 repeat callbacks.
            mainTimer = new TranslateAnimation(0, 0, 0, 0);
            mainTimer.setDuration(1000);
            mainTimer.setFillAfter(false);
            mainTimer.setRepeatCount(30);
            mainTimer.setRepeatMode(-1);
            mainTimer.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // First tick: countTime goes from 30 to 29 as the window starts.
                    --countTime;
                    checkTime.setText(String.valueOf(countTime));
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // On Android 10 and later, the count is recomputed from checkTime's animation
                    // matrix, where index 2 is the X translation. The cast applies to values[2]
                    // before the integer division. With a 1080-pixel screen the step is 1080 / 29
                    // = 37, so an offset of 370.5 gives 370 / 37 = 10. countTime becomes 20, then
                    // 19 after the decrement below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Matrix matrix = checkTime.getAnimationMatrix();
                        float[] values = new float[9];
                        matrix.getValues(values);
                        countTime = 30 - (int) values[2] / (SCREEN_WIDTH / 29);
                    }

                    Log.i("onAnimationRepeat", checkTime.getTranslationX() + "     width");
                    // Stops at 0 rather than going negative. At exactly 10 seconds left, the
                    // refresh icon appears.
                    if (countTime > 0) {
                        --countTime;
                    }
                    if (countTime == 10) {
                        reIcon.setVisibility(View.VISIBLE);
                    }

                    if (countTime >= 0) {
                        checkTime.setText(String.valueOf(countTime));
                    }
                }
            });
        }
        if (mainCheckTimeAnim == null) {
            // Slides the label from 0 to the full screen width at constant speed. It lasts 29.6
            // seconds, the same as the progress bar.
            mainCheckTimeAnim = new TranslateAnimation(0, SCREEN_WIDTH, 0, 0);
            mainCheckTimeAnim.setDuration(29600);
            mainCheckTimeAnim.setInterpolator(this,
                    android.R.anim.linear_interpolator);
            mainCheckTimeAnim.setFillAfter(true);
        }
        if (mainPgScaleAnimation == null) {
            // Scales X from 0 to 1 anchored at the left edge and leaves Y unchanged. Fill-after is
            // off because the rewind animation takes over at the end.
            mainPgScaleAnimation = new ScaleAnimation(0f, 1f, 1f, 1f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            mainPgScaleAnimation.setDuration(29600);
            mainPgScaleAnimation.setInterpolator(this,
                    android.R.anim.linear_interpolator);
            mainPgScaleAnimation.setFillAfter(false);
            mainPgScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Starting the label slide here makes it begin together with the bar.
                    checkTime.startAnimation(mainCheckTimeAnim);
                    int progressStep1 = ContextCompat.getColor(getApplicationContext(), R.color.progressStep1);
                    int progressStep2 = ContextCompat.getColor(getApplicationContext(), R.color.progressStep2);
                    int progressStep3 = ContextCompat.getColor(getApplicationContext(), R.color.progressStep3);
                    int progressStep4 = ContextCompat.getColor(getApplicationContext(), R.color.progressStep4);
                    int progressStep5 = ContextCompat.getColor(getApplicationContext(), R.color.progressStep5);
                    // Fifteen evenly spaced color stops, the first eleven identical. The bar stays
                    // in step 1 for about the first 10/14 of PROGRESS_DURATION and passes through
                    // steps 2 to 5 only near the end.
                    ObjectAnimator.ofObject(progressView, "backgroundColor", new ArgbEvaluator(), progressStep1, progressStep1,
                            progressStep1, progressStep1, progressStep1, progressStep1,
                            progressStep1, progressStep1, progressStep1,
                            progressStep1, progressStep1, progressStep2, progressStep3, progressStep4, progressStep5
                    ).setDuration(ANI_Value.PROGRESS_DURATION).start();

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Marks that at least one full window has passed, then rewinds. The rewind
                    // resets countTime and starts the next window.
                    isApp30SecondLife = false;
                    transBackProgressCheckTimeAnimation();

                    // The background changes only when the menu is closed and no other animation
                    // is running.
                    if (OTP_HEIGHT == 0 && !nowAnimationState) {
                        translateAnimationBg();

                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        otpNumberTextView.startAnimation(mainTimer);
        progressView.startAnimation(mainPgScaleAnimation);
    }

    /**
     * Animates the label and bar back from the point matching countTime to the start, then begins
     * a new window. The rate is 100 - countTime / 30 * 100. With countTime 12, the rate is 60: the
     * bar starts at scale 0.55 (0.05 below the fraction) and the label at 60% of the bar's width
     * minus its own width. With countTime 0, both start from the full end.
     */
    public void transBackProgressCheckTimeAnimation() {
        // Shows 30 during the rewind. countTime itself is reset only when the rewind ends.
        checkTime.setText(String.valueOf(30));
        double timeBackPgRate = 100 - (((double) countTime / 30) * 100);
        float timeBackPgScaleX = (float) (timeBackPgRate * 0.01) - 0.05f;
        float timeBackPosX = (float) ((progressView.getWidth() * timeBackPgRate) / 100) - checkTime.getWidth();

        if (countTime == 0) {
            timeBackPosX = (progressView.getWidth()) - checkTime.getWidth();
            timeBackPgScaleX = 1f;
        }

        TranslateAnimation timeBackAnim = new TranslateAnimation(timeBackPosX, 0, 0, 0);
        // Label and bar rewind together over BACK_ANI_DURATION with deceleration. Only the bar's
        // listener changes state.
        timeBackAnim.setDuration(ANI_Value.BACK_ANI_DURATION);
        timeBackAnim.setInterpolator(this,
                android.R.anim.decelerate_interpolator);
        timeBackAnim.setFillAfter(false);
        ScaleAnimation timeBackPgAnim = new ScaleAnimation(timeBackPgScaleX, 0f, 1, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        timeBackPgAnim.setDuration(ANI_Value.BACK_ANI_DURATION);
        timeBackPgAnim.setInterpolator(this,
                android.R.anim.decelerate_interpolator);
        // Fill-after holds the bar at zero width until the next scale animation starts.
        timeBackPgAnim.setFillAfter(true);
        timeBackPgAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                nowAnimationState = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                nowAnimationState = false;
                // Reset after the rewind, so the rate above was computed from the old count.
                countTime = 30;
                reIcon.setVisibility(View.INVISIBLE);
                translateAnimationCheckTime();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        checkTime.startAnimation(timeBackAnim);
        progressView.startAnimation(timeBackPgAnim);
    }

    /**
     * Loads a new image into whichever background view is hidden, then slides it in vertically
     * while the other slides out. The direction depends on mode.
     */
    protected void translateUpDwonAnimationBg(String mode) {
        ImageView bgImageView1 = findViewById(R.id.imagebg1);
        ImageView bgImageView2 = findViewById(R.id.imagebg2);
        if (bgImageView1.getVisibility() == View.INVISIBLE) {
            setSecondImage(bgImageView1);
            bgImageView1.setVisibility(View.VISIBLE);
            moveViewToScreenUpDown(bgImageView2, bgImageView1, mode);
        } else {
            setSecondImage(bgImageView2);
            bgImageView2.setVisibility(View.VISIBLE);
            moveViewToScreenUpDown(bgImageView1, bgImageView2, mode);
        }
    }


    /**
     * The travel distance works out to the measured height of layout_otp. With a 2000-pixel screen
     * and a 600-pixel layout, imageHeightY is 1400 and offsetY is 600. For the mode string
     * compared below, the new image enters from below and the old one leaves upward. Any other
     * mode reverses both directions.
     */
    private void moveViewToScreenUpDown(final View removeAnimationView, final View showAnimationView, String mode) {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        FrameLayout layoutOTP = findViewById(R.id.layout_otp);
        int layoutOTPHeight = layoutOTP.getMeasuredHeight();

        int imageHeightY = displaymetrics.heightPixels - layoutOTPHeight;

        float offsetY_1;
        float offsetY_2;

        float offsetY = displaymetrics.heightPixels - imageHeightY;

        if ("던전앤파이터로 보기".equals(mode)) {
            offsetY_2 = -offsetY;
            offsetY_1 = offsetY;
        } else {
            offsetY_1 = -offsetY;
            offsetY_2 = offsetY;
        }

        // The incoming image is raised above the outgoing one, then the OTP layout above both, so
        // the number stays visible during the move.
        showAnimationView.bringToFront();
        showAnimationView.invalidate();
        layoutOTPMain.bringToFront();
        layoutOTPMain.invalidate();

        TranslateAnimation showAnimationViewAnim = new TranslateAnimation(0f, 0f, offsetY_1, 0);
        showAnimationViewAnim.setDuration(ANI_Value.DURATION_LONG);
        showAnimationViewAnim.setInterpolator(this,
                android.R.anim.linear_interpolator);
        showAnimationViewAnim.setFillAfter(false);

        TranslateAnimation removeAnimationViewAnim = new TranslateAnimation(0f, 0f, 0, offsetY_2);
        removeAnimationViewAnim.setDuration(ANI_Value.DURATION_LONG);
        removeAnimationViewAnim.setInterpolator(this,
                android.R.anim.linear_interpolator);
        removeAnimationViewAnim.setFillAfter(false);
        removeAnimationViewAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                nowAnimationState = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden at the end so the next call picks this view as the one to refill.
                removeAnimationView.setVisibility(View.INVISIBLE);
                nowAnimationState = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        removeAnimationView.startAnimation(removeAnimationViewAnim);
        showAnimationView.startAnimation(showAnimationViewAnim);

    }

    /**
     * Horizontal counterpart of translateUpDwonAnimationBg. The hidden view gets a new image and
     * is made visible. Only the outgoing view is animated, moving left by the full screen width.
     */
    protected void translateAnimationBg() {
        ImageView bgImageView1 = findViewById(R.id.imagebg1);
        ImageView bgImageView2 = findViewById(R.id.imagebg2);

        if (bgImageView1.getVisibility() == View.INVISIBLE) {

            setSecondImage(bgImageView1);
            bgImageView1.setVisibility(View.VISIBLE);
            moveViewToScreenSlideChange(bgImageView2, bgImageView1);
        } else {

            setSecondImage(bgImageView2);
            bgImageView2.setVisibility(View.VISIBLE);
            moveViewToScreenSlideChange(bgImageView1, bgImageView2);
        }
    }

    private void moveViewToScreenSlideChange(final View removeAnimationView, final View showAnimationView) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int[] location = new int[2];
        final int offsetX = displaymetrics.widthPixels;

        removeAnimationView.getLocationOnScreen(location);
        TranslateAnimation animation = new TranslateAnimation(0, -offsetX, 0, 0);
        animation.setDuration(ANI_Value.DURATION_LONG);
        animation.setInterpolator(this,
                android.R.anim.decelerate_interpolator);

        animation.setFillAfter(false);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                nowAnimationState = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end, the incoming view and then main_layout are raised. The new image now
                // sits above the old one, and the main content stays on top.
                showAnimationView.getLocationOnScreen(location);
                LinearLayout mainLayout = findViewById(R.id.main_layout);
                showAnimationView.bringToFront();
                showAnimationView.invalidate();

                mainLayout.bringToFront();
                mainLayout.invalidate();

                removeAnimationView.setVisibility(View.INVISIBLE);

                nowAnimationState = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        removeAnimationView.startAnimation(animation);
    }


    /**
     * ##############################################################################################
     * ###############             ImageBackGround Resource Id Set            #######################
     * ###############             ImageBackGround Resource Id Set            #######################
     * ###############             ImageBackGround Resource Id Set            #######################
     * ###############             ImageBackGround Resource Id Set            #######################
     * ###############             ImageBackGround Resource Id Set            #######################
     * ##############################################################################################
     */

    protected void setFirstBackGround() {
        // Loads the set on first use, then puts the same random image in both views so either can
        // be the visible one.
        if (bgImageSet == null) {
            setBgImageNowMode();
        }

        Random random = new Random();
        int s = random.nextInt(bgImageSet.length);
        viewPageBgImageID = bgImageSet[s];
        ImageView bgImageView1 = findViewById(R.id.imagebg1);
        ImageView bgImageView2 = findViewById(R.id.imagebg2);
        bgImageView1.setImageResource(viewPageBgImageID);
        bgImageView2.setImageResource(viewPageBgImageID);
    }


    private void setSecondImage(ImageView bgImageView) {
        getNewBgImageId();
        bgImageView.setImageResource(viewPageBgImageID);
    }

    /**
     * Draws again, by recursion, until the id differs from viewPageBgImageID. This needs
     * bgImageSet to contain at least one id other than the current one.
     */
    private void getNewBgImageId() {
        Random random = new Random();
        int s = random.nextInt(bgImageSet.length);

        if (viewPageBgImageID != bgImageSet[s]) {
            viewPageBgImageID = bgImageSet[s];
        } else {
            getNewBgImageId();
        }
    }

    /**
     * Reports the message through AppUtil.firebaseEventBuilder, then shows it in one reused Toast.
     * The first call inflates custom_toast and fixes font, size and position. Later calls only
     * swap the text and show it again.
     */
    public void setToastMessge(String mesege){

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("message", mesege);
        AppUtil.firebaseEventBuilder(getParent(), "토스트메세지", params);

        if (toast == null) {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast, findViewById(R.id.toast_layout_root));
            toastText = layout.findViewById(R.id.toastText);
            toastText.setText(mesege);
            toastText.setTypeface(YunGothicFace);
            toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.TOAST_TEXT);
            toast = new Toast(getApplicationContext());
            //  토스트 위치를 상단에서 1/4 길이 위치에 둔다.
            toast.setGravity(Gravity.TOP, 0, DISPLAY_TO_CLOSE / 4);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        } else {
            if (toastText != null) {
                toastText.setText(mesege);
                toast.show();
            }
        }
    }


    /**
     * Only the first call builds and shows a dialog. While alertDialog is set, later messages are
     * neither reported nor shown. The dialog cannot be cancelled, and both its button and its key
     * listener end the app.
     */
    protected void showDialog(final String mesege){
        if(alertDialog == null) {
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("message", mesege);
            AppUtil.firebaseEventBuilder(getParent(),"예외상황", params);

            alertDialog  = new AlertDialog.Builder(context);
            alertDialog.setTitle("샘플 OTP");
            alertDialog.setMessage(mesege);
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                // 확인 버튼 클릭시 앱 종료 (권한 오류면 앱 설정 화면을 먼저 연다)
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Exact text match, so only error 1001 opens this app's settings page. Every
                    // other message, including 1002, goes straight to shutdown.
                    if("설정>애플리케이션 관리>샘플OTP 에서 전화 권한을 설정해주시기 바랍니다.[1001]".equals(mesege)){
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                    Log.i(LOG_TAG, "onDestroy()");
                    // Finishes every activity in this task, then ends the process.
                    finishAffinity();
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
            });
            //키 입력시 앱 종료
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The condition is an OR. Besides Back, any key release or any event that is
                    // not canceled triggers shutdown.
                    if (keyCode == KeyEvent.KEYCODE_BACK || event.getAction() == KeyEvent.ACTION_UP || !event.isCanceled()) {
                        Log.i(LOG_TAG, "onDestroy()");
                        finishAffinity();
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                        return true;
                    }
                    return false;
                }
            });
            alertDialog.show();
        }
    }
}
