/*
 * Shows a help screen: a table of title and info rows parsed from the help.json asset, followed by
 * two privacy-policy links that open through an ACTION_VIEW intent. onCreateView calls
 * getHelpList, which reads the asset as one string through readPlistFromAssets and maps it with
 * Jackson into a HelpDataModelArray. Each entry becomes a help_row inside its own TableRow. Read
 * and parse failures go to showDialog, whose only exits end the whole process. The host activity
 * must be a SplashActivity, and asset access goes through the context field.
 */
package kr.co.elvotra.neopleotp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import kr.co.elvotra.neopleotp.constants.TEXT_Value;
import kr.co.elvotra.neopleotp.model.HelpDataModel;
import kr.co.elvotra.neopleotp.model.HelpDataModelArray;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class A03HelpFragment extends Fragment {

    private static final String LOG_TAG = A03HelpFragment.class.getSimpleName();
    /**
     * Used by readPlistFromAssets to reach the assets; it is set in newInstance or, when that left
     * it null, in onCreateView.
     */
    Context context;
    private SplashActivity mainActivity;
    /**
     * Built at most once per fragment; while it is non-null, later showDialog calls do nothing.
     */
    protected AlertDialog.Builder alertDialog;

    /**
     * readPlistFromAssets reads assets through context. A fragment the system makes again skips
     * this method, and onCreateView then takes the host activity.
     */
    public static A03HelpFragment newInstance(Context context) {
        A03HelpFragment fragment = new A03HelpFragment();
        fragment.context = context;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host is any other activity.
        mainActivity = (SplashActivity) this.getActivity();
        // This fallback has to run before getHelpList, which reads assets through context.
        if (context == null) {
            context = mainActivity;
        }

        View helpView = inflater.inflate(R.layout.help, container, false);
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/YunGothic530.ttf");

        ArrayList<HelpDataModel> helpList = getHelpList();

        ScrollView helpScrollView = helpView.findViewById(R.id.helpScrollView);
        helpScrollView.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);

        LayoutParams lpBig = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TableLayout helpTabel = helpView.findViewById(R.id.helpTabel);
        // Stretch and shrink together make each single-column row fill the table width and wrap
        // long text.
        helpTabel.setStretchAllColumns(true);
        helpTabel.setShrinkAllColumns(true);

        // Guards against getHelpList handing back null; in that case only the policy section is
        // shown.
        if(helpList != null) {
            for(HelpDataModel helpDataModel : helpList) {
                TableRow tableRow = new TableRow(getContext());
                FrameLayout helpRow = (FrameLayout) inflater.inflate(R.layout.help_row, container, false);

                //타이틀 설정
                TextView helpTitle = helpRow.findViewById(R.id.helpTitle);
                helpTitle.setText(helpDataModel.getTitle());
                helpTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.HELP_BODY_TITLE);
                helpTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.HelpTitleLabel_white));
                helpTitle.setTypeface(typeFace, Typeface.NORMAL);
                helpTitle.setLineSpacing(TEXT_Value.SPACING, TEXT_Value.SPACING);

                //도움말 설정
                TextView helpInfo = helpRow.findViewById(R.id.helpInfo);
                helpInfo.setText(helpDataModel.getInfo());
                helpInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.HELP_BODY_INFO);
                helpInfo.setTextColor(ContextCompat.getColor(getContext(), R.color.HelpInfoLabel_868d96));
                helpInfo.setTypeface(typeFace, Typeface.NORMAL);
                helpInfo.setLineSpacing(TEXT_Value.SPACING, TEXT_Value.SPACING);

                tableRow.addView(helpRow, lpBig);

                helpTabel.addView(tableRow, lpBig);
            }
        }

        //개인정보처리방침
        TextView policy_title = helpView.findViewById(R.id.policy_title);
        policy_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.HELP_LABLE_INFO);
        policy_title.setTextColor(ContextCompat.getColor(getContext(), R.color.HelpTitleLabel_white));
        policy_title.setTypeface(typeFace, Typeface.NORMAL);
        policy_title.setLineSpacing(TEXT_Value.SPACING, TEXT_Value.SPACING);

        TextView dfPolicy = helpView.findViewById(R.id.df_policy);
        dfPolicy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.HELP_BODY_INFO);
        dfPolicy.setTextColor(ContextCompat.getColor(getContext(), R.color.HelpTitleLabel_white));
        dfPolicy.setTypeface(typeFace, Typeface.NORMAL);
        dfPolicy.setLineSpacing(TEXT_Value.SPACING, TEXT_Value.SPACING);

        TextView cyPolicy = helpView.findViewById(R.id.cy_policy);
        cyPolicy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_Value.HELP_BODY_INFO);
        cyPolicy.setTextColor(ContextCompat.getColor(getContext(), R.color.HelpTitleLabel_white));
        cyPolicy.setTypeface(typeFace, Typeface.NORMAL);
        cyPolicy.setLineSpacing(TEXT_Value.SPACING, TEXT_Value.SPACING);

        dfPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the flag on the host activity before startActivity hands control to the
                // viewer.
                mainActivity.isPolicy = true;

                Intent i = new Intent(Intent.ACTION_VIEW);
                // The URL comes from the df_policy string resource; ACTION_VIEW leaves the choice
                // of handler to the system.
                i.setData(Uri.parse(A03HelpFragment.this.getResources().getString(R.string.df_policy)));
                startActivity(i);
            }
        });

        cyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the other link, using the cy_policy string resource.
                mainActivity.isPolicy = true;

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(A03HelpFragment.this.getResources().getString(R.string.cy_policy)));
                startActivity(i);
            }
        });

        return helpView;
    }

    /**
     * Reads help.json, parses it to a tree and then binds the tree to HelpDataModelArray. Unknown
     * properties are ignored, so extra fields in the asset don't fail the parse. On any exception
     * it shows the error dialog and returns the array of the default-constructed
     * HelpDataModelArray instead.
     */
    protected ArrayList<HelpDataModel> getHelpList() {

        HelpDataModelArray helpArray = new HelpDataModelArray();
        try {
            String jsonData = readPlistFromAssets("help.json");

            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            JsonNode updateInfo = mapper.readValue(jsonData, JsonNode.class);

            helpArray = mapper.readValue(updateInfo, HelpDataModelArray.class);
        } catch (Exception e) {
            showDialog("알수없는 오류가 발생했습니다.");
        }
        return helpArray.getArray();
    }

    /**
     * Joins the lines of an asset into one string and drops the line breaks, which leaves JSON
     * valid. A null or empty name returns an empty string without opening anything. On IOException
     * the dialog is shown and whatever was read so far is returned.
     */
    private String readPlistFromAssets(String plistName) {
        BufferedReader in = null;
        StringBuilder result = new StringBuilder();

        try {
            if (plistName != null && !"".equals(plistName)) {
                // A null context throws NullPointerException here; the IOException catch doesn't
                // take it, but getHelpList's catch of Exception does.
                AssetManager am = context.getAssets();
                am.list("");

                in = new BufferedReader(new InputStreamReader(am.open(plistName)));

                String line;
                while ((line = in.readLine()) != null) {
                    result.append(line);
                }
            }
        } catch (IOException e) {
            showDialog("알수없는 오류가 발생했습니다.");
        } finally {
            // in stays null when open failed, so only a reader that was opened gets closed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    showDialog("알수없는 오류가 발생했습니다.");
                }
            }
        }

        return result.toString();
    }

    /**
     * Shows a non-cancelable alert only on the first call for this fragment; later messages are
     * dropped because the builder is kept.
     */
    public void showDialog(String messege) {
        if(alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getContext());
            alertDialog.setTitle("네오플 OTP");
            alertDialog.setMessage(messege);
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming kills the app's own process; System.exit follows as a second
                    // stop.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });

            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only a released, not cancelled Back key ends the process.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && (!event.isCanceled())) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);

                        return true;
                    }

                    // Other keys, and the press-down of Back, fall through to default handling.
                    return false;
                }
            });

            alertDialog.show();
        }
    }
}
