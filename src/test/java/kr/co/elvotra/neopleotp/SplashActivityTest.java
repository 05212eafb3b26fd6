/*
 * Drives the app from a SplashActivity launch through AppHost's launch, allow, tap, settle and
 * turn helpers, against the server that useServer selects. Tests check what the screen, toasts,
 * dialogs and preferences show. This covers the first-launch permission notice and key exchange,
 * later launches that reuse stored files and the saved PIN, the ten-second rule for a new number,
 * the menu pages and back handling, and the errors for no network, an unreadable file and refused
 * server calls. setUp resets two static fields before each test.
 */
package kr.co.elvotra.neopleotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.sysavex.motplib.OTPStub;
import com.sysavex.motplib.model.CredentialSet;
import com.sysavex.motplib.model.SessionInfo;
import com.sysavex.motplib.storage.KeyFileStore;
import com.sysavex.motplib.storage.SecureAccountStore;
import com.sysavex.motplib.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import kr.sysavex.motptest.constants.MotpConstants;
import stub.launcher.AppHost;

/** The app, run from SplashActivity as a user runs it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Default preferences hold the PIN under PINCODE, the hardware-info flag and the
        // background-mode label.
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // static state the app keeps for its process
        OTPAnimationMove.countTime = 30;
        // True lets the time resync run, and tests that resync expect it to end false.
        SplashActivity.ReTimeUseAccessNowOneTime = true;
        AppHost.useServer();
    }

    private SplashActivity firstLaunch() {
        // Wi-Fi is given before launch so the key exchange that follows the permission grant can
        // reach the server.
        AppHost.giveWifi();
        SplashActivity activity = AppHost.launch();
        AppHost.allow(activity);
        return activity;
    }

    /** A later launch: the permission is granted and the PIN stored beside the OTP files. */
    private SplashActivity laterLaunch(String pin) {
        // With the permission already granted no allow step is needed, and the saved PIN lets the
        // app open the files already on disk.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        prefs.edit().putString("PINCODE", pin).commit();
        AppHost.giveWifi();
        return AppHost.launch();
    }

    /** OTP files for a serial the server never issued, laid out as OTPStub stores them. */
    private void storeOtpFiles(String serial, String pin) throws Exception {
        CredentialSet account = new CredentialSet();
        // Gives the account the chosen serial and fixed option fields, so the serial may be one
        // the server never issued.
        account.setSerial(serial);
        account.setTokenName("option1");
        account.setCpId("option2");
        account.setCpUser("option3");
        SessionInfo key = new SessionInfo();
        key.setSeed("AAAA");
        key.setTimeSlot(DateUtil.formatGmtTimestamp());
        // saveAccount returns the key string the key file is saved under, the same pairing OTPStub
        // uses.
        new KeyFileStore(app).saveKey(key, new SecureAccountStore(app).saveAccount(account, pin));
        // False keeps a later launch from sending the hardware info, and the refused-update test
        // removes the key to force that call.
        prefs.edit().putBoolean("UPDATE_USER_HW_INFO_KEY", false).commit();
    }

    private static String text(SplashActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        // Reads the newest AlertDialog, so call it only after the dialog under test is shown.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static List<ImageView> shownImages(View view, int id) {
        List<ImageView> found = new ArrayList<>();
        // Walks the view tree depth-first, collecting shown views with this id that have a
        // drawable. Any view with the id is cast to ImageView.
        if (view.getId() == id && view.isShown() && ((ImageView) view).getDrawable() != null) {
            found.add((ImageView) view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(shownImages(((android.view.ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }

    @Test
    public void firstLaunchAsksForThePhonePermissionThenExchangesAKeyAndShowsTheNumber() {
        AppHost.giveWifi();
        SplashActivity activity = AppHost.launch();
        // Before the grant the notice is showing and the number field is empty.
        assertTrue(dialogMessage().contains("[필수 접근권한]"));
        assertEquals("", text(activity, R.id.number));

        AppHost.allow(activity);
        // After the grant the exchange runs. The number shows as two groups of four, the countdown
        // is under 30 and a four-digit PIN is saved.
        assertTrue(text(activity, R.id.number).matches("\\d{4} \\d{4}"));
        assertTrue(Integer.parseInt(text(activity, R.id.checkTime)) < 30);
        assertTrue(new OTPStub(app).isExistOtpFile());
        assertTrue(prefs.getString("PINCODE", "").matches("\\d{4}"));
    }

    @Test
    public void laterLaunchShowsTheNumberWithoutANewExchangeAndSendsTheHardwareInfoOnce() throws Exception {
        OTPStub otp = new OTPStub(app);
        // Files come from a direct exchange before launch. An unchanged serial afterwards shows
        // the launch made no new exchange, and the flag turning false shows the hardware info was
        // sent.
        otp.doKeyExchange(MotpConstants.URL_KEYEXCHANGE, "1234", "YOUR_CP_CODE");
        String serial = otp.getSerialNumber("1234");

        SplashActivity activity = laterLaunch("1234");
        assertTrue(text(activity, R.id.number).matches("\\d{4} \\d{4}"));
        assertEquals(serial, otp.getSerialNumber("1234"));
        assertFalse(prefs.getBoolean("UPDATE_USER_HW_INFO_KEY", true));
    }

    @Test
    public void aNewNumberComesOnlyInTheLastTenSeconds() {
        SplashActivity activity = firstLaunch();
        String number = text(activity, R.id.number);
        int count = Integer.parseInt(text(activity, R.id.checkTime));
        AppHost.tap(activity, "getReCode");
        // A tap that comes too early shows the seconds left as the countdown minus 10, so a
        // countdown of 27 gives 17.
        assertEquals((count - 10) + "초후 인증번호를 다시 받아 주세요.", activity.toastText.getText().toString());
        assertEquals(number, text(activity, R.id.number));

        // Settles until the countdown falls to 10 or below, giving up after 30 rounds.
        for (int i = 0; i < 30 && Integer.parseInt(text(activity, R.id.checkTime)) >= 11; i++) {
            AppHost.settle();
        }
        ShadowToast.reset();
        // Now the tap shows no toast and gives a new number with a fresh countdown above 25.
        AppHost.tap(activity, "getReCode");
        assertEquals(0, ShadowToast.shownToastCount());
        assertNotEquals(number, text(activity, R.id.number));
        assertTrue(Integer.parseInt(text(activity, R.id.checkTime)) > 25);
    }

    @Test
    public void backgroundModeSwapsTheLabelSavesItAndShowsTheOtherSet() {
        SplashActivity activity = firstLaunch();
        assertEquals("사이퍼즈로 보기", text(activity, R.id.df_cy));
        AppHost.tap(activity, "df_cy");
        assertEquals("던전앤파이터로 보기", text(activity, R.id.df_cy));
        // The saved preference is the label text itself, and the second background image replaces
        // the first.
        assertEquals("던전앤파이터로 보기", prefs.getString("BgImageModeKey", null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imagebg2).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imagebg1).getVisibility());
        assertTrue(activity.bgImageSet == kr.co.elvotra.neopleotp.constants.ANI_Value.backGround_cy_Set);
    }

    @Test
    public void theTitleOpensAndClosesTheMenuAndATouchBelowItClosesIt() {
        SplashActivity activity = firstLaunch();
        View menu = activity.findViewById(R.id.layout_menu);
        AppHost.tap(activity, "layout_title");
        assertEquals(View.VISIBLE, menu.getVisibility());
        AppHost.tap(activity, "layout_title");
        assertEquals(View.INVISIBLE, menu.getVisibility());

        // With the menu open, a tap on the OTP area below the title closes it.
        AppHost.tap(activity, "layout_title");
        AppHost.tap(activity, "layout_otp");
        assertEquals(View.INVISIBLE, menu.getVisibility());
    }

    @Test
    public void serialPageShowsTheSerialInGroupsAndTheVersion() throws Exception {
        SplashActivity activity = firstLaunch();
        String serial = new OTPStub(app).getSerialNumber(prefs.getString("PINCODE", null));
        AppHost.tap(activity, "layout_title");
        AppHost.tap(activity, "menuSub1");
        // A twelve-digit serial is shown as three groups of four joined by hyphens.
        assertEquals(serial.substring(0, 4) + "-" + serial.substring(4, 8) + "-" + serial.substring(8), text(activity, R.id.serialView));
        assertEquals("Ver 2.2.19", text(activity, R.id.appSerialNumber));
    }

    @Test
    public void timeResyncCompletesAndThenStaysCompleted() {
        SplashActivity activity = firstLaunch();
        AppHost.tap(activity, "layout_title");
        AppHost.tap(activity, "menuSub2");
        AppHost.tap(activity, "reTimeBtn");
        // A successful resync shows the complete layout, disables the button and clears the static
        // flag, so it stays completed for the process.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reTimeCompleteLayout).getVisibility());
        assertFalse(activity.findViewById(R.id.reTimeBtn).isEnabled());
        assertFalse(SplashActivity.ReTimeUseAccessNowOneTime);
    }

    @Test
    public void resyncThatEndsAfterTheUserLeftThePageStillCompletes() {
        SplashActivity activity = firstLaunch();
        AppHost.tap(activity, "layout_title");
        AppHost.tap(activity, "menuSub2");
        List<Runnable> network = new ArrayList<>(); // the sync is still on its way
        // Queued AsyncTask work is held in the list instead of run, so the user can move to the
        // help page before the sync finishes.
        ShadowPausedAsyncTask.overrideExecutor(network::add);
        AppHost.tap(activity, "reTimeBtn");
        AppHost.tap(activity, "menuSub4");
        // Running the held work afterwards must still clear the flag and leave the help page on
        // screen.
        network.forEach(Runnable::run);
        AppHost.settle();
        assertFalse(SplashActivity.ReTimeUseAccessNowOneTime);
        assertEquals("OTP 인증번호란?", text(activity, R.id.helpTitle));
    }

    @Test
    public void afterTheDeviceTurnsOnTheHelpPageTheEntriesLoadWithoutTheFatalError() {
        SplashActivity activity = firstLaunch();
        AppHost.tap(activity, "layout_title");
        AppHost.tap(activity, "menuSub4");
        // Turning replaces the activity, so the test continues with the returned one. No dialog
        // may be showing and the help entries must be present.
        activity = AppHost.turn();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("OTP 인증번호란?", text(activity, R.id.helpTitle));
    }

    @Test
    public void onThePermissionNoticeOnlyAReleasedBackClosesItAndAsksNothing() {
        SplashActivity activity = AppHost.launch();
        Dialog notice = ShadowDialog.getLatestDialog();
        // Volume keys and a back press alone leave the notice open. Only the back key's release
        // closes it, and after settling no permission has been requested.
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(notice.isShowing());
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(notice.isShowing());
        AppHost.settle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void aSerialTheServerRefusesGivesItsMessageAndAShortSerialNoGroups() throws Exception {
        // The five-digit serial is refused by the server. Resync shows the server's code-10
        // message in the toast and hides the complete layout.
        storeOtpFiles("12345", "4321");
        SplashActivity activity = laterLaunch("4321");
        AppHost.tap(activity, "layout_title");
        AppHost.tap(activity, "menuSub2");
        AppHost.tap(activity, "reTimeBtn");
        assertEquals("유효하지 않은 시리얼 값입니다.[10]", activity.toastText.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.reTimeCompleteLayout).getVisibility());

        AppHost.tap(activity, "back");
        AppHost.tap(activity, "layout_title");
        AppHost.tap(activity, "menuSub1");
        // A serial that short is shown as the no-serial text instead of in groups.
        assertEquals("일련번호 없음", text(activity, R.id.serialView));
    }

    @Test
    public void galleryShowsBothSetsAndOpensAPictureFullScreenUntilTapped() throws Exception {
        SplashActivity activity = firstLaunch();
        AppHost.tap(activity, "layout_title");
        AppHost.tap(activity, "menuSub3");
        // Icons appear only after real time passes, so the loop sleeps and settles up to 20 times
        // until all 20 icons of both sets are shown.
        for (int i = 0; i < 20 && shownImages(activity.getWindow().getDecorView(), R.id.bgTableIconImage).size() < 20; i++) {
            Thread.sleep(100);
            AppHost.settle();
        }
        assertEquals(20, shownImages(activity.getWindow().getDecorView(), R.id.bgTableIconImage).size());

        // Tapping an icon opens a dialog whose full-screen image has a drawable, and tapping that
        // image dismisses it.
        AppHost.tap(activity, "bgTableIconImage");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.fullScreenImage)).getDrawable());
        AppHost.tap(activity, "fullScreenImage");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void helpPageListsTheEntriesAndOpensThePolicyInABrowser() {
        SplashActivity activity = firstLaunch();
        AppHost.tap(activity, "layout_title");
        AppHost.tap(activity, "menuSub4");
        assertEquals("OTP 인증번호란?", text(activity, R.id.helpTitle));
        // The policy link starts an ACTION_VIEW intent for the URL in the cy_policy string
        // resource and sets isPolicy.
        AppHost.tap(activity, "cy_policy");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(activity.getString(R.string.cy_policy), opened.getDataString());
        assertTrue(activity.isPolicy);
    }

    @Test
    public void backClosesTheMenuAndPageThenLeavesTheApp() {
        SplashActivity activity = firstLaunch();
        AppHost.tap(activity, "layout_title");
        AppHost.tap(activity, "menuSub4");
        // The first back closes the menu and page but keeps the activity running, and the second
        // back finishes it.
        AppHost.tap(activity, "back");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_menu).getVisibility());
        assertFalse(activity.isFinishing());
        AppHost.tap(activity, "back");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutANetworkTheFirstLaunchShowsTheNetworkError() {
        // With every network cleared, the grant leads to the network error with code 1012 and no
        // files are written.
        shadowOf(app.getSystemService(ConnectivityManager.class)).clearAllNetworks();
        SplashActivity activity = AppHost.launch();
        AppHost.allow(activity);
        assertEquals("네트워크 연결상태를 확인해 주세요.[1012]", dialogMessage());
        assertFalse(new OTPStub(app).isExistOtpFile());
    }

    @Test
    public void aFileThatTheStoredPinCannotOpenShowsTheSystemError() throws Exception {
        // The files are saved under PIN 1111 while preferences hold 2222, so opening them fails.
        // The dialog matches eMessageRedCode for code 1 and no number appears.
        storeOtpFiles("123456789012", "1111");
        SplashActivity activity = laterLaunch("2222");
        assertEquals(activity.eMessageRedCode(1), dialogMessage());
        assertEquals("", text(activity, R.id.number));
    }

    @Test
    public void aRefusedHardwareInfoUpdateShowsTheServerError() throws Exception {
        storeOtpFiles("123456789012", "1111");
        // Without the flag the launch sends hardware info for a serial the server never issued.
        // The refusal ends in a [1000] message, and the flag, read with default true, stays unset.
        prefs.edit().remove("UPDATE_USER_HW_INFO_KEY").commit();
        SplashActivity activity = laterLaunch("1111");
        assertTrue(dialogMessage().endsWith("[1000]"));
        assertTrue(prefs.getBoolean("UPDATE_USER_HW_INFO_KEY", true));
    }

    @Test
    public void serverCodesMapToTheirMessages() {
        SplashActivity activity = AppHost.launch();
        // eMessageRedCode takes a code as a string or an int.
        assertEquals("정상", activity.eMessageRedCode("00"));
        assertTrue(activity.eMessageRedCode("03").endsWith("[03]"));
        assertEquals("Serial 재사용 신청 내역이 존재하지 않습니다.[62]", activity.eMessageRedCode(62));
        // An unlisted code such as "58" falls back to the unknown-error text tagged [100], not its
        // own number.
        assertEquals("알 수 없는 에러가 발생하였습니다.[100]", activity.eMessageRedCode("58"));
    }
}
