/*
 * Lets the user ask the OTP server to re-sync time, once per process. A button click checks the
 * network through the host SplashActivity, then starts SyncSystemTimeTask. That task calls
 * OTPStub.syncSystemTime off the main thread and maps result codes and exceptions to a message. On
 * success it clears the static SplashActivity.ReTimeUseAccessNowOneTime flag and disables the
 * button. Because the flag is static, any later instance built while it is false opens straight
 * into the completed, disabled layout.
 */
package kr.co.elvotra.neopleotp;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sysavex.motplib.OTPStub;
import com.sysavex.motplib.exception.OTPException;
import com.sysavex.motplib.util.DecoderException;

import java.io.IOException;

import kr.co.elvotra.neopleotp.constants.TEXT_Value;
import kr.co.elvotra.neopleotp.util.AppUtil;
import kr.sysavex.motptest.constants.MotpConstants;

public class A01ReTimeFragment extends Fragment {
    private static final String LOG_TAG = "A01ReTimeFragment";

    /**
     * Set in onCreateView; the host must be a SplashActivity, or the cast there throws
     * ClassCastException.
     */
    SplashActivity mainActivity;
    /**
     * Held only in a field, not in the arguments Bundle, so it does not survive the system
     * re-creating the fragment.
     */
    OTPStub otp;
    Button reTimeBtn;

    TextView reTimeGuide1;
    TextView reTimeGuide2;

    LinearLayout reTimeCompleteLayout;
    TextView reTimeComplete;

    /**
     * Written by the background task and read in onPostExecute on the UI thread to choose the
     * toast text.
     */
    String exeptionMessage;

    public static A01ReTimeFragment newInstance(OTPStub otp) {

        A01ReTimeFragment fragment = new A01ReTimeFragment();

        fragment.otp = otp;

        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View myInflatedView = inflater.inflate(R.layout.re_time, container, false);
        mainActivity = (SplashActivity) getActivity();
        // A fragment the system makes again skips newInstance, so it takes the host's OTPStub.
        if (otp == null) {
            otp = mainActivity.otp;
        }

        Typeface tf2 = Typeface.createFromAsset(getContext().getAssets(), "fonts/YunGothic530.ttf");

        reTimeCompleteLayout = myInflatedView.findViewById(R.id.reTimeCompleteLayout);

        reTimeGuide1 = myInflatedView.findViewById(R.id.reTimeGuide1);
        reTimeGuide1.setTypeface(tf2, Typeface.NORMAL);
        reTimeGuide1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.RETIME_INFO);

        reTimeGuide2 = myInflatedView.findViewById(R.id.reTimeGuide2);
        reTimeGuide2.setTypeface(tf2, Typeface.NORMAL);
        reTimeGuide2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.RETIME_INFO);
        reTimeGuide2.setLineSpacing(TEXT_Value.SPACING, TEXT_Value.SPACING);

        reTimeComplete = myInflatedView.findViewById(R.id.reTimeComplete);
        reTimeComplete.setTypeface(tf2, Typeface.NORMAL);
        reTimeComplete.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.RETIME_INFO);

        reTimeBtn = myInflatedView.findViewById(R.id.reTimeBtn);
        reTimeBtn.setTypeface(tf2, Typeface.NORMAL);
        reTimeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        reTimeBtn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Without a network no task is started, and a dialog with code 1011 is shown
                // instead.
                if (mainActivity.netWorkState()) {
                    new SyncSystemTimeTask().execute();
                } else {
                    showDialog("네트워크 연결상태를 확인해 주세요.[1011]");
                }

            }
        });

        Log.i(LOG_TAG, SplashActivity.ReTimeUseAccessNowOneTime + "");
        // A false flag means time was already synced in this process, so the view opens in the
        // disabled, completed state.
        if (!SplashActivity.ReTimeUseAccessNowOneTime) {
            setCompleteLayoutSetting();
        }

        return myInflatedView;

    }

    /**
     * Disables the button, greys its text and background, shows the completion message and hides
     * the first guide line.
     */
    private void setCompleteLayoutSetting() {
        reTimeBtn.setEnabled(false);
        reTimeBtn.setTextColor(ContextCompat.getColor(mainActivity, R.color.Time_TextFalseColor));
        reTimeBtn.setBackgroundResource(R.color.SerialPage_MoveBtnFalse);
        reTimeCompleteLayout.setVisibility(View.VISIBLE);
        reTimeGuide1.setVisibility(View.GONE);
    }

    /**
     * The dialog cannot be cancelled by back or outside taps; only its single button closes it.
     */
    protected void showDialog(String messege) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("샘플 OTP");
        builder.setMessage(messege);
        builder.setCancelable(false);
        builder.setPositiveButton("확인", null);
        builder.show();
    }

    /**
     * The result is true on success. On failure it is false, with exeptionMessage set for
     * onPostExecute.
     */
    private class SyncSystemTimeTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                if (otp.isExistOtpFile()) {
                    String nResult = otp.syncSystemTime(MotpConstants.URL_TIMESYNC, MotpConstants.PIN_CODE, "142");

                    // "00" is the success code; any other code is turned into a user message by
                    // the host's eMessageRedCode.
                    if (nResult.equals("00")) {
                        return true;
                    } else {
                        exeptionMessage = mainActivity.eMessageRedCode(nResult);
                        return false;
                    }
                }
            } catch (NetworkOnMainThreadException e) {
                exeptionMessage = "서버와 통신이 원할하지 않습니다.[1014]";
                return false;
            } catch (IOException e) {
                exeptionMessage = "알 수 없는 에러가 발생하였습니다.[1017]";
                return false;
            } catch (DecoderException e) {
                exeptionMessage = "알 수 없는 에러가 발생하였습니다.[1015]";
                return false;
            } catch (OTPException e) {
                // Server or library failures carry their own code, which is mapped the same way as
                // a non-"00" result.
                exeptionMessage = mainActivity.eMessageRedCode(e.getCode());
                return false;
            } catch (Exception e) {
                exeptionMessage = "알 수 없는 에러가 발생하였습니다.[1016]";
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                //통신 성공시
                AppUtil.firebaseEventBuilder(mainActivity, "시간동기화_성공", null);
                // Clearing this static flag makes every later instance in this process open in the
                // completed state.
                SplashActivity.ReTimeUseAccessNowOneTime = false;
                mainActivity.transBackProgressCheckTimeAnimation();
                setCompleteLayoutSetting();
            } else {
                AppUtil.firebaseEventBuilder(mainActivity, "시간동기화_실패", null);
                mainActivity.setToastMessge(exeptionMessage);
            }
        }
    }
}
