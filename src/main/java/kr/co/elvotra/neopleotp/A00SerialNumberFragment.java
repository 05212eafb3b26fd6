/*
 * Shows the app's serial number and version on one screen. newInstance stores the number in the
 * arguments Bundle, and onCreateView reads it back, inflates the layout and sets fonts and sizes
 * for each text view. The twelve-character number is shown as three groups of four joined by
 * dashes, and the version label comes from the package manager.
 */
package kr.co.elvotra.neopleotp;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import kr.co.elvotra.neopleotp.constants.TEXT_Value;

public class A00SerialNumberFragment extends Fragment {
    private static final String LOG_TAG = "A00SerialNumberFragment";

    /**
     * Read from the arguments on each onCreateView, so it is always taken from the Bundle and
     * never from earlier state.
     */
    private String serialNumber;
    private TextView serialView;
    private TextView serialGuide1;
    private TextView serialGuide2;

    /**
     * The number is placed in the fragment's arguments Bundle, so a fragment the system makes
     * again still shows it.
     */
    public static A00SerialNumberFragment newInstance(String serialNumber) {

        A00SerialNumberFragment fragment = new A00SerialNumberFragment();

        Bundle args = new Bundle();
        args.putString("serialNumber", serialNumber);
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be made through newInstance; with no arguments Bundle, getArguments()
        // returns null and this line throws.
        serialNumber = getArguments().getString("serialNumber");
        View myInflatedView = inflater.inflate(R.layout.serialnumber, container, false);

        // Both typefaces are loaded from the app's assets each time the view is built.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/AvenirLTStd-Light.otf");
        Typeface tf2 = Typeface.createFromAsset(getContext().getAssets(), "fonts/YunGothic530.ttf");

        serialView = myInflatedView.findViewById(R.id.serialView);
        serialView.setTypeface(tf, Typeface.NORMAL);
        // The raw number is passed through the formatter, so anything not exactly twelve
        // characters long shows the placeholder text.
        serialView.setText(getSerialNumberSubString(this.serialNumber));
        serialView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.SERIAL_NUMBER_SIZE);


        serialGuide1 = myInflatedView.findViewById(R.id.serialGuide1);
        serialGuide1.setTypeface(tf2, Typeface.NORMAL);
        serialGuide1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.SERIAL_NUMBER_INFO);
        serialGuide1.setLineSpacing(TEXT_Value.SPACING, TEXT_Value.SPACING);

        serialGuide2 = myInflatedView.findViewById(R.id.serialGuide2);
        String str = getResources().getString(R.string.serial_text);
        serialGuide2.setText(str);
        serialGuide2.setTypeface(tf2, Typeface.NORMAL);
        serialGuide2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.SERIAL_NUMBER_INFO);
        serialGuide2.setLineSpacing(TEXT_Value.SPACING, TEXT_Value.SPACING);

        TextView appSerialNumber = myInflatedView.findViewById(R.id.appSerialNumber);
        // The label is built as "Ver " plus the versionName, or "Ver 0" when the package lookup
        // fails.
        appSerialNumber.setText("Ver " + getVersionName(this.getActivity()));
        appSerialNumber.setTypeface(tf2, Typeface.NORMAL);
        appSerialNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.SERIAL_NUMBER_INFO);
        appSerialNumber.setLineSpacing(TEXT_Value.SPACING, TEXT_Value.SPACING);

        return myInflatedView;

    }

    /**
     * Looks up this app's own package, so NameNotFoundException is not expected; "0" is returned
     * if it happens.
     */
    public static String getVersionName(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    private String getSerialNumberSubString(String str) {
        String serialFormat = "일련번호 없음";
        // A null number or any length other than 12 gives the placeholder. For example,
        // "123456789012" becomes "1234-5678-9012".
        if(str == null || str.length() != 12) return serialFormat;

        return str.substring(0,4) + "-" + str.substring(4,8) + "-" + str.substring(8,12);
    }
}
