/*
 * Keeps a versioned JSON config that each subclass describes through a url, a raw resource, a
 * storage key and a parser. The constructor loads the newer of the stored copy and the bundled raw
 * copy. When a remote url is configured, it starts a daemon timer that fetches the config at once
 * and every ten minutes after. A successful fetch replaces the current config, is saved under the
 * storage key for the next start, and is passed to every registered listener.
 */
package com.misarel.gsp.android.config;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.misarel.gsp.android.AppTaskManager;
import com.misarel.gsp.android.GspLocalStorage;
import com.misarel.gsp.android.GspMetaInfo;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.exception.GspFormatException;
import com.misarel.gsp.android.utils.ContextUtils;
import com.misarel.gsp.android.utils.HeLog;
import com.misarel.gsp.android.utils.HttpUtils;

import java.io.IOException;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class DynamicConfigManager<T extends DynamicConfig> {

  public static interface ConfigListener<T> {
    void onConfigChanged(T config);
  }

  /**
   * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
   */
  private static final long CHECK_PERIOD = 10 * 60 * 1000;
  private static final String TAG = DynamicConfigManager.class.getName();

  protected T config;
  /**
   * Concurrent queue, so the timer thread can iterate while other threads add listeners; listeners
   * are called in the order they were added.
   */
  private Queue<ConfigListener> listeners = new ConcurrentLinkedQueue<ConfigListener>();

  public DynamicConfigManager(final Application app) {

    // 加载本地和应用程序raw的配置，选取最新的版本
    try {
      // Startup cannot continue without a config, so any failure here ends the process with status
      // 1.
      this.config = getLocalConfig(app);
    } catch (final Exception e) {
      HeLog.e(TAG, "Unable to get local config", e);
      System.exit(1);
    }

    // With an empty url no timer starts, and the config loaded here stays in use.
    final String url = getRemoteUrl(app);
    // 如果没有这个配置,则取本地的就行
    if (!TextUtils.isEmpty(url)) {
      Timer timer = new Timer(this.getClass().getName(), true);
      final String appId = GspResConfig.getGspAppId(app);
      final String platform = GspResConfig.getDcPlatform(app);

      // The task first runs with no delay, then every CHECK_PERIOD.
      AppTaskManager manager = new AppTaskManager(timer, new AppTaskManager.TaskFactory() {
          @Override
          public TimerTask createTask() {
              return new TimerTask() {
                  @Override
                  public void run() {
                      // 给url上加上防止缓存的版本号
                      String configUrl = url + "?appId=" + appId + "&version=" + config.getVersion()
                              + "&platform=" + platform;
                      // The query carries the app id, the current version and the platform; for
                      // example, version 5 gives url?appId=A&version=5&platform=P.
                      try {
                          // 从服务端获取json数据
                          downloadConfigAndUpdate(configUrl, app);
                      } catch (final IOException e) {
                          HeLog.e(TAG, "can't get remote config from https server." + configUrl, e);
                          // Only an IOException from the https url falls back to the http url; a
                          // parse failure is handled inside downloadConfigAndUpdate and does not
                          // trigger the fallback.
                          String url_http = getRemoteUrl_http(app);
                          // 如果没有这个配置,则取本地的就行
                          if (!TextUtils.isEmpty(url_http)) {
                              // 给url上加上防止缓存的版本号
                              String configUrl_http = url_http + "?appId=" + appId + "&version="
                                      + config.getVersion() + "&platform=" + platform;
                              try {
                                  downloadConfigAndUpdate(configUrl_http, app);
                              } catch (final IOException e2) {
                                  HeLog.e(TAG, "Unable to get  remote config from " + configUrl_http, e2);
                              }
                          }
                      }

                  }
              };
          }
      }, 0L, CHECK_PERIOD, false);
      manager.addApplicationEventListener();
      manager.schdule();
    }
  }

  /**
   * A stored copy that is missing or unparsable is logged and ignored. The stored copy wins only
   * when its version is strictly higher: stored 6 against bundled 5 returns the stored one, while
   * equal versions return the bundled one. A missing or empty raw resource throws GspException.
   */
  private T getLocalConfig(final Application application) throws GspException {


    T localConfig = null;

    try {
      String localConfigAsStr = GspLocalStorage.getStringValueByKey(application, getStorageKey());
      if (!TextUtils.isEmpty(localConfigAsStr)) {
        localConfig = parse(localConfigAsStr);
      }
    } catch (final Exception e) {
      HeLog.e(TAG, "Unable to parse local config in local settings", e);
    }

    try {
      String apkConfigAsStr = ContextUtils.getResDataToString(application, getResKey());
      T apkConfig;
      if (TextUtils.isEmpty(apkConfigAsStr)) {
        throw new GspException("Unable to find correct apk config");
      }
      apkConfig = parse(apkConfigAsStr);
      // 本地缓存版本更新时用本地缓存
      if (localConfig != null && localConfig.getVersion() > apkConfig.getVersion()) {
        return localConfig;
      } else {
        return apkConfig;
      }
    } catch (IOException e) {
      // 没有任何配置默认启动失败，程序有问题
      HeLog.e(TAG, "Unable to read raw config in apk", e);
      throw new GspException("Unable to read raw config in apk");
    }
  }

  /**
   * Language and country joined by an underscore; for example, zh and CN give zh_CN.
   */
  protected static String getLocale() {
    return GspMetaInfo.getInstance().getLanguage() + "_" + GspMetaInfo.getInstance().getCountry();
  }

  public void addListener(ConfigListener listener) {
    this.listeners.add(listener);
  }

  /**
   * Once text arrives, any parse or storage error is logged and swallowed, and a null parse result
   * changes nothing. The in-memory config is replaced before it is saved and before the listeners
   * run.
   */
  protected void downloadConfigAndUpdate(final String urlStr, final Context context)
      throws IOException {

    Log.d(TAG, "get config from " + urlStr);
    // A failed request reaches the caller, which then tries the _http url.
    final String jsonString = stringFromUrl(urlStr);
    try {

      T newConfig = parse(jsonString);
      if (newConfig != null) {
        // 更新并回调
        this.config = newConfig;
        GspLocalStorage.setStringValueByKey(context, getStorageKey(), jsonString);
        for (ConfigListener<T> listener : this.listeners) {
          listener.onConfigChanged(newConfig);
        }
      }
    } catch (final Exception e) {
      HeLog.e(TAG, "Unable to or parse remote config from " + urlStr, e);
    }
  }

  protected abstract String getRemoteUrl(Context context);

  protected abstract String getRemoteUrl_http(Context context);

  protected abstract int getResKey();

  // 读取本地配置数据的时候使用
  protected abstract GspLocalStorage.KEY getStorageKey();

  /**
   * May return null for input it treats as empty; downloadConfigAndUpdate skips a null result.
   */
  protected abstract T parse(String jsonString) throws GspFormatException;

  protected String stringFromUrl(String urlStr) throws IOException {
      String resultStr = HttpUtils.stringFromUrl(urlStr);
      Log.d(TAG, "get config from result : " + resultStr);
      return resultStr;
  }
}
