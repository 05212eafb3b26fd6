/*
 * Builds a scrollable gallery of background thumbnails in two tables, one for each image set from
 * ANI_Value, five to a row, and opens a tapped image in a full-screen dialog. onCreateView works
 * out the icon size from the display width, styles both titles, then calls
 * setThumbnailImgIntoTable once for each set. That method uses the shared iconSizeX, iconSizeY and
 * iconRowCountCheck fields, so the sizes must be set before it runs. One Glide request manager,
 * made in onCreateView, loads both the thumbnails and the full-size images.
 */
package kr.co.elvotra.neopleotp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.LinkedHashMap;
import java.util.Map;

import kr.co.elvotra.neopleotp.constants.ANI_Value;
import kr.co.elvotra.neopleotp.constants.TEXT_Value;
import kr.co.elvotra.neopleotp.util.AppUtil;

public class A02BackGroundViewFragment extends Fragment {

    private static final String LOG_TAG = A02BackGroundViewFragment.class.getSimpleName();

    public RequestManager mGlideRequestManager;

    private Activity activity;

    /**
     * Number of thumbnails in each table row; it is also the divisor for the icon width.
     */
    private int iconRowCount = 5;
    /**
     * Running 1-based position inside the table being filled; each setThumbnailImgIntoTable call
     * resets it, so positions restart at 1 for the second set.
     */
    private int iconRowCountCheck = 0;
    private int iconSizeX;
    private int iconSizeY;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View bgView = inflater.inflate(R.layout.bg_view, container, false);
        activity = this.getActivity();

        mGlideRequestManager = Glide.with(activity);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Each cell gets a fifth of the screen width and a height 1.7 times that, e.g. a 1080 px
        // wide display gives 216 x 367 (216 × 1.7 = 367.2, truncated).
        iconSizeX = displaymetrics.widthPixels / iconRowCount;
        iconSizeY = (int) (iconSizeX * 1.7);

        ScrollView bgViewScrollView = bgView.findViewById(R.id.bgViewScrollView);
        bgViewScrollView.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);

        LayoutParams lpBig = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/YunGothic530.ttf");

        //타이틀 설정
        TextView dfTitleView = bgView.findViewById(R.id.dfTitle);
        dfTitleView.setTypeface(typeFace, Typeface.NORMAL);
        dfTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.BG_VIEW_TITLE);

        TextView cyTitleView = bgView.findViewById(R.id.cyTitle);
        cyTitleView.setTypeface(typeFace, Typeface.NORMAL);
        cyTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.BG_VIEW_TITLE);

        //테이블, 테이블 Row정의
        TableLayout dfTableLayout = bgView.findViewById(R.id.dfTable);
        TableLayout cyTableLayout = bgView.findViewById(R.id.cyTable);
        // Each table starts with its own empty centered row, which setThumbnailImgIntoTable fills
        // and adds to the table.
        TableRow dfRow = new TableRow(getActivity());
        TableRow cyRow = new TableRow(getActivity());
        dfRow.setGravity(Gravity.CENTER);
        cyRow.setGravity(Gravity.CENTER);

        //백그라운드 배경이미지 set들
        final int backGround_df_Set[] = ANI_Value.backGround_df_Set;
        final int backGround_cy_Set[] = ANI_Value.backGround_cy_Set;

        //배경이미지 썸네일 설정
        setThumbnailImgIntoTable(inflater, container, dfTableLayout , dfRow, backGround_df_Set, "던파");
        setThumbnailImgIntoTable(inflater, container, cyTableLayout, cyRow, backGround_cy_Set, "사펑");

        return bgView;
    }



    /**
     * Inflates one bg_view_item for each resource id in nAssetItems, in array order, into
     * tableRow, and moves to a fresh centered row after every fifth cell. Each finished row is
     * added to tableLayout. title is used only as the mode value in the click analytics event.
     */
    private void setThumbnailImgIntoTable(LayoutInflater inflater, ViewGroup container, TableLayout tableLayout, TableRow tableRow, int[] nAssetItems, String title) {

        LayoutParams lp = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final String mode = title;

        iconRowCountCheck = 0;

        for (final int imageResource : nAssetItems) {

            // Copied into a final local so the click listener reports this cell's position and not
            // the counter's later value.
            final int itemCount = ++iconRowCountCheck;

            final FrameLayout vi = (FrameLayout) inflater.inflate(R.layout.bg_view_item, container, false);
            final ImageView bgImageView = vi.findViewById(R.id.bgTableIconImage);

            /**
             * Glide 방식으로 이미지 로딩
             */
            bgImageView.post(new Runnable() {
                @Override
                public void run() {
                    // Posted to run after the view's queued layout work; override makes Glide
                    // decode at the cell size instead of the full resource size.
                    mGlideRequestManager.load(imageResource).override(iconSizeX,iconSizeY).into(bgImageView);
                }
            });

            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Firebase event carries the set label and the 1-based position within
                    // that set.
                    Map<String, String> params = new LinkedHashMap<>();
                    params.put("mode", mode);
                    params.put("itemCount", String.valueOf(itemCount));
                    AppUtil.firebaseEventBuilder(getActivity(), "배경이미지_액션", params);

                    // A translucent full-screen dialog is built anew on every tap.
                    final Dialog dialog = new Dialog(A02BackGroundViewFragment.this.getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.bg_view_full_screen);
                    dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                    int uiOptions = getActivity().getWindow().getDecorView().getSystemUiVisibility();
                    int newUiOptions = uiOptions;

                    // True when the immersive-sticky bit is already set on the activity's decor
                    // view, because OR-ing it in leaves the value unchanged.
                    boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);

                    if (isImmersiveModeEnabled) {
                        Log.i(LOG_TAG, "Turning immersive mode mode off.");
                    } else {
                        Log.i(LOG_TAG, "Turning immersive mode mode on.");
                    }

                    // Toggle hide-navigation, fullscreen and immersive-sticky flags together.
                    newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

                    // Because the flags are XOR-ed, each one is flipped relative to the activity's
                    // current state; if the activity already hides navigation, the dialog's value
                    // clears that bit.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    }

                    // Applied to the dialog's own decor view; the activity's visibility flags are
                    // only read.
                    dialog.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);

                    final ImageView fullScreenImage = dialog.findViewById(R.id.fullScreenImage);
                    fullScreenImage.post(new Runnable() {
                        @Override
                        public void run() {
                            // The same resource serves as placeholder, so something shows while
                            // Glide loads it into the full-screen view.
                            mGlideRequestManager.load(imageResource).placeholder(imageResource).into(fullScreenImage);
                        }
                    });




                    fullScreenImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // On dismiss only FLAG_FULLSCREEN is cleared from the activity's
                            // window; the toggled system UI flags were set on the dialog's window.
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                    });

                    dialog.show();

                }
            });

            tableRow.addView(vi, lp);

            // Closes a row after positions 5, 10, 15 and so on; with 7 items the first row holds
            // items 1–5 and the next holds 6–7. The != 1 test only matters when iconRowCount is 1.
            if ((iconRowCountCheck % iconRowCount == 0) && (iconRowCountCheck != 1)) {
                tableLayout.addView(tableRow, lp);
                tableRow = new TableRow(getActivity());
                tableRow.setGravity(Gravity.CENTER);
            }
        }

        // Adds the last, possibly partial row; when the item count is a multiple of five, this row
        // has no cells.
        if (tableLayout != null) {
            tableLayout.addView(tableRow, lp);
        }

    }
}
