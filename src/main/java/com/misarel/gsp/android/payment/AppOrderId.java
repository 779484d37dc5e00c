/*
 * Turns the server's reply to a payment init request into an order handle that keeps both the
 * parsed JSON and its order_id. fromJson is the only shown code that fills the two fields, and it
 * accepts a reply only when the reply's result field is exactly "success".
 */
package com.misarel.gsp.android.payment;

import android.text.TextUtils;

import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.utils.HeLog;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class AppOrderId {

    private String order_id = null;
    private JSONObject json = null;

    public static AppOrderId fromJson(String orderJson) throws GspException {
        if (TextUtils.isEmpty(orderJson)) {
            throw new GspException("Unable to parse payment init order, order is empty");
        }
        try {
            JSONObject jsonObj = (JSONObject) new JSONParser().parse(orderJson);
            // A missing or different result fails here, and the exception text is the reply's own
            // message field.
            if (!"success".equals((String) jsonObj.get("result"))) {
                throw new GspException((String)jsonObj.get("message"));
            }
            AppOrderId appOrderId = new AppOrderId();
            appOrderId.json = jsonObj;
            appOrderId.order_id = (String)jsonObj.get("order_id");
            return appOrderId;
        } catch (ParseException e) {
            HeLog.e("AppOrderId", "Unable to parse payment init order", e);
        }
        throw new GspException("Unable to parse payment init order");
    }

    public JSONObject getJson() {
        return json;
    }

    public String getOrderId() {
        return order_id;
    }
}
