/*
 * Bridges a game's callbacks to the GSP SDK. The constructor wires an SdkCallback into the SDK's
 * user-info and bridge callbacks, and the static methods forward payments, custom analytics
 * events, crash and error logs and the game user id. The constructor must run before any static
 * call, because it fills the static bridge and activity fields those calls use. Work the bridge
 * posts for the game thread runs on the Looper of the thread that built the client.
 */
package com.misarel.gsp.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.bridge.GspBridge;
import com.misarel.gsp.android.bridge.GspBridgeCallback;
import com.misarel.gsp.android.crash.CrashHelper;
import com.misarel.gsp.android.crash.CrashUpload;
import com.misarel.gsp.android.crash.ErrorLogHelper;
import com.misarel.gsp.android.dc.GspDcAgent;
import com.misarel.gsp.android.exception.GspErrorCode;
import com.misarel.gsp.android.utils.HeLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkClient {
    /**
     * Shared by all instances; the activity of the most recently constructed client is the one
     * setGameUserIdForGSP passes to crash upload.
     */
    private static Activity activity;
    /**
     * Captured at construction; it is null when the constructing thread has no Looper.
     */
    private Looper looper;

    private static GspBridge gspBridge;

    /**
     * 初始化SDK接入
     */
    public SdkClient(Activity activity, final SdkCallback sdkcallback) {
        SdkClient.activity = activity;

        this.looper = Looper.myLooper();
        gspBridge = GspEnvironment.getInstance().getBridge();

        // The SDK asks for the player level on demand; each request calls the game's onGetLevel
        // twice, once for the log line and once for the return value.
        GspMetaHive.getInstance().registerUserInfo(new GspMetaHive.UserInfoCallback() {
            @Override
            public String onUserLeverl() {
                HeLog.i("SdkClient  onGetLevel : " + sdkcallback.onGetLevel());
                return sdkcallback.onGetLevel();
            }
        });

        gspBridge.registerCallback(activity, new GspBridgeCallback() {

            @Override
            public void postToGameThread(final Runnable work) {
                // When no Looper was captured, posted work is dropped without running.
                if (looper != null) {
                    Handler bridgeHandler = new Handler(looper);
                    bridgeHandler.post(work);
                }
            }

            @Override
            public void onLoginSuccess(String userId, String userName, String token) {

            }

            @Override
            public void onLoginFailure() {

            }

            @Override
            public void onLoginAbort() {

            }

            @Override
            public void onLogoutSuccess() {

            }

            @Override
            public void onLogoutFailure() {

            }

            @Override
            public void onRefreshToken(String userId, String userName, String token) {

            }

            @Override
            public void onSDKExit(boolean hasExitDialog) {

            }

            @Override
            public void onNoSDKExit() {

            }

            @Override
            public void onPaySuccess(String orderId) {
                HeLog.i("SdkClient  onPaySuccess");
                sdkcallback.onPaySuccess(orderId);
            }

            @Override
            public void onPayFailure(GspErrorCode errCode, String orderId, String errMsg) {
                HeLog.i("SdkClient  onPayFailure");
                // The game receives the error code as the integer value of GspErrorCode.
                sdkcallback.onPayFailure(errCode.getValue(), orderId, errMsg);
            }

            @Override
            public void onPayAbort(String orderId) {
                HeLog.i("SdkClient  onPayAbort");
                sdkcallback.onPayAbort(orderId);
            }

            @Override
            public void onPayPending(String orderId) {
                HeLog.i("SdkClient  onPayPending");
                sdkcallback.onPayPending(orderId);
            }

            @Override
            public String[] getData(int[] dataFiled) {//取游戏数据
                // Maps each requested field code to a game value: 11 gives the coin count, 12 the
                // level, and any other code leaves null at that position, so [12, 7] yields
                // [level, null].
                String[] valueS = new String[dataFiled.length];
                for (int i=0;i<dataFiled.length;i++)
                {
                    if(dataFiled[i]==11){
                        valueS[i] = sdkcallback.onGetCoin();
                    }else if(dataFiled[i]==12)
                    {
                        valueS[i] = sdkcallback.onGetLevel();
                    }
                }
                // These log lines call both game callbacks again, whichever fields were requested.
                HeLog.i("SdkClient  onGetLevel : " + sdkcallback.onGetLevel());
                HeLog.i("SdkClient  onGetCoin : " + sdkcallback.onGetCoin());
                return valueS;
            }
        });
    }

    public static void callPay(int payway,String pid,String extra) {
        HeLog.i("SdkClient  callPay");
        // Throws NullPointerException if no SdkClient has been constructed yet, since the bridge
        // is only assigned in the constructor.
        gspBridge.callPay(payway,pid,extra);
    }

    /**
     * 上报客户自定义埋点
     */
    public static void dc(String log, String extract) {
        HeLog.i("SdkClient  dc " + log);
        HeLog.i("SdkClient  extract " + extract);
        // Both JSON strings are flattened into string maps; a parse error is logged and leaves
        // that map holding only the entries read before the error.
        Map<String, String> logMap = new HashMap<String, String>();
        Map<String, String> extractMap = new HashMap<String, String>();
        try {
            if (!TextUtils.isEmpty(log)) {
                JSONObject jsonObject = new JSONObject(log);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String nextKey = keys.next();
                    String values = jsonObject.getString(nextKey);

                    logMap.put(nextKey, values);
                    HeLog.i("SdkClient  LogMap Key = " + nextKey + ", Value = " + values);
                }
            } else
                HeLog.i("SdkClient  LogMap 数据为空");
        } catch (JSONException e) {
            HeLog.e("SdkClient", e.getMessage(), e);
        }

        try {
            if (!TextUtils.isEmpty(extract)) {
                JSONObject jsonObject = new JSONObject(extract);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String nextKey = keys.next();
                    String values = jsonObject.getString(nextKey);
                    extractMap.put(nextKey, values);

                    HeLog.i("SdkClient  extractMap Key = " + nextKey + ", Value = " + values);
                }
            } else
                HeLog.i("SdkClient   extractMap 数据为空");
        } catch (JSONException e) {
            HeLog.e("SdkClient", e.getMessage(), e);
        }
        // The event type comes from the "_ac_type" key of log and is null when that key is absent.
        // putAll lets log entries override extract entries with the same key: for log
        // {"_ac_type":"buy","x":"1"} and extract {"x":"2","y":"3"}, record receives "buy" and
        // {x=1, y=3, _ac_type=buy}.
        String aType = logMap.get("_ac_type");
        extractMap.putAll(logMap);
        GspDcAgent.getInstance().record(aType, extractMap);
    }


    /**
     * 记录crash 日志
     */
    public static void saveCrashInfo(String Msg, String toBack, String type) {
        String crash = Msg + "\n";
        HeLog.i("SdkClient   msg : " + Msg);
        // Saves Msg, a newline, "stack traceback:" and then toBack; type is upper-cased, so it
        // must not be null.
        CrashHelper.getInstance().saveCrashMsg(
                crash + "stack traceback:\n" + toBack, type.toUpperCase());


    }


    /**
     * 保存错误日志
     */
    public static void saveLogInfo(String errorType, String tag, String msg) {
        // The message is lower-cased before saving, so msg must not be null.
        ErrorLogHelper.getInstance().saveErrorLog(errorType, tag,
                msg.toLowerCase());
    }

    /**
     * 设置userID 给GSP
     */
    public static void setGameUserIdForGSP(String userID, String extra) {
        // A null user id is ignored; otherwise the id goes to the environment and crash upload is
        // initialized with the activity stored by the constructor.
        if (userID != null) {
            HeLog.i("SdkClient  set game user id=" + userID);
            GspEnvironment.getInstance().changeGameUserId(userID, extra);
            CrashUpload.getInstance().init(activity);
        }
    }


    /**
     * Implemented by the game: getData and the user-info callback read level and coin as strings,
     * and the pay methods receive each payment result by order id.
     */
    public interface SdkCallback {


        String onGetLevel();

        String onGetCoin();

        void onPaySuccess(String orderId);

        void onPayFailure(int errorCode, String orderId, String errorMsg);

        void onPayAbort(String orderId);

        void onPayPending(String orderId);
    }

}
