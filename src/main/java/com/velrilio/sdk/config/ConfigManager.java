/*
 * Keeps one process-wide SDK configuration and serves values read from it. The constructor builds
 * a built-in default, then replaces it with a copy cached on disk if the stored version tag
 * matches. Nothing is fetched until refresh() posts the first run on the main-thread handler. Most
 * finished attempts then schedule the next one at least 30 seconds later. A successful response is
 * applied in memory, pushed into the shared Config, reported to the listener and written to disk.
 * Getters read whichever config is active and clamp or default missing values.
 */
package com.velrilio.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.czhj.sdk.common.ClientMetadata;
import com.czhj.sdk.common.models.Config;
import com.czhj.sdk.common.network.Networking;
import com.czhj.sdk.common.network.SigmobRequestQueue;
import com.czhj.volley.VolleyError;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.privacy.PersonalInfoChecker;
import com.velrilio.sdk.adapter.SharedPrefsHelper;
import com.velrilio.sdk.adapter.StoragePathHelper;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.models.Android;
import com.velrilio.sdk.models.Common;
import com.velrilio.sdk.models.CommonEndpointsConfig;
import com.velrilio.sdk.models.SdkConfig;
import com.velrilio.sdk.models.SdkConfigResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Fetches and caches config from server.
 * Requests are skipped when there is no network or personal information may not be collected.
 * Schedules regular updates for the config data.
 */
public class ConfigManager {

    /**
     * Volatile so the double-checked locking in getInstance() never hands out a partly constructed
     * instance.
     */
    private static volatile ConfigManager instance;

    /**
     * Saved to preferences next to the cache file; a cache written under any other tag is ignored
     * on load.
     */
    private final String sdkVersion = "tb-2.10.0";
    private static boolean debugEnabled;
    /**
     * Stays 0 until a config is applied; the default config's configRefresh of 1000 seconds makes
     * it 1,000,000.
     */
    private long configRefreshMillis = 0L;

    /**
     * Also receives the default config when no usable cache exists, so getActiveConfig() falls
     * back to defaultConfig only if applyConfig rejected everything.
     */
    private SdkConfig remoteConfig = null;
    private SdkConfig defaultConfig = null;
    private ConfigUpdateListener listener;
    private final Handler mainHandler;

    private String strategyUrl = "https://adservice.example/strategy/v5";
    private String logUrl = "https://dcglobal.example/log";

    /**
     * A single shared instance lets removeCallbacks cancel a pending run, so the posting paths
     * here keep at most one scheduled refresh on the handler.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            fetchConfigIfAllowed();
        }
    };

    public interface ConfigUpdateListener {
        void onConfigUpdated();
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * When false, scheduleNextFetch only cancels the pending run and the refresh cycle stops.
     */
    private boolean autoRefresh = true;

    private ConfigManager() {
        // The handler must exist and the default must be built before the cache is loaded, because
        // every failure in loadCachedConfig applies defaultConfig, and a null config is ignored by
        // applyConfig.
        mainHandler = new Handler(Looper.getMainLooper());
        initDefaultConfig();
        loadCachedConfig();
    }

    public static String getConfigUrl() {
        return "https://adservice.example/w/config?" + getCommonParams();
    }

    public static String getExtConfigUrl() {
        return "https://adservice.example/extconfig?" + getCommonParams();
    }

    public static String getCommonParams() {
        // The app ID is read again on every call, so URLs built later reflect its current value.
        return "appId=" + WindMillAd.sharedAds().getAppId() + "&sdkVersion=2.10.0";
    }

    /**
     * The defaults point both endpoints at the field URLs and switch location upload, boot mark,
     * the OAID API, permissions and crash reporting to their restrictive settings.
     */
    private void initDefaultConfig() {
        if (defaultConfig == null) {
            SdkConfig.Builder builder = new SdkConfig.Builder();
            Common.Builder common = new Common.Builder();
            Android.Builder android = new Android.Builder();
            CommonEndpointsConfig.Builder endpoint = new CommonEndpointsConfig.Builder();
            endpoint.log(logUrl);
            endpoint.strategy(strategyUrl);

            common.endpoints(endpoint.build());
            // In seconds: applyConfig multiplies it by 1000, giving a 1,000,000 ms refresh period.
            common.configRefresh(1000);
            common.disable_up_location(true);
            common.is_gdpr_region(false);
            common.enable_debug_level(false);

            android.disable_boot_mark(true);
            android.oaid_api_is_disable(true);
            android.enable_permission(false);
            android.enable_report_crash(false);

            builder.common_config(common.build());
            builder.android_config(android.build());
            defaultConfig = builder.build();
        }
    }

    // 手动刷新
    public void refresh() {
        // Cancelling first makes a manual refresh restart the cycle instead of starting a second
        // chain of runs.
        cancelScheduledRefresh();
        mainHandler.post(refreshRunnable);
    }

    private void cancelScheduledRefresh() {
        mainHandler.removeCallbacks(refreshRunnable);
    }


    /**
     * A null config or one without common_config is dropped, so the previously applied config and
     * refresh period stay in effect.
     */
    private void applyConfig(SdkConfig config) {
        if (config != null && config.common_config != null) {
            remoteConfig = config;
            configRefreshMillis = config.common_config.configRefresh * 1000;
            // Read into a local once so the null check and the call use the same listener.
            ConfigUpdateListener l = listener;
            if (l != null) {
                l.onConfigUpdated();
            }
            // The getters passed here already read the config just stored, so the shared Config
            // gets the new values.
            Config.sharedInstance().update(debugEnabled, isBootMarkDisabled(), isOaidApiDisabled(), getDisableUpOaid(), getLogEndpoint(), getSendLogInterval(), getMaxSendLogRecords(), isLogEncrypted());
        }
    }

    /**
     * The cache is used only when client metadata exists, the version tag matches and the file
     * exists; any decode failure falls back to the default.
     */
    private void loadCachedConfig() {

        if (ClientMetadata.getInstance() == null) {
            applyConfig(defaultConfig);
            return;
        }
        SharedPreferences sharedPreferences = SharedPrefsHelper.getPreferences(ClientMetadata.getInstance().getContext());
        String cachedVersion = sharedPreferences.getString("sdkConfigVer", null);
        File file = new File(StoragePathHelper.getStorageDir() + "/tb_config");


        if (!sdkVersion.equals(cachedVersion) || !file.exists()) {
            applyConfig(defaultConfig);
            return;
        }

        ObjectInputStream inputStream = null;
        try {
            inputStream = new ObjectInputStream(new FileInputStream(file));
            SdkConfig item = SdkConfig.ADAPTER.decode(inputStream);
            applyConfig(item);
        } catch (Throwable e) {
            applyConfig(defaultConfig);
            WMLogUtil.e(e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Throwable e) {
                WMLogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * Removes the previous file and creates the parent directory before writing the encoded
     * config.
     */
    private void saveConfig(SdkConfig config) {
        if (config == null) {
            return;
        }
        File file = new File(StoragePathHelper.getStorageDir() + "/tb_config");
        if (file.exists()) {
            file.delete();
        }
        file.getParentFile().mkdirs();
        ObjectOutputStream objectOutputStream = null;

        try {
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));

            config.encode(objectOutputStream);
            // The version tag is stored only after encode returns, so an IOException during
            // writing leaves the tag unchanged.
            SharedPrefsHelper.getPreferences(ClientMetadata.getInstance().getContext()).edit().putString("sdkConfigVer", sdkVersion).apply();
        } catch (IOException e) {
            WMLogUtil.e(e.getMessage());
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    WMLogUtil.e(e.getMessage());

                }
            }
        }
    }

    /**
     * Returning here without scheduling ends the refresh cycle until refresh() is called again.
     */
    private void fetchConfigIfAllowed() {


        if (ClientMetadata.getInstance() == null) {
            return;
        }

        final String configUrl = getConfigUrl();
        // With no network or no permission to collect personal information, the request is skipped
        // but the next attempt is still scheduled.
        if (!ClientMetadata.getInstance().isNetworkConnected(configUrl) || !PersonalInfoChecker.canCollectPersonalInformation()) {
            WMLogUtil.e("Can't load an ad because " + " is no network or can not CollectPersonalInformation");
            scheduleNextFetch();
            return;
        }
        requestConfig();
    }

    private void requestConfig() {
        final SigmobRequestQueue queue = Networking.getRequestQueue();
        final ConfigRequest request = new ConfigRequest(getConfigUrl(), new ConfigRequest.ConfigRequestListener() {
            @Override
            public void onResponse(SdkConfigResponse response) {
                WMLogUtil.dd(WMLogUtil.TAG, "SdkConfigResponse:" + response.toString());


                SdkConfig sdkConfig = response.config;
                // Only code 0 with a config present is applied and cached; anything else just logs
                // the error message.
                if (response.code == 0 && sdkConfig != null) {
                    applyConfig(sdkConfig);
                    saveConfig(sdkConfig);
                } else {
                    WMLogUtil.e(
                            new StringBuilder().append("ConfigResponseError:").append(response.error_message).toString());
                }

                // Runs after both success and server error, so the cycle continues either way.
                scheduleNextFetch();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                WMLogUtil.e("ConfigResponseError:" + error.toString());
                scheduleNextFetch();
            }
        });
        // Without a queue the request is never sent, but a retry is still scheduled.
        if (queue == null) {
            WMLogUtil.e(
                    "queue is null");
            scheduleNextFetch();
            return;
        }
        queue.add(request);
        WMLogUtil.i(WMLogUtil.TAG, "start update sdk config");


    }

    private void scheduleNextFetch() {
        cancelScheduledRefresh();
        if (autoRefresh) {
            // Enforces a 30-second floor: configRefreshMillis of 0 gives 30,000 ms, while
            // 1,000,000 stays 1,000,000.
            long delay = Math.max(30 * 1000, configRefreshMillis);
            mainHandler.postDelayed(refreshRunnable, delay);
        }
    }

    public SdkConfig getActiveConfig() {
        // Null only if applyConfig never accepted a config; the common and Android getters below
        // assume it is not.
        return remoteConfig != null ? remoteConfig : defaultConfig;
    }

    public Common getCommonConfig() {
        return getActiveConfig().common_config;
    }

    public Android getAndroidConfig() {
        return getActiveConfig().android_config;
    }

    public String getLogEndpoint() {
        String endpoint = getCommonConfig().endpoints != null ? getCommonConfig().endpoints.log : null;
        String logURL = "";
        if (!TextUtils.isEmpty(endpoint)) {
            if (endpoint.indexOf(63) == -1) {
                logURL = endpoint + "?" + getCommonParams();
            } else {
                logURL = endpoint + "&" + getCommonParams();
            }
        } else {
            logURL = logUrl + "?" + getCommonParams();
        }
        return logURL;
    }

    public String getStrategyEndpoint() {
        // Same '?' or '&' rule as getLogEndpoint, falling back to strategyUrl.
        String endpoint = getCommonConfig().endpoints != null ? getCommonConfig().endpoints.strategy : null;
        String strategyURL = "";
        if (!TextUtils.isEmpty(endpoint)) {
            if (endpoint.indexOf(63) == -1) {
                strategyURL = endpoint + "?" + getCommonParams();
            } else {
                strategyURL = endpoint + "&" + getCommonParams();
            }
        } else {
            strategyURL = strategyUrl + "?" + getCommonParams();
        }
        return strategyURL;
    }

    public int getMaxSendLogRecords() {
        int count = getCommonConfig().max_send_log_records;
        // Values under 10 become 100: 5 or 0 give 100, 50 stays 50.
        return count < 10 ? 100 : count;
    }

    public boolean isLogEncrypted() {
        if (getCommonConfig() != null) {
            return getCommonConfig().log_enc;
        } else {
            return false;
        }
    }

    public int getSendLogInterval() {
        int interval = getCommonConfig().send_log_interval;
        // Floors the interval at 3: 0 gives 3, 10 stays 10.
        return interval < 3 ? 3 : interval;
    }

    public List<Integer> getDclogBlacklist() {
        List<Integer> blacklist = getCommonConfig().dclog_blacklist;
        return blacklist;
    }

    /**
     * The stored value is in seconds, defaulting to 45 (45,000 ms); a failure reading preferences,
     * such as missing client metadata, also yields 45,000.
     */
    public long getPrefIntervalMillis(String key) {
        int value = 45;
        try {
            Context context = ClientMetadata.getInstance().getContext();
            SharedPreferences sharedPreferences = SharedPrefsHelper.getPreferences(context);
            value = sharedPreferences.getInt(key, 45);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value * 1000L;
    }

    public long getReadyExpireMillis() {
        int seconds = getCommonConfig().ready_expire_timestamp;
        // Values under 1 become 900 seconds, so 0 gives 900,000 ms; 60 gives 60,000.
        return (seconds < 1 ? 900 : seconds) * 1000L;
    }

    public long getLoadIntervalMillis() {
        Integer seconds = getCommonConfig().load_interval;
        // Null or values under 1 disable the interval with 0; 5 gives 5,000 ms.
        return seconds != null && seconds >= 1 ? seconds * 1000 : 0L;
    }

    public boolean isUpLocationDisabled() {
        // A missing flag is treated as disabled.
        if (getActiveConfig() != null && getCommonConfig().disable_up_location != null) {
            return getCommonConfig().disable_up_location;
        } else {
            return true;
        }
    }


    /**
     * Returns the stored count, or 5 when the key is absent or preferences cannot be read.
     */
    public int getPrefRetryCount(String key) {
        int value = 5;
        try {
            Context context = ClientMetadata.getInstance().getContext();
            SharedPreferences sharedPreferences = SharedPrefsHelper.getPreferences(context);
            value = sharedPreferences.getInt(key, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public int getDisableUpOaid() {
        // Without an Android section, OAID upload reports 0.
        if (getActiveConfig() != null && getAndroidConfig() != null) {
            return getAndroidConfig().disable_up_oaid;
        } else {
            return 0;
        }
    }

    public boolean isReportCrashEnabled() {
        // Without an Android section, crash reporting reports off.
        if (getActiveConfig() != null && getAndroidConfig() != null) {
            return getAndroidConfig().enable_report_crash;
        } else {
            return false;
        }
    }

    public boolean isOaidApiDisabled() {
        // Without an Android section, the OAID API is treated as disabled.
        if (getActiveConfig() != null && getAndroidConfig() != null) {
            return getAndroidConfig().oaid_api_is_disable;
        } else {
            return true;
        }
    }

    public boolean isBootMarkDisabled() {
        // Without an Android section, the boot mark is treated as disabled.
        if (getActiveConfig() != null && getAndroidConfig() != null) {
            return getAndroidConfig().disable_boot_mark;
        } else {
            return true;
        }
    }

}
