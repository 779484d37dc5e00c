/*
 * Concrete config manager for the core config. It names the remote urls and the raw resource,
 * stores under gsp_config_info, and parses the JSON object into attributes and a version.
 * getAttribute reads a value with a locale-specific override.
 */
package com.misarel.gsp.android.config;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.GspLocalStorage;
import com.misarel.gsp.android.R;
import com.misarel.gsp.android.exception.GspFormatException;
import com.misarel.gsp.android.utils.HeLog;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class GspDynamicConfigManager extends DynamicConfigManager<GspConfig> {

  private static final String TAG = GspDynamicConfigManager.class.getName();

  protected GspDynamicConfigManager(Application app) {
    super(app);
  }

  public GspDynamicConfigManager(GspEnvironment env) {
    this(env.getApplication());
  }

  public static GspDynamicConfigManager getInstance() {
    return GspEnvironment.getInstance().getGspDynamicConfigManager();
  }

  public String getAttribute(String attribute) {
    // A locale-specific key wins: for "notice" with locale zh_CN, "notice.zh_CN" is tried before
    // "notice".
    String value = config.attributes.get(attribute + "." + getLocale());
    if (value != null) {
      return value;
    }
    return config.attributes.get(attribute);
  }

  @Override
  protected String getRemoteUrl(Context context) {
    return GspResConfig.getDynamicConfigUrl(context);
  }

  @Override
  protected String getRemoteUrl_http(Context context) {
    return GspResConfig.getDynamicConfigUrl_http(context);
  }

  @Override
  protected int getResKey() {
    return R.raw.gsp_dynamic_config;
  }

  @Override
  protected GspLocalStorage.KEY getStorageKey() {
    return GspLocalStorage.KEY.gsp_config_info;
  }

  /**
   * Empty text gives null. The version must be a JSON string holding an integer, such as "3". A
   * numeric value, a missing key or non-numeric text ends in GspFormatException, as do malformed
   * JSON and a root that is not an object.
   */
  @Override
  protected GspConfig parse(String jsonString) throws GspFormatException {

    if (TextUtils.isEmpty(jsonString)) {
      return null;
    }

    Log.d(TAG, "GspConfig parse:" + jsonString);
    try {
      JSONObject json = (JSONObject) new JSONParser().parse(jsonString);
      GspConfig result = new GspConfig();
      result.attributes = json;
      result.version = Integer.parseInt((String) json.get("version"));
      return result;
    } catch (Exception e) {
      HeLog.e(TAG, "Unable to parse config", e);
      throw new GspFormatException("Unable to parse config");
    }
  }

}
