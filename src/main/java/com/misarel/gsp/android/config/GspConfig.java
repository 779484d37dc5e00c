package com.misarel.gsp.android.config;

import java.util.Map;

/**
 * The GSP config: its top-level JSON string values, keyed by name or "name.<lang>_<country>".
 */
public class GspConfig extends DynamicConfig {
    Map<String, String> attributes;
}
