/*
 * Platforms an SDK can be registered under in AdManager, Invalid among them.
 */
package com.velvabex.admanager.model;

public enum AdPlatform {
    Invalid,
    GroMore,
    XiaoMi,
    Oppo,
    M233,
    Tencent
}
