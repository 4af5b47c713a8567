/*
 * Exercises HttpUtils directly, the server config load in KConfig and the formatting rule of KLog.
 * The listener puts a success into reply[0] and a failure into reply[1], so each test waits on the
 * slot it expects to be filled.
 */
package com.velvabex;

import com.velvabex.kutils.KConfig;
import com.velvabex.logutils.KLog;
import com.velvabex.netutils.HttpUtils;
import com.velvabex.netutils.NetUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;

public class NetConfigTest extends GameTestBase {
    private final JSONObject[] reply = new JSONObject[2];

    private final HttpUtils.HttpListener listener = new HttpUtils.HttpListener() {
        @Override
        public void onSuccess(JSONObject result) {
            reply[0] = result;
        }

        @Override
        public void onFail(JSONObject result) {
            reply[1] = result;
        }
    };

    @Test
    public void aNon2xxStatusGoesToOnFailAndWithoutTheSettingUrlsAreUsedAsWritten() throws Exception {
        // With the property set, the api.example host is replaced by the test server, and the
        // unknown path comes back to onFail as code 404.
        HttpUtils.httpGetWithAppid("https://api.example/default/nowhere", listener);
        waitUntil(() -> reply[1] != null);
        assertEquals(404, reply[1].getInt("code"));

        // With the property cleared, resolve returns the URL unchanged, so the server address is
        // written into the URL itself.
        System.clearProperty(HttpUtils.SERVER_PROPERTY);
        HttpUtils.httpGetWithAppid(server.getAddress() + "/default/config/getConfig", listener);
        waitUntil(() -> reply[0] != null);
        assertEquals("GroMore", reply[0].getJSONObject("data").getString("AdPlatform"));
    }

    @Test
    public void serverConfigKeepsEachTypeAndAnUnknownAppGetsAReadableFailure() {
        // failure[0] stays null until a callback runs; "" marks success, and any other text is the
        // failure message.
        String[] failure = new String[1];
        KConfig.Callback callback = new KConfig.Callback() {
            @Override
            public void onSuccess() {
                failure[0] = "";
            }

            @Override
            public void onFail(String message) {
                failure[0] = message;
            }
        };
        KConfig.loadServerConfig(null, callback);
        waitUntil(() -> failure[0] != null);
        assertEquals("", failure[0]);
        // Config values keep their JSON types: the ad id is read as a string, and AdRetryInterval
        // is stored in MMKV as an int.
        assertEquals("946000002", KConfig.getString("RewardVideoAdId", ""));
        assertEquals(10, KConfig.getMMKV().getInt("AdRetryInterval", 0));

        failure[0] = null;
        // Only the appid header changes, and with an unknown id the load fails with a readable
        // message instead of reaching onSuccess.
        NetUtils.init(RuntimeEnvironment.getApplication(), "no-such-app");
        KConfig.loadServerConfig(null, callback);
        waitUntil(() -> failure[0] != null);
        assertEquals("获取游戏配置失败：未找到应用", failure[0]);
    }

    @Test
    public void aMessageWithoutArgsIsLoggedAsIs() {
        // Given no args, "100%" is logged unchanged, because String.format would reject the lone
        // '%'. With an arg, "%d%%" formats 5 and turns %% into a single %.
        KLog.d("KLogTest", "100%");
        KLog.d("KLogTest", "%d%%", 5);
        assertEquals("100%", ShadowLog.getLogsForTag("KLogTest").get(0).msg);
        assertEquals("5%", ShadowLog.getLogsForTag("KLogTest").get(1).msg);
    }
}
