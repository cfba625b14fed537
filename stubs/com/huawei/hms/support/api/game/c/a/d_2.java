// Stand-in for Huawei Mobile Services' obfuscated activity-result listener of the game kit.
package com.huawei.hms.support.api.game.c.a;

import android.content.Intent;

public interface d_2 {
    void a(int resultCode, Intent data);
}
