/*
 * Builds each tracking event on the caller's thread as a parameter map, adding the event type,
 * platform, sub-platform, unique key and stored game user id, then queues it on a single worker
 * thread that turns it into a URL-encoded query and posts it to the payment host through
 * GspPaymentSdk. With one worker thread, events are sent one after another in the order record was
 * called.
 */
package com.misarel.gsp.android.dc;

import android.app.Application;

import com.misarel.gsp.android.BasicEnvironment;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.config.GspResConfig;
import com.misarel.gsp.android.dc.model.DcServerNode;
import com.misarel.gsp.android.payment.GspPaymentSdk;
import com.misarel.gsp.android.utils.HeLog;
import com.misarel.gsp.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends tracking events to the payment host, one at a time on a worker thread.
 */
public class GspDcAgent {
    private static final String TAG = "GspDcAgent";

    private Application application;
    private String uniqueKey;
    private String platform;
    private String subPlatform;
    private ExecutorService worker = Executors.newSingleThreadExecutor();

    public GspDcAgent(BasicEnvironment environment, DcServerNode dcServerNode, String uniqueKey,
                      String platform, String subPlatform) {
        this.application = environment.getApplication();
        this.uniqueKey = uniqueKey;
        this.platform = platform;
        this.subPlatform = subPlatform;
    }

    public static GspDcAgent getInstance() {
        return BasicEnvironment.getInstance().getDcAgent();
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * values must not be null, since the HashMap copy constructor rejects it; the copy leaves the
     * caller's map unchanged and fixed for the worker, and the five keys added below override
     * entries of the same name in values.
     */
    public void record(String type, Map<String, String> values) {
        final Map<String, String> params = new HashMap<String, String>(values);
        params.put("_ac_type", type);
        params.put("platform", platform);
        params.put("sub_platform", subPlatform);
        params.put("unique_key", uniqueKey);
        // Read now, not at send time; if it is null the loop below leaves uid out of the query.
        params.put("uid", GspMetaHive.getInstance().getGameUserIdInStorage());
        worker.execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder query = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Params without a value are left out.
                    if (param.getValue() == null) {
                        continue;
                    }
                    // The "&" goes only between pairs, so the query has no leading or trailing
                    // separator; pair order follows HashMap iteration, not insertion.
                    if (query.length() > 0) {
                        query.append("&");
                    }
                    query.append(StringUtils.urlEnocdeUtf8(param.getKey())).append("=")
                            .append(StringUtils.urlEnocdeUtf8(param.getValue()));
                }
                try {
                    GspPaymentSdk.getInstance().sendDcTrack(GspResConfig.getPaymentHost(application), query.toString());
                } catch (Exception e) {
                    HeLog.e(TAG, "Unable to send dc track", e);
                }
            }
        });
    }
}
