/*
 * Takes over uncaught exceptions for the whole process once init is called. It writes the thread
 * name and stack traces into a .crash file under the report path, flushing buffered error logs
 * first, and then ends the process after a short pause. The previous default handler is used only
 * as a fallback for a null throwable.
 */
package com.misarel.gsp.android.crash;

import com.misarel.gsp.android.utils.FileUtils;
import com.misarel.gsp.android.utils.HeLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,
 * 并记录发送错误报告.
 *
 */
public class CrashHelper implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private static CrashHelper INSTANCE = new CrashHelper();
    private Map<String, String> infos = new HashMap<String, String>();

    private CrashHelper() {
    }

    public static CrashHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns false only for a null throwable; anything else is recorded and counts as handled.
     */
    private boolean handleException(Thread thread, Throwable e) {
        if (e == null) {
            return false;
        }
        saveCrashInfo2File(thread, e);
        HeLog.i("程序出错，即将退出。");
        return true;
    }

    private void saveCrashInfo2File(Thread thread, Throwable ex) {
        StringWriter stringWriter = new StringWriter();
        stringWriter.write(thread.getName() + " crashed\n");
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);

        // After the main trace, each cause in the chain is printed as well, walking until getCause
        // returns null.
        Throwable cause = ex.getCause();

        // Iterate over the exception cause
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        printWriter.close();
        String body = stringWriter.toString();
        saveCrashMsg(body, "JAVA");
    }

    public void init() {
        // The old handler must be read before this one is installed, or it would be lost.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void saveCrashMsg(String body, String platform) {
        // Pending error logs are flushed first so they reach disk before the process dies.
        ErrorLogHelper.getInstance().writeCache();
        // The name uses whole seconds since the epoch: platform "JAVA" at second 1234 gives
        // "ANDROID_JAVA_1234.crash".
        String fileName = "ANDROID_" + platform + "_" + System.currentTimeMillis() / 1000 + ".crash";
        String saveAddress = CrashConfig.getReportPath() + '/' + fileName;
        HeLog.d(TAG + " CrashMsg 将缓存到 ： " + saveAddress);
        FileUtils.writeFilesToCache(body, saveAddress);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        boolean handled = handleException(thread, e);
        if (!handled && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, e);
            return;
        }
        // A null throwable with no previous handler also arrives here. The two-second sleep gives
        // the file writes time before the process is killed and exits with status 1.
        try {
            Thread.sleep(2000);
        } catch (InterruptedException ignored) {
        }

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
