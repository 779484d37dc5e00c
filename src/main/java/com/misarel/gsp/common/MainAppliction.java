/*
 * Sets up crash reporting and the GSP SDK at launch, but only in the process whose name equals the
 * package name, so any other process of the app skips all setup. onCreate first reads an optional
 * debug switch from assets. It then initializes the crash config, the native crash handler, the
 * crash helper and the GSP environment. For the CN data-collection node only, it also sets up a
 * device-id helper loaded by reflection. The order matters, because the native handler takes its
 * report path from the crash config, which must already be initialized.
 */
package com.misarel.gsp.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.misarel.gsp.android.BasicEnvironment;
import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.config.GspResConfig;
import com.misarel.gsp.android.crash.CrashConfig;
import com.misarel.gsp.android.crash.CrashHelper;
import com.misarel.gsp.android.dc.model.DcServerNode;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.utils.HeLog;
import com.misarel.gsp.android.utils.PropertiesUtils;
import com.misarel.gsp.breakpad.BreakpadHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class MainAppliction extends Application {
    private final static String TAG = "MainApplication";

    /**
     * 获得当前进程的名字
     */
    public static String getProcessName(Context context, int pid) {
        // Scans the running processes for the one with the given pid and returns its name; returns
        // null when the list is unavailable or nothing matches, which makes onCreate skip all
        // setup.
        ActivityManager am = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    private void initGSPSDK() {
        try {
            GspEnvironment.create(this);
        } catch (GspException e) {
            HeLog.e(TAG, "Unable to init Gsp Environment", e);
            // A failed environment setup ends the process with status 1 instead of running on
            // without the SDK.
            System.exit(1);
        }
    }

    private void initMiit(Application application) {
        // Does nothing unless the configured data-collection node is CN.
        if (GspResConfig.getDcServerNode(BasicEnvironment.getInstance().getApplication()) != DcServerNode.CN)
            return;
        try {
            HeLog.d("MainAppliction initMiit");
            // The helper class and its static method are looked up by name at run time; every
            // reflection failure is logged and swallowed, so startup continues.
            Class<?> cls = Class.forName("com.misarel.gsp.android.DeviceIdHelper");
            Method initMiit = cls.getMethod("initMiit", new Class[]{Application.class});
            initMiit.invoke(null, application);
        } catch (ClassNotFoundException e) {
            HeLog.e(TAG, e.getMessage(), e);
        } catch (NoSuchMethodException e) {
            HeLog.e(TAG, e.getMessage(), e);
        } catch (IllegalAccessException e) {
            HeLog.e(TAG, e.getMessage(), e);
        } catch (InvocationTargetException e) {
            HeLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String processName = getProcessName(this, android.os.Process.myPid());
        if (this.getPackageName().equals(processName)) {
            // Debug logging is switched on only when the asset value is exactly "true".
            String debug = PropertiesUtils.getInstance().
                    getBasicConfigValueFromAssets(this, "gts_testModule");
            if (!TextUtils.isEmpty(debug) && debug.equals("true")) {
                HeLog.setDebugMode(true);
                HeLog.setOnLog(true);
                HeLog.d("开启debug 日志模式");
            }
            CrashConfig.initConfig(this);
            BreakpadHelper.initBreakpad(CrashConfig.getReportPath());
            CrashHelper.getInstance().init();
            initGSPSDK();
            initMiit(this);

        }
    }
}
