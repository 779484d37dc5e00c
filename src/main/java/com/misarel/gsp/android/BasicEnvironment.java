/*
 * A process-wide singleton holding the Application and the core services built on it. create makes
 * the single instance and init wires the services in a fixed order: meta info, lifecycle, meta
 * hive with its default game server, then the data-collection agent. PerformanceCounter milestones
 * are recorded along the way. getInstance throws until create has run, and a second create throws
 * GspException. GspEnvironment shares the same instance field, so only one of the two create paths
 * can succeed per process.
 */
package com.misarel.gsp.android;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.misarel.gsp.android.dc.GspDcAgent;
import com.misarel.gsp.android.dc.model.DcServerNode;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.utils.HeLog;

public class BasicEnvironment {
    protected static final String TAG = "Environment";
    /**
     * Assigned only by the create methods here and in GspEnvironment.
     */
    protected static BasicEnvironment instance = null;
    private Application application;
    private ApplicationLifeCycle applicationLifeCycle;
    private GspDcAgent dcAgent;
    private GspMetaHive metaHive;
    private GspMetaInfo metaInfo;

    protected BasicEnvironment() {
    }

    public static BasicEnvironment create(Application application, DcServerNode dcServerNode,
                                          String dcUniqueKey, String dcPlatform, String dcSubPlatform)
            throws GspException {
        // The short form passes an empty app id and null zone, server id and server name. These
        // nulls then become the meta hive's game server.
        return create(application, "", dcServerNode, dcUniqueKey, dcPlatform, dcSubPlatform, null, null,
                null);
    }

    public static BasicEnvironment create(Application application, String gspAppId, DcServerNode dcServerNode,
                                          String dcUniqueKey, String dcPlatform, String dcSubPlatform, String zoneId,
                                          String serverId, String serverName) throws GspException {
        if (instance == null) {
            // The instance is stored before init runs, so getInstance already returns it while the
            // services are being built. If init throws an unchecked exception, the half-built
            // instance stays stored and every later create reports a second initialisation.
            instance = new BasicEnvironment();
            instance.init(application, gspAppId, dcServerNode, dcUniqueKey, dcPlatform, dcSubPlatform, zoneId, serverId, serverName);
            return instance;
        }
        throw new GspException("Environment has been initialize twice");
    }

    public static BasicEnvironment getInstance() {
        if (instance == null) {
            throw new RuntimeException("Environment has not been initialize yet");
        }
        return instance;
    }

    public void changeGameUserId(String gameUserId, String gameRoleName) {
        // Both null and empty ids are rejected here with an unchecked exception. The six-argument
        // overload rejects them with the checked GspException instead.
        if (TextUtils.isEmpty(gameUserId)) {
            throw new IllegalArgumentException("the input param gameUserId is null");
        }
        HeLog.i("Environment" + "game userId set to: " + gameUserId);
        this.metaHive.setGameUserId(gameUserId, gameRoleName);
    }

    public void changeGameUserId(String gameUserId, String gameZoneId, String gameServerId, String gameServerName,
                                 String gameRoleId, String gameRoleName) throws GspException {
        if (TextUtils.isEmpty(gameUserId)) {
            throw new GspException("the input param gameUserId is null");
        }
        HeLog.i("Environment" + "  " + "game userId set to: " + gameUserId);
        this.metaHive.setGameUserId(gameUserId, gameZoneId, gameServerId, gameServerName, gameRoleId, gameRoleName);
    }

    public Application getApplication() {
        return this.application;
    }

    public ApplicationLifeCycle getApplicationLifeCycle() {
        return this.applicationLifeCycle;
    }

    public GspDcAgent getDcAgent() {
        return this.dcAgent;
    }

    public GspMetaHive getMetaHive() {
        return this.metaHive;
    }

    public GspMetaInfo getMetaInfo() {
        return this.metaInfo;
    }

    protected void init(Application application, String gspAppId, DcServerNode dcServerNode,
                        String dcUniqueKey, String dcPlatform, String dcSubPlatform, String zoneId, String serverId,
                        String serverName)
    {
        HeLog.d("Environment" + ">>>>> Begin init Gsp Service ");
        PerformanceCounter.getInstance().add("GspEnvironment start create");
        // The application must be set first because ApplicationLifeCycle and GspMetaHive read
        // environment.getApplication() in their constructors.
        this.application = application;
        this.metaInfo = new GspMetaInfo(this);
        PerformanceCounter.getInstance().add("GspMetaInfo created");
        // Below ICE_CREAM_SANDWICH applicationLifeCycle stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.applicationLifeCycle = new ApplicationLifeCycle(this);
        }
        this.metaHive = new GspMetaHive(this, gspAppId);
        // Sets the default zone and server; a later six-argument changeGameUserId overwrites them.
        this.metaHive.setGameServer(zoneId, serverId, serverName);
        this.dcAgent = new GspDcAgent(this, dcServerNode, dcUniqueKey, dcPlatform, dcSubPlatform);
        PerformanceCounter.getInstance().add("GspDcAgent created");
    }
}
