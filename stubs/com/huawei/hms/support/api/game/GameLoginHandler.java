// Stand-in for Huawei Mobile Services' game sign-in callback interface.
package com.huawei.hms.support.api.game;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface GameLoginHandler {
    void onResult(int retCode, GameUserData userData);

    void onChange();
}
