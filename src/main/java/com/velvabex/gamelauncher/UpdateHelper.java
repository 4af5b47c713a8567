/*
 * Fetches version data for an APK channel with an app-id request and compares its versionCode with
 * the installed package's. Only a strictly newer version shows a two-button DialogX dialog whose
 * OK button opens the returned url with a view intent. A request failure, a nonzero code or
 * missing data ends with at most a log line.
 */
package com.velvabex.gamelauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.velvabex.logutils.KLog;
import com.velvabex.netutils.HttpUtils;
import com.kongzue.dialogx.dialogs.MessageDialog;

import org.json.JSONObject;

/**
 * Asks the game server for the newest version of the APK channel; when it is newer than the
 * installed versionCode, a dialog offers the update and opens its download address.
 */
public class UpdateHelper {
    public static void checkUpdate(Activity activity, String apkChannel) {
        // The channel is URL-encoded so characters such as spaces or & stay inside the query
        // value.
        HttpUtils.httpGetWithAppid("https://api.example/default/version/getVersion?channel=" + Uri.encode(apkChannel), new HttpUtils.HttpListener() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                // A missing code reads as -1, so only an explicit 0 together with a data object
                // goes on.
                if (result.optInt("code", -1) != 0 || data == null) {
                    return;
                }
                try {
                    int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    KLog.d("UpdateHelper", "installed %d, newest %s", installed, data);
                    // A missing versionCode reads as 0; e.g. installed 5 with newest 5 returns
                    // here, and newest 6 shows the dialog.
                    if (data.optInt("versionCode") <= installed) {
                        return;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                MessageDialog.build()
                        .setTitle("发现新版本 " + data.optString("versionName"))
                        .setMessage(data.optString("desc", "有新版本可以更新"))
                        .setOkButton("立即更新")
                        .setCancelButton("以后再说")
                        .setOkButtonClickListener((dialog, v) -> {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.optString("url"))));
                            // Returning false lets DialogX close the dialog after the click.
                            return false;
                        })
                        .show();
            }

            @Override
            public void onFail(JSONObject result) {
                KLog.e("UpdateHelper", "check update failed: " + result);
            }
        });
    }
}
