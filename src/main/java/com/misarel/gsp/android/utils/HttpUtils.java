/*
 * Makes blocking HTTP GET and POST requests with HttpURLConnection and turns each response into a
 * status code, a string or a file. Every request path throws IOException for a status outside 200
 * to 299. All paths except the download also reject a declared Content-Length of 10 MB or more.
 * Downloads can ask for gzip and report progress through ProgressListener. stringAysnFromPost runs
 * the map-based POST on a background AsyncTask.
 */
package com.misarel.gsp.android.utils;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpUtils {

    private static String TAG = HttpUtils.class.getName();

    /**
     * Sends bytes as the POST body and returns only the status; the response body is never read.
     * Writing to getOutputStream already opens the connection, so the later connect call is
     * ignored.
     */
    public static int byteFromPost(String url, byte[] bytes) throws IOException
    {
        URL u = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) u.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("User-Agent", "AHC");
        connection.getOutputStream().write(bytes);
        connection.connect();

        int status = connection.getResponseCode();
        if (status < 200 || status >= 300) {
            throw new IOException("Response status is " + status + ", not correct");
        }
        // 10MB
        if (connection.getContentLength() >= 10 * 1024 * 1024) {
            throw new IOException("Response Content-Length too long");
        }
        return status;
    }

    /*
     * 这个方法阻塞方式，返回值URL对应文件长度
     */
    public static long downloadFromUrl(String url, String fileName) throws IOException {
        return downloadFromUrl(url, fileName, false, null);
    }

    public static long downloadFromUrl(String url, String fileName, ProgressListener pl) throws IOException {
        return downloadFromUrl(url, fileName, false, pl);
    }

    public static long downloadFromUrl(String url, String fileName, boolean isUseGzipRequest) throws IOException {
        return downloadFromUrl(url, fileName, isUseGzipRequest, null);
    }

    /**
     * Returns the Content-Length header value, which is -1 when unknown and is not a count of the
     * bytes written to fileName. A bad status throws before the file is created.
     */
    public static long downloadFromUrl(String url, String fileName, boolean isUseGzipRequest, ProgressListener pl)
            throws IOException {
        URL u = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) u.openConnection();
        connection.setRequestMethod("GET");
        if (isUseGzipRequest) {
            connection.setRequestProperty("Accept-Encoding", "gzip");
        }
        connection.connect();

        int status = connection.getResponseCode();
        if (status < 200 || status >= 300) {
            throw new IOException("Response status is " + status + ", not correct");
        }

        InputStream is = connection.getInputStream();
        FileOutputStream os = new FileOutputStream(fileName);
        boolean isUseGzip = false;
        // The gzip branch runs only when gzip was requested and the reply's Content-Encoding is
        // gzip. This branch never calls the progress listener, so listeners only see updates for
        // uncompressed downloads.
        if (isUseGzipRequest) {
            String encoding = connection.getContentEncoding();
            if (null != encoding && encoding.equalsIgnoreCase("gzip")) {
                isUseGzip = true;
                GZIPInputStream gs = new GZIPInputStream(is);
                byte[] buffer = new byte[4096];
                int len = 0;
                while ((len = gs.read(buffer)) > 0) {
                    os.write(buffer, 0, len);
                }
                gs.close();
                is.close();
            }
        }
        if (!isUseGzip) {
            byte[] data = new byte[4096];
            long total = 0;
            int count;
            while ((count = is.read(data)) != -1) {
                os.write(data, 0, count);

                // 记录已读取字节数
                total += count;
                // 通知下载进度事件
                if (pl != null) {
                    // expectedSize is the Content-Length, so it is -1 when the server sends none.
                    pl.update(total, connection.getContentLength());
                }
            }
        }
        os.close();

        return connection.getContentLength();
    }

    /**
     * readLine drops line breaks, so the lines "a" and "b" come back as "ab". Any exception yields
     * null rather than an error.
     */
    private static String getResponseString(InputStream is) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();

            return sb.toString();
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Each item is split at its first '=', so "a=1=2&b" gives key "a" with "1=2" passed through
     * StringUtils.urlDecodeUtf8, and key "b" with the literal empty string. A repeated key keeps
     * its last value.
     */
    public static Map<String, String> parseQuery(String query) {
        if (query == null)
            return null;
        String[] items = query.split("&");
        Map<String, String> result = new HashMap<String, String>(items.length);

        for (String item : items) {
            String[] s = item.split("=", 2);
            result.put(StringUtils.urlDecodeUtf8(s[0]), s.length > 1 ? StringUtils.urlDecodeUtf8(s[1]) : "");
        }

        return result;
    }

    /**
     * Fire and forget: the result and any exception are only logged, and the caller gets no signal
     * of success or failure.
     */
    public static void stringAysnFromPost(final String url, final Map<String, String> postParams) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                try {
                    String result = stringFromPost(url, postParams);
                    HeLog.d("url=" + url + ",postParams=" + postParams + ",stringAysnFromPost result=" + result);
                }
                catch (Exception e) {
                    HeLog.e("stringAysnFromPost", "Unable to send register track to ", e);
                }
                return null;
            }
        };
        ContextUtils.executeTask(task, new Void[0]);
    }

    public static String stringFromPost(String url, String params) throws IOException
    {
        URL u = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) u.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("User-Agent", "AHC");
        // params is encoded with the platform default charset and written as the body before the
        // status is read.
        connection.getOutputStream().write(params.getBytes());
        connection.connect();

        int status = connection.getResponseCode();
        if (status < 200 || status >= 300) {
            throw new IOException("Response status is " + status + ", not correct");
        }
        // 10MB
        if (connection.getContentLength() >= 10 * 1024 * 1024) {
            throw new IOException("Response Content-Length too long");
        }

        return getResponseString(connection.getInputStream());
    }

    /**
     * Builds "k1=v1&k2=v2" in keySet order. Only values are URL-encoded as UTF-8, keys go in as
     * given, and a null value becomes "". For example, "q" mapped to "a b" becomes "q=a+b".
     */
    public static String stringFromPost(String url, Map<String, String> postParams) throws IOException {
        StringBuilder params = new StringBuilder();
        for (String key : postParams.keySet()) {
            if (params.length() != 0) {
                params.append("&");
            }
            String value = "";
            if (postParams.get(key) != null) {
                value = postParams.get(key);
            }
            params.append(key).append("=").append(URLEncoder.encode(value, "utf-8"));
        }
        return stringFromPost(url, params.toString());
    }

    public static String stringFromUrl(String url) throws IOException {
        URL u = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) u.openConnection();
        connection.setRequestMethod("GET");
        connection.connect();

        int status = connection.getResponseCode();
        if (status < 200 || status >= 300) {
            throw new IOException("Response status is " + status + ", not correct");
        }
        // 10MB
        if (connection.getContentLength() >= 10 * 1024 * 1024) {
            throw new IOException("Response Content-Length too long");
        }

        return getResponseString(connection.getInputStream());
    }

    /**
     * Receives the running byte count after each chunk is written during an uncompressed download.
     */
    public interface ProgressListener
    {
        /**
         * 
         * @param totalRead 已读字节
         * @param expectedSize 预期文件大小
         */
        public void update(long totalRead, long expectedSize);
    }
}
