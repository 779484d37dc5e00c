/*
 * Mirrors the payment config's JSON: a channel id maps to a ChannelConfig, whose product ids map
 * to ProductConfig objects; the attribute and language maps are the parsed JSON objects
 * themselves, cast without copying.
 */
package com.misarel.gsp.android.config;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;

/**
 * The payment config: per channel id its "attributes" and its "products", each product with
 * "attributes" and "languages" (locale to attributes).
 */
public class PaymentDynamicConfig extends DynamicConfig {
    Map<Integer, ChannelConfig> channelConfigMap;

    static class ChannelConfig {
        Map<String, String> attributes;
        Map<String, ProductConfig> products = new HashMap<String, ProductConfig>();

        ChannelConfig(JSONObject json) {
            // Null when the channel has no "attributes" key, since JSONObject.get returns null for
            // a missing key.
            attributes = (Map<String, String>) json.get("attributes");
            JSONObject productsJson = (JSONObject) json.get("products");
            // Without "products" the channel keeps an empty product map, never null.
            if (productsJson != null) {
                for (Object productId : productsJson.keySet()) {
                    products.put((String) productId, new ProductConfig((JSONObject) productsJson.get(productId)));
                }
            }
        }
    }

    static class ProductConfig {
        Map<String, String> attributes;
        Map<String, Map<String, String>> languages;

        ProductConfig(JSONObject json) {
            attributes = (Map<String, String>) json.get("attributes");
            languages = (Map<String, Map<String, String>>) json.get("languages");
        }
    }
}
