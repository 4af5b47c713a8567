/*
 * Checks a player's real-name verification and age with a server and, for players under 18, limits
 * play to an allowed time window. checkPlayerID posts the user id. On success it fills the static
 * age, clock-offset and canPlay fields and calls onGotPlayerAge; on any other server code it opens
 * the input dialog. In that dialog, showIDInput collects a name and ID number and
 * uploadPlayerRealNameAuth posts them; on success it sets the same fields and shows a dialog whose
 * button leads to onGotPlayerAge. onGotPlayerAge then starts the repeating play-time check for
 * minors, or delays ad-tracking setup for adults.
 */
package com.velvabex.gamelauncher;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.velvabex.adtracking.AdTracking;
import com.velvabex.gameenginehelper.GameEngineHelper;
import com.velvabex.kutils.KConfig;
import com.velvabex.logutils.KLog;
import com.velvabex.netutils.HttpUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerCheck {

    /**
     * Starts at 0, so until a server answer arrives the player reads as under 18.
     */
    private static int PLAYER_AGE = 0;
    /**
     * Server time minus local time in milliseconds, taken when the response arrives. For example,
     * a server 1000 ms ahead gives 1000, which checkPlayTime adds to the local clock.
     */
    private static long TIME_GAP = 0;
    /**
     * Holds the server's canPlay flag; the play-time timer allows play only while it is true.
     */
    private static boolean IS_YOUNG_DAY;

    public void checkGameTimeLimit() {
    }

    /**
     * Starts a fresh Timer that ticks immediately and then every 10000 ms, and keeps running while
     * play is allowed. Each call to this method creates another Timer.
     */
    private static void checkPlayTime() {
        // A one-element array lets the anonymous task reach and cancel the Timer it runs on,
        // because a captured local must be effectively final.
        final Timer[] timer = new Timer[1];
        //开启定时器
        timer[0] = new Timer();
        timer[0].schedule(new TimerTask() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                // Uses the server-adjusted clock. For example, local 19:59:50 with TIME_GAP 20000
                // gives 20:00:10, which falls inside the allowed hour.
                calendar.setTime(new Date(System.currentTimeMillis() + TIME_GAP));
                // Play is allowed only when the hour is 20, meaning 20:00 to 20:59, and the server
                // flag is true; any other hour, or a false flag, blocks play.
                if (calendar.get(Calendar.HOUR_OF_DAY) == 20 && IS_YOUNG_DAY) {
                    // 允许游戏的时间段，继续检测
                } else {
                    // Cancelling before the dialog stops later ticks, so the blocking dialog
                    // appears once for each run of the check.
                    timer[0].cancel();
                    // 停止timer
                    MessageDialog.build()
                            .setTitle("提示")
                            .setMessage("根据《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，当前时间段禁止未成年人游戏。")
                            .setCancelable(false)
                            .setCancelButton("重新认证")
                            .setCancelButtonClickListener((dialog, v) -> {
                                // Re-verification reopens the input dialog. A successful upload
                                // returns to onGotPlayerAge, which for a minor starts a new timer.
                                showIDInput(GameEngineHelper.getGameActivity());
                                return false;
                            })
                            .setOkButton("退出游戏")
                            .setOkButtonClickListener((dialog, v) -> {
                                // finishAffinity closes the task's activities, and System.exit
                                // then ends the process.
                                GameEngineHelper.getGameActivity().finishAffinity();
                                //保证程序彻底退出!
                                System.exit(0);
                                return false;
                            })
                            .show();

                }
            }
        }, 0, 10000);
    }

    /**
     * Result codes: 0 for success, -2 for server code 1, -3 for server code 11, and -1 for a
     * network failure, a parse failure or any other code.
     */
    private interface RealNameAuthCallback {
        void onResult(int result);
    }

    // 检测玩家年龄
    public static void checkPlayerID(Activity activity, String uid) {
        JSONObject params = new JSONObject();

        // A failed put is only printed, and the request is still sent.
        try {
            params.put("userId", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On a failure, a non-cancellable dialog offers only a retry, which calls this method
        // again with the same arguments, with no limit on attempts.
        HttpUtils.httpPostWithAppid("https://api.example/default/user/getUserAuth", params, new HttpUtils.HttpListener() {
            @Override
            public void onFail(JSONObject result) {
                // 连接服务器失败
                MessageDialog.build()
                        .setTitle("提示")
                        .setMessage("连接用户认证服务器失败，请重试")
                        .setOkButton("重试")
                        .setCancelable(false)
                        .setOkButtonClickListener((dialog, v) -> {
                            checkPlayerID(activity, uid);
                            return false;
                        })
                        .show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                KLog.d("PlayerCheck", result.toString());
                try {
                    // Code 0 means the user is already verified; any other code opens the ID input
                    // dialog.
                    if (result.getInt("code") == 0) {
                        JSONObject data = result.getJSONObject("data");
                        PLAYER_AGE = data.getInt("age");
                        TIME_GAP = data.getLong("timestamp") - System.currentTimeMillis();
                        IS_YOUNG_DAY = data.getBoolean("canPlay");
                        // 已认证实名， 回调继续游戏
                        onGotPlayerAge();
                    } else {
                        // 显示输入界面
                        showIDInput(activity);
                    }
                } catch (Exception e) {
                    // Any exception, such as a missing or mistyped field, leads to the same retry
                    // dialog.
                    e.printStackTrace();
                    // 获取认证信息失败
                    MessageDialog.build()
                            .setTitle("提示")
                            .setMessage("获取用户认证信息失败，请重试")
                            .setOkButton("重试")
                            .setCancelable(false)
                            .setOkButtonClickListener((dialog, v) -> {
                                checkPlayerID(activity, uid);
                                return false;
                            })
                            .show();
                }
            }
        });
    }

    /**
     * For players under 18, starts the play-time check; for adults, waits ReportDelayTime seconds
     * and then sets up ad tracking and reports.
     */
    private static void onGotPlayerAge() {
        if (PLAYER_AGE < 18) {
            // 未成年人检测游戏时间段
            checkPlayTime();
        } else {
            // 拿到年龄后再上报事件
            int seconds = KConfig.getMMKV().getInt("ReportDelayTime", 10);
            KLog.d("Proxy", "上报激活 延迟" + seconds + "秒");
            // Posted to the main looper, so it runs on the main thread whichever thread called
            // this. For example, with ReportDelayTime unset the delay is 10 seconds, or 10000 ms.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                AdTracking.initSDK(GameEngineHelper.getGameActivity().getApplication(), new AdTracking.ConfigBuilder()
                        .setOceanEngineAppId(KConfig.getString("OceanEngineAppId", ""))
                        .setDeviceId(KConfig.getString("OpenId", ""))
                        .setUserId(KConfig.getString("UserId", ""))
                        .build());
                AdTracking.reportInit();
            }, seconds * 1000L);
        }
    }

    /**
     * Shows a non-cancellable dialog that can be left only through a successful upload, which
     * dismisses it. The activity parameter is not read.
     */
    private static void showIDInput(Activity activity) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.view_realname_auth_input) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                // 定义 view 自己的逻辑
                Button button = v.findViewById(R.id.btn_summit);
                EditText nameInput = v.findViewById(R.id.name_input);
                EditText idCardInput = v.findViewById(R.id.idcard_input);
                // Puts focus on the name field so the user can type into it at once.
                nameInput.selectAll();
                nameInput.requestFocus();

                button.setOnClickListener(v1 -> {
                    String name = nameInput.getText().toString();
                    String idcard = idCardInput.getText().toString();
                    // Checks the name first: a non-empty name is required before the ID number is
                    // checked.
                    if (name.length() > 0) {
                        // Only the length is checked: exactly 18 characters, with no check on
                        // content.
                        if (idcard.length() == 18) {
                            // 上传实名信息
                            uploadPlayerRealNameAuth(name, idcard, code -> {
                                if (code == 0) {
                                    dialog.dismiss();
                                } else {
                                    TipDialog.show("认证失败");
                                }
                            });
                        } else {
                            TipDialog.show("身份证格式错误");
                        }
                    } else {
                        TipDialog.show("请输入姓名");
                    }
                });
            }
        }).setCancelable(false).setMaskColor(Color.parseColor("#90000000"));
    }

    /**
     * Posts the stored UserId with the entered name and ID number, and reports the outcome through
     * the callback codes described on RealNameAuthCallback.
     */
    private static void uploadPlayerRealNameAuth(String name, String idcard, @NonNull RealNameAuthCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", KConfig.getString("UserId", ""));
            params.put("name", name);
            params.put("idcard", idcard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.httpPostWithAppid("https://api.example/default/user/auth", params, new HttpUtils.HttpListener() {
            @Override
            public void onFail(JSONObject result) {
                callback.onResult(-1);
            }

            @Override
            public void onSuccess(JSONObject result) {
                KLog.d("PlayerCheck", result.toString());
                try {
                    if (result.getInt("code") == 0) {
                        // 认证成功
                        JSONObject data = result.getJSONObject("data");
                        PLAYER_AGE = data.getInt("age");
                        // Recomputes the server clock offset the same way checkPlayerID does.
                        TIME_GAP = data.getLong("timestamp") - System.currentTimeMillis();
                        IS_YOUNG_DAY = data.getBoolean("canPlay");
                        // Both branches wait for the player to press OK before calling
                        // onGotPlayerAge, so the timer or the ad setup starts only after that
                        // confirmation.
                        if (PLAYER_AGE < 18) {
                            // 未成年提示防沉迷限制
                            MessageDialog.build().setTitle("防止沉迷限制提示").setMessage(R.string.young_agreement)
                                    .setCancelable(false)
                                    .setOkButton("我同意防沉迷限制进入游戏")
                                    .setOkButtonClickListener((dialog, v) -> {
                                        onGotPlayerAge();
                                        return false;
                                    }).show();
                        } else {
                            // 成年提示认证成功
                            MessageDialog.build().setTitle("欢迎!")
                                    .setMessage("认证成功！")
                                    .setOkButton("继续游戏")
                                    .setCancelable(false)
                                    .setOkButtonClickListener((dialog, v) -> {
                                        onGotPlayerAge();
                                        return false;
                                    }).show();
                        }
                        // Runs right after the dialog is shown, so the input dialog closes while
                        // the confirmation dialog stays on screen.
                        callback.onResult(0);
                    } else if (result.getInt("code") == 1) {
                        callback.onResult(-2);
                    } else if (result.getInt("code") == 11) {
                        callback.onResult(-3);
                    } else {
                        callback.onResult(-1);
                    }
                } catch (JSONException e) {
                    // A missing or mistyped field in the response is reported as -1.
                    e.printStackTrace();
                    callback.onResult(-1);
                }
            }
        });
    }
}
