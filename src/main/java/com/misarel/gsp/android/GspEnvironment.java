/*
 * An environment that reads every setting from GspResConfig instead of taking parameters. It
 * creates the game bridge by reflection and adds the dynamic config managers only when SDK codes
 * are configured. It shares BasicEnvironment's singleton field, and its changeGameUserId overloads
 * refresh the bridge after the base update.
 */
package com.misarel.gsp.android;

import android.app.Application;
import android.text.TextUtils;

import com.misarel.gsp.android.bridge.GspBridge;
import com.misarel.gsp.android.config.GspDynamicConfigManager;
import com.misarel.gsp.android.config.GspResConfig;
import com.misarel.gsp.android.config.PaymentDynamicConfigManager;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.utils.HeLog;

public class GspEnvironment extends BasicEnvironment
{
    private Application appContext;
    private GspBridge bridge;
    private GspDynamicConfigManager gspDynamicConfigManager;
    private PaymentDynamicConfigManager paymentDynamicConfigManager;

    protected GspEnvironment()
    {
    }

    public static GspEnvironment create(Application application)
            throws GspException
    {
        if (instance == null)
        {
            // The instance is stored before init, matching the base create, so getInstance works
            // during initialisation.
            instance = new GspEnvironment();
            ((GspEnvironment)instance).init(application);
            return (GspEnvironment)instance;
        }
        throw new GspException("Environment has been initialize twice");
    }

    public static GspEnvironment getInstance()
    {
        // The cast throws ClassCastException if the singleton was made through
        // BasicEnvironment.create instead.
        return (GspEnvironment)BasicEnvironment.getInstance();
    }

    public void changeGameUserId(String gameUserId, String gameRoleName)
    {
        super.changeGameUserId(gameUserId, gameRoleName);
        // The bridge is never null after init, because a failure to create it ends the process.
        getBridge().setExtraFunction();
    }

    public void changeGameUserId(String gameUserId, String gameZoneId, String gameServerId, String gameServerName, String gameRoleId, String gameRoleName)
            throws GspException
    {
        super.changeGameUserId(gameUserId, gameZoneId, gameServerId, gameServerName, gameRoleId, gameRoleName);
        getBridge().setExtraFunction();
    }

    public Application getApplication()
    {
        return appContext;
    }

    public GspBridge getBridge()
    {
        return bridge;
    }

    public GspDynamicConfigManager getGspDynamicConfigManager()
    {
        return gspDynamicConfigManager;
    }

    public PaymentDynamicConfigManager getPaymentDynamicConfigManager()
    {
        return paymentDynamicConfigManager;
    }

    protected void init(Application application)
            throws GspException
    {
        // appContext must be set before super.init: getApplication is overridden here, so
        // components built inside super.init that call environment.getApplication() would
        // otherwise get null.
        appContext = application;
        super.init(application, GspResConfig.getGspAppId(application), GspResConfig.getDcServerNode(application), GspResConfig.getDcUniqueKey(application), GspResConfig.getDcPlatform(application), GspResConfig.getDcSubPlatform(application), GspResConfig.getDefaultZoneId(application), GspResConfig.getDefaultServerId(application), GspResConfig.getDefaultServerName(application));
        String bridgeName = GspResConfig.getBridgeClassName(application);
        try {
            // The named class needs an accessible no-argument constructor and must implement
            // GspBridge. Any failure, including a bad name or a failed cast, is logged and the
            // process exits with status 1.
            this.bridge = (GspBridge) Class.forName(bridgeName).newInstance();
        }catch (Exception exception){
            HeLog.e(TAG, "Unable to init '" + bridgeName + "' for GspBridge", exception);
            System.exit(1);
        }
        // With no SDK codes, init returns early and both config manager getters return null.
        if (TextUtils.isEmpty(GspResConfig.getSDKCodes(application))) {
            HeLog.d("当前不接入支付系统");
            return;
        }

        gspDynamicConfigManager = new GspDynamicConfigManager(this);
        PerformanceCounter.getInstance().add("GspDynamicConfigManager created");
        paymentDynamicConfigManager = new PaymentDynamicConfigManager(this);
        PerformanceCounter.getInstance().add("PaymentDynamicConfigManager created");
    }
}
