// Stand-in for Huawei Mobile Services' signed-in game player data.
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
    private String playerId;
    private String displayName;
    private int isAuth;

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }
}
