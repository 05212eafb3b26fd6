package stub.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.Choreographer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import kr.co.elvotra.neopleotp.R;
import kr.co.elvotra.neopleotp.SplashActivity;
import stub.motp.MotpServer;

/**
 * Stand-in for the device's side of the app under Robolectric: the stand-in MOTP server, a Wi-Fi
 * network, starting SplashActivity, a user's taps and what the screen shows.
 */
public final class AppHost {
    private static Activity shown;
    private static ActivityController<SplashActivity> controller;

    /** Starts the stand-in server once per JVM and points motp.url at it. */
    public static void useServer() throws IOException {
        if (System.getProperty("motp.url") == null) {
            System.setProperty("motp.url", MotpServer.start(0).baseUrl());
        }
    }

    public static void giveWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /**
     * Creates, starts and shows SplashActivity. Frames come as the clock reaches them, the host
     * renders each, and the app's AsyncTasks run in order on the main looper.
     */
    public static SplashActivity launch() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowView.setUseRealViewAnimations(true);
        ShadowChoreographer.setPaused(true);
        AnimationUtils.currentAnimationTimeMillis(); // the animation clock keeps the last run's time until read unlocked
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shown = controller.get();
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                render(shown.getWindow().getDecorView());
                Choreographer.getInstance().postFrameCallback(this);
            }
        });
        settle();
        return (SplashActivity) shown;
    }

    /** The device turns: the system stops SplashActivity, saves its state, destroys it and makes it again. */
    public static SplashActivity turn() {
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state).destroy();
        controller = Robolectric.buildActivity(SplashActivity.class).setup(state);
        shown = controller.get();
        settle();
        return (SplashActivity) shown;
    }

    /** OK on the permission notice, then allows the permission the app asks for. */
    public static void allow(SplashActivity activity) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        settle();
    }

    /** Lets a second of the clock pass, so that animations, the app's tasks and Glide's loads finish. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A tap on the view with this id name (or the Back key for "back"), then settle. */
    public static void tap(Activity activity, String name) {
        if ("back".equals(name)) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog.findViewById(id) : activity.findViewById(id);
            if (view == null || !view.isShown()) {
                throw new IllegalArgumentException("no view " + name + " on the screen");
            }
            View target = view;
            while (target != null && !target.hasOnClickListeners()) {
                target = target.getParent() instanceof View ? (View) target.getParent() : null;
            }
            if (target != null) {
                target.performClick();
            } else {
                int[] at = new int[2];
                view.getLocationOnScreen(at);
                float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        settle();
    }

    /** Every visible text and image on the screen, then the open dialog, an opened page and a new toast. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        if (activity.isFinishing()) {
            out.append("[app closed]\n");
        }
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), out);
        }
        Intent opened = shadowOf(activity).getNextStartedActivity();
        if (opened != null) {
            out.append("[opened] ").append(opened.getAction()).append(' ').append(opened.getData()).append('\n');
        }
        if (ShadowToast.shownToastCount() > 0) {
            out.append("[toast] ").append(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText()).append('\n');
            ShadowToast.reset();
        }
        return out.toString();
    }

    /**
     * The renderer's part of each frame, which Robolectric leaves out: it steps every view
     * animation to the frame's time and applies its transformation as the view's animation
     * matrix, as a hardware-accelerated draw does.
     */
    private static void render(View view) {
        Animation animation = view.getAnimation();
        if (animation != null) {
            if (!animation.isInitialized()) {
                View parent = (View) view.getParent();
                animation.initialize(view.getWidth(), view.getHeight(), parent.getWidth(), parent.getHeight());
            }
            Transformation transformation = new Transformation();
            boolean more = animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
            view.setAnimationMatrix(transformation.getMatrix());
            if (!more && !animation.getFillAfter() && view.getAnimation() == animation) {
                view.clearAnimation();
                view.setAnimationMatrix(null);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                render(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            out.append("[image]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
