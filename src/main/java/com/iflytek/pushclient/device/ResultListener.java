package com.iflytek.pushclient.device;

/**
 * @description 结果处理回调
 */
public interface ResultListener {
    /**
     * @param action 请求操作
     * @param result 处理结果
     */
    void onResult(String action, String result);
}
