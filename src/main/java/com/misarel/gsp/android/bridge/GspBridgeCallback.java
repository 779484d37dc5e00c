package com.misarel.gsp.android.bridge;

import com.misarel.gsp.android.exception.GspErrorCode;

/**
 * What the game gives the bridge: account and payment events, and its own data on request.
 */
public interface GspBridgeCallback {

    void postToGameThread(Runnable work);

    void onLoginSuccess(String userId, String userName, String token);

    void onLoginFailure();

    void onLoginAbort();

    void onLogoutSuccess();

    void onLogoutFailure();

    void onRefreshToken(String userId, String userName, String token);

    void onSDKExit(boolean hasExitDialog);

    void onNoSDKExit();

    void onPaySuccess(String orderId);

    void onPayFailure(GspErrorCode errCode, String orderId, String errMsg);

    void onPayAbort(String orderId);

    void onPayPending(String orderId);

    String[] getData(int[] dataFiled);
}
