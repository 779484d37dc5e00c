package com.bytedance.sdk.openadsdk.api.init;

// Stand-in for the PAG SDK (not available here): the app id to start with and the privacy
// settings, which apply to the whole SDK.
public class PAGConfig {

    private static int childDirected;
    private static int gdprConsent;
    private static int doNotSell;

    final String appId;

    private PAGConfig(String appId) {
        this.appId = appId;
    }

    public static void setChildDirected(int childDirected) {
        PAGConfig.childDirected = childDirected;
    }

    public static void setGDPRConsent(int gdprConsent) {
        PAGConfig.gdprConsent = gdprConsent;
    }

    public static void setDoNotSell(int doNotSell) {
        PAGConfig.doNotSell = doNotSell;
    }

    /** Texture view, title bar theme and debug log change nothing here. */
    public static class Builder {

        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            return this;
        }

        public Builder setChildDirected(int childDirected) {
            PAGConfig.setChildDirected(childDirected);
            return this;
        }

        public Builder setDoNotSell(int doNotSell) {
            PAGConfig.setDoNotSell(doNotSell);
            return this;
        }

        public Builder setGDPRConsent(int gdprConsent) {
            PAGConfig.setGDPRConsent(gdprConsent);
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(appId);
        }
    }
}
