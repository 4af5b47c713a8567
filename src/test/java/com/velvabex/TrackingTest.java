/*
 * Checks that AdTracking reports nothing before initSDK. After init it logs activation and
 * registration, starts AppLog with the configured app id, passes purchases to AppLog, and numbers
 * a repeated activation 1.
 */
package com.velvabex;

import com.velvabex.adtracking.AdTracking;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

public class TrackingTest extends GameTestBase {

    @Test
    public void reportsNothingBeforeInitThenActivationOceanEngineRegisterAndPurchase() {
        AdTracking.reportInit();
        AdTracking.reportPurchase("Video", true);
        idle();
        assertFalse(logged("AdTracking", "上报"));

        // The nanoTime suffix gives each run its own user id.
        String user = "track-" + System.nanoTime();
        AdTracking.initSDK(RuntimeEnvironment.getApplication(), new AdTracking.ConfigBuilder()
                .setOceanEngineAppId("200001").setDeviceId("dev-29").setUserId(user).build());
        AdTracking.reportInit();
        waitUntil(() -> logged("AdTracking", "上报注册：0"));
        assertTrue(logged("AdTracking", "上报激活：0"));
        assertTrue(logged("AppLog", "init appId=200001 channel=官方"));
        assertTrue(logged("AppLog", "register Android true"));

        AdTracking.reportPurchase("Video", true);
        // The purchase reaches AppLog with content type AWARD, the name Video in three fields,
        // count 1, success true and amount 1.
        waitUntil(() -> logged("AppLog", "purchase AWARD Video 1 1 Video Video true 1"));
        AdTracking.reportInit();
        waitUntil(() -> logged("AdTracking", "上报激活：1"));
    }
}
