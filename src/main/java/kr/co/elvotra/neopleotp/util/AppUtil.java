/*
 * Logs a Firebase Analytics event named by action and copies each map entry into the event's
 * Bundle as a string parameter.
 */
package kr.co.elvotra.neopleotp.util;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;
import java.util.Map;

public class AppUtil {

    public static void firebaseEventBuilder(Activity context, String action, Map<String, String> params) {
        // An exception thrown while getting the instance or logging is caught here, so logging
        // failures never reach the caller.
        try {
            Bundle param = new Bundle();
            FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(context);

            if (firebase != null) {
                StringBuffer sb = new StringBuffer();
                if (params != null && params.size() > 0) {
                    // Replaces the empty Bundle with one sized to the map; with a null or empty
                    // map the event is logged with no parameters.
                    param = new Bundle(params.size());
                    Iterator<String> keys = params.keySet().iterator();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        param.putString(key, params.get(key));
                        sb.append(key + "/" + params.get(key) + ", ");
                    }
                }
                firebase.logEvent(action, param);
            }
        } catch(Exception e) {

        }
    }
}
