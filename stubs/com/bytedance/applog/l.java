/*
 * Stand-in for Ocean Engine AppLog's init config (obfuscated names as the project calls them):
 * (appId, channel), X the uri config, V and U switches. An ad-attribution service, so it only
 * holds what it is given.
 */
package com.bytedance.applog;

public class l {
    final String appId;
    final String channel;
    int uriConfig;
    boolean v;
    boolean u;

    public l(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public l X(int uriConfig) {
        this.uriConfig = uriConfig;
        return this;
    }

    public l V(boolean enabled) {
        this.v = enabled;
        return this;
    }

    public l U(boolean enabled) {
        this.u = enabled;
        return this;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " channel=" + channel + " uri=" + uriConfig + " v=" + v + " u=" + u;
    }
}
