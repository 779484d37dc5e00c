package com.misarel.gsp.common;

import com.misarel.gsp.android.bridge.GspBridge;

/**
 * The game's bridge, named by "gsp_bridgeClassName". The game has no account SDK: login and
 * switching account report failure, and exit tells the game to show its own dialog.
 */
public class GameGspBridge extends GspBridge {

    @Override
    public void init() {
    }

    @Override
    protected void exitInUIThread() {
        gspBridgeCallback.onNoSDKExit();
    }

    @Override
    protected void loginInUIThread() {
        gspBridgeCallback.onLoginFailure();
    }

    @Override
    protected void loginInUIThread(String channel) {
        gspBridgeCallback.onLoginFailure();
    }

    @Override
    protected void switchAccountInUIThread() {
        gspBridgeCallback.onLogoutFailure();
    }
}
