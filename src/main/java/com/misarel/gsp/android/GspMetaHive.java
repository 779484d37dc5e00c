/*
 * Keeps the current game user's ids, server, role and level in memory, and persists the user id
 * and level through GspLocalStorage. The plain getters return only in-memory values. The
 * *InStorage getters fall back to the stored value when the field is null. Game level is resolved
 * in priority order: the registered callback, then a non-empty field, then storage.
 */
package com.misarel.gsp.android;

import android.app.Application;
import android.text.TextUtils;

/**
 * Holds basic game user data, keeping the user id and level in local storage.
 * */
public class GspMetaHive
{
    private String gameLevel;
    private String gameRoleId;
    private String gameRoleName;
    private String gameServerId;
    private String gameServerName;
    private String gameUserId;
    private String gameZoneId;
    private String gspAppId;
    /**
     * Taken from the environment at construction, so the environment's application must already be
     * set; BasicEnvironment.init does this first.
     */
    private Application context = null;

    private GspMetaHive.UserInfoCallback userInfoCallback;

    public interface UserInfoCallback
    {
        String onUserLeverl();
    }

    public GspMetaHive(BasicEnvironment environment, String gspAppId)
    {
        this.context = environment.getApplication();
        this.gspAppId = gspAppId;
    }

    public static GspMetaHive getInstance()
    {
        return BasicEnvironment.getInstance().getMetaHive();
    }

    public String getGameLevel()
    {
        // A registered callback always wins, even when it returns null or an empty string.
        if (this.userInfoCallback != null) {
            return this.userInfoCallback.onUserLeverl();
        }

        // An empty field is skipped here, unlike getGameLevelInStorage. For example, with
        // gameLevel "" this method reads storage, while getGameLevelInStorage returns "".
        if (!TextUtils.isEmpty(this.gameLevel)) {
            return this.gameLevel;
        }
        return GspLocalStorage.getStringValueByKey(context,GspLocalStorage.KEY.metahive_game_level, null);
    }

    public String getGameLevelInStorage()
    {
        if (this.gameLevel != null) {
            return this.gameLevel;
        }
        return GspLocalStorage.getStringValueByKey(context,GspLocalStorage.KEY.metahive_game_level, null);
    }

    public String getGameRoleId()
    {
        return this.gameRoleId;
    }

    public String getGameRoleName()
    {
        return this.gameRoleName;
    }

    public String getGameServerId()
    {
        return this.gameServerId;
    }

    public String getGameServerName()
    {
        return this.gameServerName;
    }

    public String getGameUserId()
    {
        // After a restart this is null until a setter runs again; use getGameUserIdInStorage to
        // reach the persisted value.
        return this.gameUserId;
    }

    public String getGameUserIdInStorage()
    {
        if (this.gameUserId != null) {
            return this.gameUserId;
        }
        return GspLocalStorage.getStringValueByKey(context,GspLocalStorage.KEY.metahive_game_userid, null);
    }

    public String getGameZoneId()
    {
        return this.gameZoneId;
    }

    public String getGspAppId()
    {
        return this.gspAppId;
    }

    public void registerUserInfo(GspMetaHive.UserInfoCallback userInfoCallback)
    {
        this.userInfoCallback = userInfoCallback;
    }

    @Deprecated
    public void setGameLevel(String gameLevel)
    {
        // Writes to storage before updating the field, so both hold the same value once the call
        // returns.
        GspLocalStorage.setStringValueByKey(this.context,GspLocalStorage.KEY.metahive_game_level, gameLevel);
        this.gameLevel = gameLevel;
    }

    public void setGameServer(String gameZoneId, String gameServerId, String gameServerName)
    {
        this.gameServerName = gameServerName;
        this.gameServerId = gameServerId;
        this.gameZoneId = gameZoneId;
    }

    public void setGameUserId(String gameUserId, String gameRoleName)
    {
        this.gameUserId = gameUserId;
        this.gameRoleName = gameRoleName;
        // Only the user id is persisted; the role name lives in memory only.
        GspLocalStorage.setStringValueByKey(this.context,GspLocalStorage.KEY.metahive_game_userid, gameUserId);
    }

    public void setGameUserId(String gameUserId, String gameZoneId, String gameServerId, String gameServerName, String gameRoleId, String gameRoleName)
    {
        // Reuses the two-argument setter so the user id is persisted, then sets the rest,
        // replacing the server values set at init.
        setGameUserId(gameUserId, gameRoleName);
        this.gameZoneId = gameZoneId;
        this.gameServerId = gameServerId;
        this.gameServerName = gameServerName;
        this.gameRoleId = gameRoleId;
        this.gameRoleName = gameRoleName;
    }
}
