/*
 * Stand-in for the GroMore mediation SDK's config callback.
 */
package com.bytedance.msdk.api;

public interface TTSettingConfigCallback {
    void configLoad();
}
