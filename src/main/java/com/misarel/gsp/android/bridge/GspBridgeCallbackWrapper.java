/*
 * Wraps the game's GspBridgeCallback so that each event method copies its arguments into a
 * Runnable and hands it to the game's own postToGameThread, which decides the thread and timing of
 * the real call. The wrapper holds no state besides the wrapped callback and adds no ordering of
 * its own, so events reach the game in whatever order its poster runs them.
 */
package com.misarel.gsp.android.bridge;

import com.misarel.gsp.android.exception.GspErrorCode;

/**
 * Hands every event to the game's callback on the game thread. getData is answered directly.
 */
public class GspBridgeCallbackWrapper implements GspBridgeCallback {
    private final GspBridgeCallback callback;

    public GspBridgeCallbackWrapper(GspBridgeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void postToGameThread(Runnable work) {
        // Passed straight to the game, so the wrapper's event methods and the game's own code
        // share one posting mechanism.
        callback.postToGameThread(work);
    }

    @Override
    public void onLoginSuccess(final String userId, final String userName, final String token) {
        // The arguments are final so the anonymous Runnable can capture them; the game receives
        // the values as they were when the event was raised.
        postToGameThread(new Runnable() {
            public void run() {
                callback.onLoginSuccess(userId, userName, token);
            }
        });
    }

    @Override
    public void onLoginFailure() {
        postToGameThread(new Runnable() {
            public void run() {
                callback.onLoginFailure();
            }
        });
    }

    @Override
    public void onLoginAbort() {
        postToGameThread(new Runnable() {
            public void run() {
                callback.onLoginAbort();
            }
        });
    }

    @Override
    public void onLogoutSuccess() {
        postToGameThread(new Runnable() {
            public void run() {
                callback.onLogoutSuccess();
            }
        });
    }

    @Override
    public void onLogoutFailure() {
        postToGameThread(new Runnable() {
            public void run() {
                callback.onLogoutFailure();
            }
        });
    }

    @Override
    public void onRefreshToken(final String userId, final String userName, final String token) {
        postToGameThread(new Runnable() {
            public void run() {
                callback.onRefreshToken(userId, userName, token);
            }
        });
    }

    @Override
    public void onSDKExit(final boolean hasExitDialog) {
        postToGameThread(new Runnable() {
            public void run() {
                callback.onSDKExit(hasExitDialog);
            }
        });
    }

    @Override
    public void onNoSDKExit() {
        postToGameThread(new Runnable() {
            public void run() {
                callback.onNoSDKExit();
            }
        });
    }

    @Override
    public void onPaySuccess(final String orderId) {
        postToGameThread(new Runnable() {
            public void run() {
                callback.onPaySuccess(orderId);
            }
        });
    }

    @Override
    public void onPayFailure(final GspErrorCode errCode, final String orderId, final String errMsg) {
        // The order id can be null here, as when GspServerPaymentChannel fails a payment before
        // any order was created.
        postToGameThread(new Runnable() {
            public void run() {
                callback.onPayFailure(errCode, orderId, errMsg);
            }
        });
    }

    @Override
    public void onPayAbort(final String orderId) {
        postToGameThread(new Runnable() {
            public void run() {
                callback.onPayAbort(orderId);
            }
        });
    }

    @Override
    public void onPayPending(final String orderId) {
        postToGameThread(new Runnable() {
            public void run() {
                callback.onPayPending(orderId);
            }
        });
    }

    @Override
    public String[] getData(int[] dataFiled) {
        // Not posted, because the game's answer is needed as a return value: getData runs on the
        // caller's thread and blocks until the game returns.
        return callback.getData(dataFiled);
    }
}
