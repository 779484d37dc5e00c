/*
 * Uploads saved crash dumps, crash files and error logs to a remote log server on a repeating
 * timer. init picks the China or overseas endpoints by server node, lets configured URLs override
 * them, and starts a Handler that ticks every 30 seconds. Each tick spawns a thread that flushes
 * buffered error logs to disk. On every fourth tick, that thread also posts each file in the
 * report folder, with device details in the query string. A file is deleted only after a 2xx
 * response, so a failed file stays for a later upload tick.
 */
package com.misarel.gsp.android.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.config.GspResConfig;
import com.misarel.gsp.android.dc.model.DcServerNode;
import com.misarel.gsp.android.utils.FileUtils;
import com.misarel.gsp.android.utils.HeLog;
import com.misarel.gsp.android.utils.HeSharedPreferences;
import com.misarel.gsp.android.utils.HttpUtils;
import com.misarel.gsp.android.utils.NetworkUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CrashUpload {

    private final static String TAG = "CrashUpload";

    /**
     * These are set by the first init call and stay empty until then.
     */
    private static String CRASH_ROPORT = "";
    private static String LOG_SERVICE = "";

    private static final String CRASH_ROPORT_OVERSEA = "https://log-global.example/crashreport.php";
    private static final String LOG_SERVICE_OVERSEA = "https://log-global.example/logservice.php";
    private static final String CRASH_ROPORT_CN = "https://log-cn.example/crashreport.php";
    private static final String LOG_SERVICE_CN = "https://log-cn.example/logservice.php";

    private Context context;
    private boolean hasInit = false;
    /**
     * The timer ticks every 30 seconds.
     */
    private static int tickPeriod = 30000;
    /**
     * Counts ticks across the process; only multiples of 4 trigger an upload.
     */
    private static int index;
    /**
     * The handler is static and created lazily in startLogService on the calling thread, so its
     * callbacks run on that thread's Looper.
     */
    private static Handler handler;

    private CrashUpload() {
    }


    public static CrashUpload getInstance() {
        return CrashUploadHandler.instance;
    }

    /**
     * Lookup failures are swallowed and give null.
     */
    private PackageInfo getPackageInfo(Context context) {
        PackageInfo info = null;
        try {
            PackageManager pm = context.getPackageManager();
            info = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
        }
        return info;
    }

    private String getAndroidIdFromSystem(Context context) {
        return Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    private String getImei(Context context) {
        try {
            TelephonyManager telephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception is logged and yields an empty string, which lets the caller fall
            // through to the Android ID.
            return telephoneManager.getDeviceId();
        } catch (Exception e) {
            HeLog.e(TAG, e.getMessage(), e);
            return "";
        }

    }

    /**
     * Device ID fallback: stored "deviceGaid". Then, on the CN node only, IMEI below Q or stored
     * "deviceOaid" from Q. Last, the Android ID.
     */
    private Map<String, String> getUpParams() {
        String deviceId = HeSharedPreferences.getString(context, "deviceGaid");
        if (GspResConfig.getDcServerNode(context) == DcServerNode.CN) {
            if (TextUtils.isEmpty(deviceId)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    deviceId = getImei(context);
                } else {
                    deviceId = HeSharedPreferences.getString(context, "deviceOaid");
                }
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getAndroidIdFromSystem(context);
        }

        // Empty values are dropped later when the query string is built, so an unavailable field
        // simply does not appear.
        Map<String, String> map = new HashMap<>();
        map.put("bundle_name", getPackageInfo(context).packageName);
        map.put("cpuabi", Build.CPU_ABI);
        map.put("ip", NetworkUtils.getIpAddress(context));
        map.put("lang", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        map.put("udid", deviceId);
        map.put("hardwareModel", Build.MODEL);
        map.put("osVersion", Build.VERSION.RELEASE);
        map.put("platform", GspResConfig.getDcPlatform(context));
        map.put("uid", GspMetaHive.getInstance().getGameUserId());
        map.put("version", getPackageInfo(context).versionName);
        return map;
    }

    private void logService() {
        // The work runs on a new thread so file and network I/O stay off the Handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A tick whose upload outlasts 30 seconds is waited for, so no file is sent twice.
                synchronized (CrashUpload.class) {
                    HeLog.d(TAG + " startLogService  " + index);
                    try {
                        ErrorLogHelper.getInstance().writeCache();
                        // With a 30-second tick, indexes 0, 4 and 8 upload: at start and then
                        // every two minutes. Indexes 1 to 3 only flush logs.
                        if ((index % 4) == 0) {
                            CrashUpload.getInstance().uploadCrashFile(CrashConfig.getReportPath());
                        }
                        index++;
                    } catch (Exception e) {
                        HeLog.e(TAG, e.getMessage(), e);
                    }
                }
            }
        }).start();
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reposting itself keeps the timer running until cancelLogService removes the
            // callback.
            handler.postDelayed(this, tickPeriod);
            logService();
        }
    };

    private void startLogService() {
        // The first tick runs at once with index 0, so files left from earlier sessions are
        // uploaded right at start.
        logService();
        if (handler == null)
            handler = new Handler();
        handler.postDelayed(runnable, tickPeriod);
    }

    public void cancelLogService() {
        // Only the pending callback is removed; an upload thread that has already started runs to
        // its end.
        if (handler != null)
            handler.removeCallbacks(runnable);
    }

    public void init(Context context) {
        // The context is replaced on every call, while the endpoints and the timer are set up only
        // the first time.
        this.context = context;
        if (hasInit) {
            HeLog.d(TAG + " 只需要初始化一次");
        } else {
            hasInit = true;
            if (GspResConfig.getDcServerNode(context) == DcServerNode.CN) {
                CRASH_ROPORT = CRASH_ROPORT_CN;
                LOG_SERVICE = LOG_SERVICE_CN;
            } else {
                CRASH_ROPORT = CRASH_ROPORT_OVERSEA;
                LOG_SERVICE = LOG_SERVICE_OVERSEA;
            }
            // Endpoints named in the settings replace the fixed ones.
            if (!TextUtils.isEmpty(GspResConfig.getCrashReportUrl(context))) {
                CRASH_ROPORT = GspResConfig.getCrashReportUrl(context);
            }
            if (!TextUtils.isEmpty(GspResConfig.getLogServiceUrl(context))) {
                LOG_SERVICE = GspResConfig.getLogServiceUrl(context);
            }
            startLogService();
        }
    }

    private static class CrashUploadHandler {
        private static CrashUpload instance = new CrashUpload();
    }

    public void uploadCrashFile(String rootPath) {
        File rootDir = new File(rootPath);
        if (!rootDir.exists()) {
            HeLog.d(TAG + " 上传文件夹不存在");
            return;
        }
        File[] files = rootDir.listFiles();
        HeLog.d(TAG + "开始上传文件   待上传文件数量 ： " + files.length);
        for (int i = 0; i < files.length; i++) {
            String fileName = files[i].getName();
            // A file "x.dmp" is renamed to "ANDROID_CC_x.dmp.crash" and goes to the crash
            // endpoint, and ".log" files go to the log service. Anything else, such as the .crash
            // files from CrashHelper, goes to the crash endpoint under its own name.
            String uploadUrl = CRASH_ROPORT;
            if (fileName.endsWith(".dmp")) {
                fileName = "ANDROID_CC_" + fileName + ".crash";
            } else if (fileName.endsWith(".log")) {
                uploadUrl = LOG_SERVICE;
            }

            StringBuilder file = new StringBuilder();
            boolean first = true;
            // Parameters are rebuilt for each file, so device details are read again per upload.
            Map<String, String> upParams = getUpParams();
            for (Map.Entry<String, String> param : upParams.entrySet()) {
                try {
                    // Pairs with an empty key or value are skipped. The separator is added only
                    // after the first kept pair, giving a=1&b=2 with no leading ampersand.
                    if (!TextUtils.isEmpty(param.getKey()) && !TextUtils.isEmpty(param.getValue())) {
                        if (!first) {
                            file.append("&");
                        }
                        first = false;
                        file.append(param.getKey());
                        file.append("=");
                        file.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    HeLog.e(TAG, e.getMessage(), e);
                }
            }

            // The file name is appended as is, while parameter values are UTF-8 URL-encoded.
            String url = uploadUrl + "?file=" + fileName + "&" + file.toString();

            HeLog.d(TAG + " 上传文件url ： " + url);

            try {
                byte[] fileInfo = FileUtils.readFileToBytes(files[i]);
                if (fileInfo != null) {
                    int res = HttpUtils.byteFromPost(url, fileInfo);
                    // Any status outside 200–299 leaves the file in place for the next upload
                    // tick.
                    if (res >= 200 && res < 300) {
                        boolean delete = files[i].delete();
                        if (delete) {
                            HeLog.d(fileName + " 文件已被删除！");
                        } else {
                            HeLog.d(fileName + " 文件删除失败！");
                        }
                    }
                } else {
                    HeLog.d(fileName + " 文件不存在！");
                }
            } catch (Exception e) {
                e.printStackTrace();
                HeLog.e(TAG, e.getMessage(), e);
            }
        }

    }

}
