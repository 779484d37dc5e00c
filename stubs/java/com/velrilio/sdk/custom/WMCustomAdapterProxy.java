// Stand-in for the ad mediation SDK (not available here): the init proxy a network's adapters
// share. Each call* event is kept in events, in order, for the host.
package com.velrilio.sdk.custom;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class WMCustomAdapterProxy {

    public final List<String> events = new ArrayList<>();

    public abstract void initializeADN(Context context, Map<String, Object> extras);

    public abstract int getAdapterSdkVersion();

    public abstract String getNetworkSdkVersion();

    public abstract int baseOnToBidCustomAdapterVersion();

    public abstract void notifyPrivacyStatusChange();

    public void callInitSuccess() {
        events.add("onInitSuccess");
    }

    public void callInitFail(int code, String message) {
        events.add("onInitFail:" + code + ":" + message);
    }
}
