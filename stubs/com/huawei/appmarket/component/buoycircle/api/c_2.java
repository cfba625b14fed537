// Stand-in for Huawei's buoy SDK obfuscated buoy listener (told when the game account changes).
package com.huawei.appmarket.component.buoycircle.api;

public interface c_2 {
    void notifySwitchGameAccount();
}
