/*
 * Reads language and country from the locale of the application's resource configuration, looked
 * up anew on each call rather than cached; the application comes from BasicEnvironment at
 * construction, and getInstance returns the environment's instance.
 */
package com.misarel.gsp.android;

import android.app.Application;

import java.util.Locale;

/**
 * Device facts the SDK reads, such as the locale of the app's resources.
 */
public class GspMetaInfo {
    private Application application;

    public GspMetaInfo(BasicEnvironment environment) {
        this.application = environment.getApplication();
    }

    public static GspMetaInfo getInstance() {
        return BasicEnvironment.getInstance().getMetaInfo();
    }

    private Locale getLocale() {
        return application.getResources().getConfiguration().locale;
    }

    public String getLanguage() {
        return getLocale().getLanguage();
    }

    public String getCountry() {
        return getLocale().getCountry();
    }
}
