package com.misarel.gsp.android.config;

/**
 * A config with a version; a stored or fetched config replaces the bundled one only when newer.
 */
public abstract class DynamicConfig {
    int version;

    public int getVersion() {
        return version;
    }
}
