// Stand-in for Huawei Mobile Services' game sign-in call result.
package com.huawei.hms.support.api.game;

import com.huawei.hms.support.api.client.Result;

public class GameLoginResult extends Result {
}
