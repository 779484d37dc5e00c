/*
 * Serves per-channel payment settings from a JSON config. It gives the base manager what it needs:
 * where to fetch the config (HTTPS and HTTP host variants), the bundled raw resource, the local
 * storage key and a parser. It then answers lookups from the parsed result. Parsing turns a
 * top-level JSON object into a version number plus a map from numeric channel id to channel
 * settings. Every lookup reads the inherited config field, so each one reflects whatever config
 * the base manager last installed.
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
import com.misarel.gsp.android.payment.GspPaymentSdk;
import com.misarel.gsp.android.utils.HeLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class PaymentDynamicConfigManager extends DynamicConfigManager<PaymentDynamicConfig> {
    private final String TAG = PaymentDynamicConfigManager.class.getName();

    protected PaymentDynamicConfigManager(Application application) {
        super(application);
    }

    public PaymentDynamicConfigManager(GspEnvironment gspEnvironment) {
        this(gspEnvironment.getApplication());
    }

    /**
     * The instance comes from the environment rather than a static field, so every caller shares
     * the manager that the environment holds.
     */
    public static PaymentDynamicConfigManager getInstance() {
        return GspEnvironment.getInstance().getPaymentDynamicConfigManager();
    }

    /**
     * 获取所有商品的 ID信息
     */
    public Set<String> getAllProductIdInfos(int channel) {
        // An unknown channel yields null rather than an empty set, so callers must check before
        // iterating.
        PaymentDynamicConfig.ChannelConfig channelConfig = config.channelConfigMap.get(channel);
        if (channelConfig == null) {
            return null;
        }
        return channelConfig.products.keySet();
    }

    public String getAttribute(int channel, String attributeKey) {
        PaymentDynamicConfig.ChannelConfig channelConfig = config.channelConfigMap.get(channel);
        if (channelConfig == null || channelConfig.attributes == null) {
            return null;
        }
        // The localised key is tried first. For key "title" and locale "en" it looks up
        // "title.en", and falls back to plain "title" only when that entry is absent.
        String value = channelConfig.attributes.get(attributeKey + "." + getLocale());
        if (value != null) {
            return value;
        } else {
            return channelConfig.attributes.get(attributeKey);
        }
    }

    /**
     * 获取频道信息，频道ID集合
     */
    public int[] getChannels() {
        // Ids are copied in the map's iteration order, which after parsing is a HashMap's and so
        // follows no fixed order.
        int[] res = new int[config.channelConfigMap.size()];
        int i = 0;
        for (Integer channelId : config.channelConfigMap.keySet()) {
            res[i] = channelId;
            i++;
        }
        return res;
    }

    /**
     * 获取对应产品的信息
     */
    public String getProductInfo(int channel, String productId, String tag) {
        return getProductInfo(channel, productId, tag, getLocale());
    }

    /**
     * 获取对应产品的信息
     */
    public String getProductInfo(int channel, String productId, String tag, String locale) {
        PaymentDynamicConfig.ChannelConfig channelConfig = config.channelConfigMap.get(channel);
        if ( channelConfig == null ) {
            return null;
        }
        PaymentDynamicConfig.ProductConfig productConfig = channelConfig.products.get(productId);
        if ( productConfig == null ) {
            return null;
        }
        // Once a language map exists for the locale, its answer is final: a tag missing there
        // returns null without falling back to the product's attributes.
        if ( productConfig.languages != null ) {
            Map<String,String> language = productConfig.languages.get(locale);
            if ( language != null) {
                return language.get(tag);
            }
        }
        return productConfig.attributes.get(tag);
    }

    @Override
    protected String getRemoteUrl(Context context) {
        return GspPaymentSdk.getInstance().getGspPaymentConfigUrl(GspResConfig.getPaymentHost(context));
    }

    @Override
    protected String getRemoteUrl_http(Context context) {
        return GspPaymentSdk.getInstance().getGspPaymentConfigUrl(GspResConfig.getPaymentHost_http(context));
    }

    @Override
    protected int getResKey() {
        return R.raw.payment_dynamic_config;
    }

    @Override
    protected GspLocalStorage.KEY getStorageKey() {
        return GspLocalStorage.KEY.payment_config_info;
    }

    @Override
    protected PaymentDynamicConfig parse(String data) throws GspFormatException {
        // Empty or null input gives null rather than an exception.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        Log.d(TAG, "PaymentDynamicConfig parse:" + data);

        JSONParser parser = new JSONParser();
        try {
            JSONObject obj = (JSONObject) parser.parse(data);
            PaymentDynamicConfig config = new PaymentDynamicConfig();
            config.channelConfigMap = new HashMap<>(obj.size());
            for (Map.Entry entry : (Set<Map.Entry>) obj.entrySet()) {
                // The version must be a JSON string such as "3". A bare number fails the String
                // cast and ends in GspFormatException.
                if ("version".equals(entry.getKey())) {
                    config.version = Integer.parseInt((String) entry.getValue());
                    continue;
                }
                // Every other top-level key must be a decimal channel id with an object value, so
                // "1": {...} becomes channel 1. A non-numeric key or a non-object value aborts the
                // whole parse.
                int channel = Integer.parseInt((String) entry.getKey());
                JSONObject channelObject = (JSONObject) entry.getValue();
                config.channelConfigMap.put(channel, new PaymentDynamicConfig.ChannelConfig(channelObject));
            }
            return config;
        } catch (Exception e) {
            HeLog.e(TAG, "Unable to parse config", e);
            throw new GspFormatException("Unable to parse config");
        }
    }
}
