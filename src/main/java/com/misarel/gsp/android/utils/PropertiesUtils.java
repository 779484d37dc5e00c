/*
 * Loads gsp_config.properties from a raw resource or from the assets folder and serves its keys
 * through a lazily created single instance. The raw copy must be loaded with initProperties first.
 * Until then getBasicConfigValue and putBasicConfigValue log and return null or false. The assets
 * copy is loaded on the first getBasicConfigValueFromAssets call and cached. The two copies are
 * held apart, so a value put into the raw copy never appears in the assets lookup.
 */
package com.misarel.gsp.android.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtils {

    public static final String FILE_NAME_PROPERTIES = "gsp_config.properties";

    public static final String TAG = "PropertiesUtils";
    private static PropertiesUtils mInstance = null;
    private Properties mBasicConfig = null;// raw file properties
    private Properties mBasicConfig_assets = null;// assets file properties 

    private PropertiesUtils() {
    }

    public static PropertiesUtils getInstance() {
        if (mInstance == null) {
            mInstance = new PropertiesUtils();
        }
        return mInstance;
    }

    /**
     * The Properties object is created before the asset is opened, so a missing or unreadable file
     * gives an empty Properties rather than null.
     */
    public static Properties getPropertiesFromAssets(Context context) {
        Properties properties = null;
        InputStream inputStream = null;
        try {
            properties = new Properties();
            inputStream = context.getAssets().open(FILE_NAME_PROPERTIES);
            properties.load(inputStream);
        } catch (Exception e) {
            HeLog.d("getProperties failed : " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }


    /**
     * Returns null only for a resId of 0 or less. A load failure returns the Properties object,
     * possibly empty or partly filled.
     */
    public static Properties getPropertiesFromRaw(Context context, int resId) {
        Properties properties = null;
        InputStream inputStream = null;
        try {
            if (resId > 0) {
                properties = new Properties();
                inputStream = context.getResources().openRawResource(resId);
                properties.load(inputStream);
            } else {
                properties = null;
                HeLog.d("res not found : " + resId);
            }
        } catch (IOException e) {
            e.printStackTrace();
            HeLog.d("getPropertiesFromRaw failed");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }

    public String getBasicConfigValue(String key) {
        if (mBasicConfig != null) {
            String value = mBasicConfig.getProperty(key);
            if (TextUtils.isEmpty(value)) {
                HeLog.d("properties, property not found : " + key);
            }
            return value;
        }
        HeLog.d("get error, properties is not init ...");
        return null;
    }

    public String getBasicConfigValueFromAssets(Context context, String key) {
        // getPropertiesFromAssets never returns null, so the cache is filled on the first call
        // even when the file is missing, and later calls do not retry.
        if (mBasicConfig_assets == null) {
            mBasicConfig_assets = getPropertiesFromAssets(context);
        }
        String value = mBasicConfig_assets.getProperty(key);
        if (TextUtils.isEmpty(value)) {
            HeLog.d("properties, property not found : " + key);
        }
        return value;
    }

    public void initProperties(Context context) {
        if (mBasicConfig == null) {
            // If the resource id cannot be resolved, mBasicConfig stays null and a later call
            // tries again. Once the file is loaded, further calls do nothing.
            int resId = ContextUtils.getResIdByString(context, "raw", FILE_NAME_PROPERTIES);
            if (resId > 0) {
            	mBasicConfig = getPropertiesFromRaw(context, resId);
			}else{
				HeLog.d("properties file is not find, filename : " + FILE_NAME_PROPERTIES);
			}
        }
    }

    public boolean putBasicConfigValue(String key, String value) {
        if (mBasicConfig != null) {
            // Changes only the copy in memory; nothing is written back to the resource. Properties
            // is a Hashtable, so a null key or value throws NullPointerException.
            mBasicConfig.put(key, value);
            return true;
        }
        HeLog.d("put error, properties is not init ...");
        return false;
    }
}
