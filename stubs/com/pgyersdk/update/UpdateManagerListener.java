// Stand-in for the Pgyer SDK (com.pgyersdk): the answer of an update check.
package com.pgyersdk.update;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onUpdateAvailable gets the check's answer as a JSON string: an object (or its "data" member)
 * with versionName, versionCode, releaseNote and downloadURL.
 */
public abstract class UpdateManagerListener {

    /** Build number of the installed version, the one a check compares against. */
    private static String sLocalBuildNumber;

    public abstract void onNoUpdateAvailable();

    public abstract void onUpdateAvailable(String result);

    public static AppBean getAppBeanFromString(String result) {
        AppBean bean = new AppBean();
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                data = json;
            }
            bean.setVersionName(data.optString("versionName"));
            bean.setVersionCode(data.optString("versionCode"));
            bean.setReleaseNote(data.optString("releaseNote"));
            bean.setDownloadURL(data.optString("downloadURL"));
        } catch (JSONException e) {
            // An unreadable answer gives an empty bean.
        }
        return bean;
    }

    /** Remembers the build number of the version just installed from the given answer. */
    public static synchronized void updateLocalBuildNumber(String result) {
        sLocalBuildNumber = getAppBeanFromString(result).getVersionCode();
    }
}
