/*
 * Static accessors for values in the basic config kept in the app's assets, each reading one fixed
 * or composed key through PropertiesUtils. Two accessors fall back to a second key when the first
 * is empty. A few build their key from a channel id or a login platform name. The rest return the
 * stored text as is, or convert it to a server node, an array or a drawable id.
 */
package com.misarel.gsp.android.config;

import android.content.Context;
import android.text.TextUtils;

import com.misarel.gsp.android.dc.model.DcServerNode;
import com.misarel.gsp.android.utils.ContextUtils;
import com.misarel.gsp.android.utils.PropertiesUtils;

public class GspResConfig {

  public static String getBridgeClassName(Context context) {
    return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_bridgeClassName");
  }
  public static String getCrashReportUrl(Context context) {
    return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_crash_report_url");
  }

  public static String getLogServiceUrl(Context context) {
    return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_log_service_url");
  }

  public static String getDcPlatform(Context context) {
    return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_dc_platform");
  }

  public static DcServerNode getDcServerNode(Context context) {
    // The text under gsp_dc_serverNode is converted by DcServerNode.valueOf, so it must match a
    // name that method accepts.
    return DcServerNode.valueOf(PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context,
        "gsp_dc_serverNode"));
  }

  public static String getDcSubPlatform(Context context) {
    return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context,
        "gsp_dc_subplatform");
  }

  public static String getDcUniqueKey(Context context) {
    return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context,
        "gsp_dc_uniqueKey");
  }

  public static String getDefaultServerId(Context context) {
    return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context,
        "gsp_default_server_id");
  }

  public static String getDefaultServerName(Context context) {
    return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context,
        "gsp_default_server_name");
  }

  public static String getDefaultZoneId(Context context) {
    return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context,
        "gsp_default_zone_id");
  }

  public static String getDynamicConfigUrl(Context context) {
    return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context,
        "gsp_dynamic_config_url");
  }

  public static String getDynamicConfigUrl_http(Context context) {
    return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context,
        "gsp_dynamic_config_url_http");
  }

  /**
   * gsp_app_id is preferred; when it is null or empty, gsp_android_appid is returned instead, even
   * if that is empty too.
   */
  public static String getGspAppId(Context context) {
    String appid = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_app_id");
    if(TextUtils.isEmpty(appid)){
      return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_android_appid");
    }
    return appid;
  }

  /**
   * platform is spliced into the key; for example, platform "abc" reads
   * gsp_he_login_platform_abc_class_name.
   */
  public static String getHeLoginPlatformClassName(Context context, String platform) {
    return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context,
        "gsp_he_login_platform_" + platform + "_class_name");
  }

  public static String getHeLoginPlatformDisplayName(Context context, String platform) {
    return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context,
        "gsp_he_login_platform_" + platform + "_display_name");
  }

  /**
   * Looks up a drawable resource named gsp_he_login_platform_<platform>_icon and returns its
   * resource id, not text.
   */
  public static int getHeLoginPlatformIconId(Context context, String platform) {
    return ContextUtils.getResIdByString(context, "drawable", "gsp_he_login_platform_" + platform
        + "_icon");
  }

  /**
   * Splits on commas without trimming, so "a, b" gives "a" and " b"; trailing empty entries are
   * dropped by String.split.
   */
  public static String[] getHeLoginPlatforms(Context context) {
    return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context,
        "gsp_he_login_platforms").split(",");
  }

  public static String getLogCenterHost(Context context) {
    return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context,
        "gsp_logcenter_host");
  }

  /**
   * Returned as text, with no parsing or range check on the hour.
   */
  public static String getNotificationEndHour(Context context) {
    return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context,
        "gsp_notification_end_hour");
  }

  public static String getNotificationKey(Context context) {
    return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context,
        "gsp_notification_key");
  }

  public static String getNotificationPushUrl(Context context) {
    return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context,
        "gsp_notification_push_url");

  }

  public static String getNotificationStartHour(Context context) {
    return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context,
        "gsp_notification_start_hour");
  }

  /**
   * For channel 3, for example, this reads gsp_payment_channel_class_name_3; GspBridge
   * instantiates the class named here.
   */
  public static String getPaymentChannelClassName(Context context, int channelId) {
    return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context,
        "gsp_payment_channel_class_name_" + channelId);
  }

  public static String getPaymentHost(Context context) {
    return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context,
        "gsp_payment_host");
  }

  public static String getPaymentHost_http(Context context) {
    return PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context,
        "gsp_payment_host_http");
  }

  // 获取支付列表，从assets配置中得到
  public static String getSDKCodes(Context context) {
    // sdk_codes is preferred, and gsp_channel_names is used when it is empty; GspBridge treats an
    // empty result as no payment system.
    String gsp_channels =
        PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "sdk_codes");
    if (TextUtils.isEmpty(gsp_channels)) {
      gsp_channels =
          PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_channel_names");
    }
    return gsp_channels;
  }
}
