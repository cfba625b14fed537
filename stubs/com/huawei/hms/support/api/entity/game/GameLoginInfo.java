// Stand-in for Huawei Mobile Services' game sign-in result read from the sign-in activity's intent.
package com.huawei.hms.support.api.entity.game;

import android.content.Intent;

public class GameLoginInfo {
    private int code;
    private String playerId;
    private String displayName;

    public static GameLoginInfo build(Intent intent) {
        GameLoginInfo info = new GameLoginInfo();
        info.code = intent.getIntExtra("code", -1);
        info.playerId = intent.getStringExtra("playerId");
        info.displayName = intent.getStringExtra("displayName");
        return info;
    }

    public int getCode() {
        return code;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
