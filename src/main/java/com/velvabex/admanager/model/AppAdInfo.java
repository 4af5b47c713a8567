/*
 * Plain holder for a platform's app id and app key.
 */
package com.velvabex.admanager.model;

public class AppAdInfo {
    public String appId;
    public String appKey;
}
