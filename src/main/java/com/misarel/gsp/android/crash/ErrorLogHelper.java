/*
 * Buffers error reports in memory as timestamped JSON records and writes them in batches to a .log
 * file in the crash report folder. CrashUpload later sends these files to the log service. Both
 * methods that touch the buffer are synchronized on the single instance.
 */
package com.misarel.gsp.android.crash;

import android.util.Log;

import com.misarel.gsp.android.utils.FileUtils;
import com.misarel.gsp.android.utils.HeLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorLogHelper {

    private static final String TAG = "ErrorLogHelper";

    private ErrorLogHelper() {

    }

    /**
     * The list is static and shared through the one instance; it holds records not yet written to
     * disk.
     */
    private static ArrayList<StringBuffer> arrayList = new ArrayList<StringBuffer>();

    public static ErrorLogHelper getInstance() {
        return ErrorLogHandler.instance;
    }

    public synchronized void saveErrorLog(String msg, String stacktrace, String platform) {
        final JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.put("content", msg);
            bodyJson.put("stacktrace", stacktrace);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuffer s = new StringBuffer();
        s.append(System.currentTimeMillis() / 1000);
        s.append(" [" + platform + "|ERROR]:");

        s.append(bodyJson.toString());
        HeLog.d(TAG + "  当前body信息：" + s.toString());

        // Each record ends with a NUL character, so records joined into one file can be split
        // apart again.
        StringBuffer s2 = new StringBuffer().append(s.toString()).append('\0');
        arrayList.add(s2);
        int size = arrayList.size();
        // The tenth buffered record triggers a write.
        if (size > 9) {
            writeCache();
        }
    }

    public void saveErrorLog(final String msg, final Throwable e) {
        // A null throwable gives an empty stack trace, and the platform is always "java".
        saveErrorLog(msg, e != null ? Log.getStackTraceString(e) : "", "java");
    }

    public synchronized void writeCache() {
        if (arrayList == null || arrayList.size() == 0) {
            HeLog.d(TAG + "  内存中暂无 errorLog");
            return;
        }

        // The file is named by whole seconds since the epoch, such as "1234.log".
        String fileName = System.currentTimeMillis() / 1000 + ".log";
        HeLog.d(TAG + "  fileName：" + fileName);
        String saveAddress = CrashConfig.getReportPath() + '/' + fileName;

        StringBuffer records = new StringBuffer();


        for (int i = 0; i < arrayList.size(); i++) {
            records.append(arrayList.get(i));
        }
        // The buffer is cleared before the file write, so the records are not kept in memory for a
        // retry.
        arrayList.clear();
        FileUtils.writeFilesToCache(records.toString(), saveAddress);
    }

    private static class ErrorLogHandler {
        private static ErrorLogHelper instance = new ErrorLogHelper();
    }
}
